package com.taltanix.daijia.consumer.emclient.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's swipe menu, in the order they are shown; the index passed to
 * onMenuItemClick is the place in this list.
 */
public class SwipeMenu {
    private Context context;
    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    /**
     * This is the live list. A button's index in onMenuItemClick is its place here, so add buttons
     * in display order.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
