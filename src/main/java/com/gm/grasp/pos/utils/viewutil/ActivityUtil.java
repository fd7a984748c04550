/*
 * Adds a fragment to a container view in an activity through a single transaction, with or without
 * the standard open transition.
 */
package com.gm.grasp.pos.utils.viewutil;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Activity 工具: 把 Fragment 放进 Activity 的容器里
 */
public class ActivityUtil {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses add, not replace, so any fragment already in frameId stays and repeated calls stack
        // fragments on top of each other.
        transaction.add(frameId, fragment);
        // commit runs later on the main thread. It throws if the activity has already saved its
        // state.
        transaction.commit();
    }

    /**
     * 同 addFragmentToActivity, 带打开动画
     */
    public static void addFragmentToActivityHaveAnim(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(frameId, fragment);
        transaction.commit();
    }
}
