/*
 * Keeps one shared list of activities that callers add and remove themselves. Entries stay
 * referenced until they are removed.
 */
package com.fendarel.zizai.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the app that are alive.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first match, so an activity added twice needs two removals.
        activities.remove(activity);
    }
}
