/*
 * Holds the look of one swipe-menu button for SwipeMenuListView to build from.
 */
package com.taltanix.daijia.consumer.emclient.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: its background, width in pixels and icon.
 */
public class SwipeMenuItem {
    private Context context;
    private Drawable background;
    private Drawable icon;
    /**
     * Width in pixels; 0, the default, makes SwipeMenuListView use the row's height, giving a
     * square button.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int resId) {
        // The drawable is loaded at once from this item's context resources.
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
