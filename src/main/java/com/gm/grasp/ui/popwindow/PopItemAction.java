/*
 * Holds one PopWindow menu entry: its text, whether it belongs with the normal or the cancel
 * entries, and an optional click callback. All three are fixed at construction and only read
 * afterwards.
 */
package com.gm.grasp.ui.popwindow;

/**
 * 弹出菜单中的一项：文字、样式和点击回调
 */
public class PopItemAction {

    /**
     * Normal 为普通选项；Cancel 为取消类选项，单独排在菜单底部
     */
    public enum PopItemStyle {
        Normal,
        Cancel
    }

    /**
     * 选项被点击时回调，回调前菜单已关闭
     */
    public interface OnClickListener {
        void onClick();
    }

    private String mText;
    private PopItemStyle mStyle;
    private OnClickListener mOnClickListener;

    public PopItemAction(String text, PopItemStyle style) {
        // With no callback, PopWindow skips the null listener, so a click only closes the menu.
        this(text, style, null);
    }

    public PopItemAction(String text, PopItemStyle style, OnClickListener onClickListener) {
        mText = text;
        mStyle = style;
        mOnClickListener = onClickListener;
    }

    public String getText() {
        return mText;
    }

    public PopItemStyle getStyle() {
        return mStyle;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
