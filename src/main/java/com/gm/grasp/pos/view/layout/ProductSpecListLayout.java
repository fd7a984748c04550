package com.gm.grasp.pos.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;

import com.gm.grasp.pos.R;
import com.gm.grasp.ui.layout.GraspAutoNewLineLayout;
import com.gm.grasp.ui.util.GraspDisplayHelper;

/**
 * Wrapping list of checkable spec chips (standards, make ways, tastes, tables). Each addSpec
 * returns the new chip; the caller sets its click handling and decides single or multiple choice.
 */
public class ProductSpecListLayout extends GraspAutoNewLineLayout {

    public ProductSpecListLayout(Context context) {
        super(context);
    }

    public ProductSpecListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductSpecListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds an unchecked chip. A chip that is not enabled cannot be clicked.
     */
    public CheckBox addSpec(String text, boolean enable) {
        return addSpec(text, enable, false);
    }

    public CheckBox addSpec(String text, boolean enable, boolean checked) {
        CheckBox specText = createSpecText(getContext(), text);
        specText.setEnabled(enable);
        specText.setChecked(checked);
        addView(specText);
        return specText;
    }

    /**
     * Adds an enabled chip for a single-choice group; the caller unchecks the others.
     */
    public CheckBox addSpecSingle(String text, boolean checked) {
        return addSpec(text, true, checked);
    }

    /**
     * A chip is a CheckBox without its box glyph; the background selector shows the checked state.
     */
    static CheckBox createSpecText(Context context, String text) {
        CheckBox specText = new CheckBox(context);
        int paddingLeftRight = GraspDisplayHelper.dp2px(context, 12);
        specText.setMinWidth(GraspDisplayHelper.dp2px(context, 70));
        specText.setMinHeight(GraspDisplayHelper.dp2px(context, 32));
        specText.setButtonDrawable(null);
        specText.setBackgroundResource(R.drawable.bg_selector_product_spec_text);
        specText.setGravity(Gravity.CENTER);
        specText.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        specText.setText(text);
        specText.setTextColor(context.getResources().getColorStateList(R.color.color_selector_product_spec_text));
        specText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return specText;
    }
}
