/*
 * Keeps one process-wide list of activities so they can all be finished in one call. Callers add
 * each activity, then closeAll finishes the ones not already finishing and empties the list.
 */
package com.gm.grasp.pos.utils.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录一组 Activity, 可一次全部关闭
 */
public class ActivityControl {

    private static ActivityControl instance;

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Only instance creation takes the lock; add and closeAll do not.
     */
    public static synchronized ActivityControl getInstance() {
        if (instance == null) {
            instance = new ActivityControl();
        }
        return instance;
    }

    public void add(Activity activity) {
        // Null and duplicate activities are ignored, so adding the same activity twice keeps one
        // entry.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 关闭所有已记录的 Activity 并清空记录
     */
    public void closeAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
