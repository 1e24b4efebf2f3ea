package com.ehome.baselibrary.baseui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every live BaseActivity so that all of them can be finished at once, e.g. on exit.
 */
public class ActivityCollections {

    private static ActivityCollections instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityCollections() {
    }

    public static synchronized ActivityCollections getInstance() {
        if (instance == null) {
            instance = new ActivityCollections();
        }
        return instance;
    }

    public void add(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity and forgets them all.
     */
    public void clearAll() {
        List<Activity> copy = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
