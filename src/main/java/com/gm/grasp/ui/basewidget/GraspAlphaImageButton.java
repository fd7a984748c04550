/*
 * Image button that reports each pressed and enabled change to a GraspAlphaViewHelper, which
 * reacts to those changes. The two setters at the end pass their flags to the same helper, so the
 * flags decide how the helper handles later changes. Both paths share one helper, created on first
 * use.
 */
package com.gm.grasp.ui.basewidget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.gm.grasp.ui.util.GraspAlphaViewHelper;

public class GraspAlphaImageButton extends AppCompatImageButton {
    /**
     * Starts null and is set only through getAlphaViewHelper; none of the constructors create it.
     */
    private GraspAlphaViewHelper mAlphaViewHelper;

    public GraspAlphaImageButton(Context context) {
        super(context);
    }

    public GraspAlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraspAlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Because the helper is created on first call, a call to setPressed, setEnabled or either flag
     * setter gets a helper no matter which constructor ran. The first call creates it and later
     * calls reuse it.
     */
    private GraspAlphaViewHelper getAlphaViewHelper() {
        if (mAlphaViewHelper == null) {
            mAlphaViewHelper = new GraspAlphaViewHelper(this);
        }
        return mAlphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        // The superclass updates the view's state first, so the helper sees the new pressed state
        // when it runs.
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // As in setPressed, the superclass records the new state before the helper is told.
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    /**
     * 是否要在 pressed 的时候改变 view 的 alpha
     */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    /**
     * 是否要在 disable 的时候改变 view 的 alpha
     */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }
}
