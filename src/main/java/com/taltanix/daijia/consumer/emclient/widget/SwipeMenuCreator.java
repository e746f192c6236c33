package com.taltanix.daijia.consumer.emclient.widget;

/**
 * Fills the menu that a swipe (or long press) on a SwipeMenuListView row reveals.
 */
public interface SwipeMenuCreator {
    /**
     * Called each time a menu opens, with a new empty menu. If nothing is added, no menu is shown.
     */
    void create(SwipeMenu menu);
}
