package com.gm.grasp.pos.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.grasp.ui.util.GraspDisplayHelper;

/**
 * One row of small tag labels shown beside a product name, e.g. 赠, 退, 折. Tags are added in
 * order and removed all together with clear().
 */
public class ProductProTagLayout extends LinearLayout {

    /**
     * Parsed once when the class loads, then shared by every tag added without a resource.
     */
    private static final int TAG_COLOR = Color.parseColor("#FFFF6C00");

    public ProductProTagLayout(Context context) {
        super(context);
        init();
    }

    public ProductProTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductProTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Adds a tag with the default rounded background.
     */
    public void addTag(String text) {
        TextView tag = createTag(text);
        // A new drawable is made for each tag, so changing one tag's background never affects
        // another.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(GraspDisplayHelper.dp2px(getContext(), 2));
        background.setColor(TAG_COLOR);
        tag.setBackground(background);
        addTagView(tag);
    }

    /**
     * Adds a tag drawn on the given background drawable.
     */
    public void addTag(String text, int backgroundResId) {
        TextView tag = createTag(text);
        // If the drawable defines its own padding, Android applies it in place of the padding that
        // createTag set.
        tag.setBackgroundResource(backgroundResId);
        addTagView(tag);
    }

    public void clear() {
        // Removes every child, so the next addTag starts again at the left of the row.
        removeAllViews();
    }

    private TextView createTag(String text) {
        TextView tag = new TextView(getContext());
        int paddingLR = GraspDisplayHelper.dp2px(getContext(), 3);
        int paddingTB = GraspDisplayHelper.dp2px(getContext(), 1);
        tag.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        tag.setGravity(Gravity.CENTER);
        // Keeps each tag one line high, so a long text is cut off instead of wrapping and making
        // the row taller.
        tag.setSingleLine(true);
        tag.setText(text);
        tag.setTextColor(Color.WHITE);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        return tag;
    }

    private void addTagView(TextView tag) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin follows every tag, the last one included, so the row ends with a trailing
        // gap.
        params.rightMargin = GraspDisplayHelper.dp2px(getContext(), 4);
        addView(tag, params);
    }
}
