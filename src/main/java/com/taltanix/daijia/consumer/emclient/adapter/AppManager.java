package com.taltanix.daijia.consumer.emclient.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open screens. Activities register themselves in onCreate, so that logout, a new
 * map page or a placed freight order can close the screens behind them.
 */
public class AppManager {
    /**
     * Freight order-creation screens, by simple class name, closed once the order is placed.
     */
    private static final List<String> FREIGHT_CREATE_ORDER = Arrays.asList("ImproveOrder",
            "FreightVerifyActivity", "CommonLineActivity", "FreightFillMsg", "FreightRemark");

    /**
     * The instance is created lazily on first use, under the class lock.
     */
    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Adds the activity once; screens already closed are dropped from the stack at the same time.
     */
    public void addActivity(Activity activity) {
        // The loop walks a copy so that removing from the stack mid-loop doesn't throw
        // ConcurrentModificationException. Activity.isDestroyed needs API 17.
        for (Activity a : new ArrayList<Activity>(activityStack)) {
            if (a.isFinishing() || a.isDestroyed()) {
                activityStack.remove(a);
            }
        }
        // Registering twice keeps one entry.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Activities already finishing are not finished again. The stack is empty afterwards either
     * way.
     */
    public void finishAllActivity() {
        for (Activity a : new ArrayList<Activity>(activityStack)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Closes every open map page (MapActivity of either package).
     */
    public void finishMap() {
        // Matching is by simple name, so a MapActivity in any package is closed.
        finishByName(Arrays.asList("MapActivity"));
    }

    public void finishFreightCreateOrderActivity() {
        finishByName(FREIGHT_CREATE_ORDER);
    }

    private void finishByName(List<String> simpleNames) {
        for (Activity a : new ArrayList<Activity>(activityStack)) {
            // Names are compared with getSimpleName(), so renaming a listed class takes it out of
            // this rule.
            if (simpleNames.contains(a.getClass().getSimpleName())) {
                if (!a.isFinishing()) {
                    a.finish();
                }
                // The activity leaves the stack even if it was already finishing.
                activityStack.remove(a);
            }
        }
    }
}
