package com.gm.grasp.pos.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gm.grasp.ui.layout.GraspAutoNewLineLayout;
import com.gm.grasp.ui.util.GraspDisplayHelper;

/**
 * Wrapping list of standard chips for the sold-out (沽清) dialog. Each chip carries a small 沽
 * mark in its top right corner, which the caller shows for standards that already have a stored
 * count. getCheckBox and getTextView return the chip and mark of the spec added last.
 */
public class ProductEstListLayout extends GraspAutoNewLineLayout {

    private CheckBox checkBox;
    private TextView textView;

    public ProductEstListLayout(Context context) {
        super(context);
    }

    public ProductEstListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductEstListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addSpec(String text) {
        FrameLayout itemLayout = new FrameLayout(getContext());

        checkBox = ProductSpecListLayout.createSpecText(getContext(), text);
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        itemLayout.addView(checkBox, boxParams);

        textView = new TextView(getContext());
        int padding = GraspDisplayHelper.dp2px(getContext(), 2);
        textView.setPadding(padding, 0, padding, 0);
        textView.setText("沽");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setBackgroundColor(Color.RED);
        textView.setVisibility(View.GONE);
        FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        markParams.gravity = Gravity.TOP | Gravity.RIGHT;
        itemLayout.addView(textView, markParams);

        addView(itemLayout);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return textView;
    }
}
