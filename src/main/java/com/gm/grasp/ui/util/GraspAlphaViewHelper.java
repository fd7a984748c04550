/*
 * Keeps a view's alpha at 1 normally, at 0.5 while pressed and at 0.5 while disabled; the pressed
 * and disabled changes can each be switched off. The two on...Changed methods take the view and
 * its new state, and the two setters reapply the rule to the target at once.
 */
package com.gm.grasp.ui.util;

import android.view.View;

/**
 * 按下或禁用时改变 view 的透明度
 */
public class GraspAlphaViewHelper {

    private View mTarget;
    private boolean mChangeAlphaWhenPress = true;
    private boolean mChangeAlphaWhenDisable = true;
    private float mNormalAlpha = 1f;
    private float mPressedAlpha = 0.5f;
    private float mDisabledAlpha = 0.5f;

    public GraspAlphaViewHelper(View target) {
        mTarget = target;
    }

    /**
     * 按下状态改变时调用；禁用的 view 保持禁用时的透明度
     */
    public void onPressedChanged(View current, boolean pressed) {
        // A disabled view keeps its disabled alpha even when pressed. If the disabled change is
        // switched off, its alpha is left as it is.
        if (current.isEnabled()) {
            current.setAlpha(mChangeAlphaWhenPress && pressed ? mPressedAlpha : mNormalAlpha);
        } else if (mChangeAlphaWhenDisable) {
            current.setAlpha(mDisabledAlpha);
        }
    }

    /**
     * 可用状态改变时调用
     */
    public void onEnabledChanged(View current, boolean enabled) {
        float alpha = mChangeAlphaWhenDisable && !enabled ? mDisabledAlpha : mNormalAlpha;
        current.setAlpha(alpha);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        mChangeAlphaWhenPress = changeAlphaWhenPress;
        // Reapplies the rule right away, using the target's current pressed state.
        onPressedChanged(mTarget, mTarget.isPressed());
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        mChangeAlphaWhenDisable = changeAlphaWhenDisable;
        onEnabledChanged(mTarget, mTarget.isEnabled());
    }
}
