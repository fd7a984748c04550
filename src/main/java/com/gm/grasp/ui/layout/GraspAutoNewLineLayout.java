/*
 * Arranges children left to right and starts a new row when the next child, with its margins and
 * the horizontal gap, would pass the width left after padding, like words wrapping in a paragraph.
 * onMeasure walks the children once to find the widest row and the sum of row heights plus
 * vertical gaps. onLayout repeats the same walk over the measured sizes to place each child. The
 * gaps come from styled attributes or from the setters, which request a fresh measure and layout.
 * Children must carry MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.gm.grasp.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.gm.grasp.ui.R;

public class GraspAutoNewLineLayout extends ViewGroup {

    private Context mContext;
    /**
     * Gap in pixels between neighbours in a row; it is stored as a float but added to int widths
     * and coordinates, so any fraction is dropped on each addition.
     */
    private float horizontalSpace = 0;
    /**
     * Gap in pixels between rows, added once at each row break.
     */
    private float verticalSpace = 0;
    private int bgColor = 0;

    public GraspAutoNewLineLayout(Context context) {
        super(context);
        mContext = context;
    }

    public GraspAutoNewLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(attrs);
    }

    public GraspAutoNewLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initAttrs(attrs);
    }

    /**
     * Reads both gaps as pixel dimensions, defaulting to 0 when absent; with null attrs the fields
     * keep their initial values.
     */
    private void initAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.GraspAutoNewLineLayout);
        horizontalSpace = ta.getDimension(R.styleable.GraspAutoNewLineLayout_horizontalSpace, 0);
        verticalSpace = ta.getDimension(R.styleable.GraspAutoNewLineLayout_verticalSpace, 0);
        bgColor = ta.getColor(R.styleable.GraspAutoNewLineLayout_bgColor, Color.TRANSPARENT);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // specMode是布局模式 specSize是推荐大小，而非实际大小
        int sizeWidth = 0;
        int sizeHeight = 0;
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidthMax = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeightMax = MeasureSpec.getSize(heightMeasureSpec);
        //记录一行占据的长度和高度
        int lineWidth = 0, lineHeight = 0, indexInLine = 0;
        int childCount = getChildCount();
        int tempViewWidth, tempViewHeight;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A GONE last child skips the closing step at the end of the loop, so the open row
                // is added to the totals here instead.
                if (i == childCount - 1) {
                    sizeWidth = Math.max(sizeWidth, lineWidth);
                    sizeHeight += lineHeight;
                }
                continue;
            }
            //带margin的
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //包含了margin
            tempViewWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            tempViewHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            float hSpace = 0;
            //本行已有子view，需要额外考虑间隔
            if (indexInLine > 0) {
                hSpace = horizontalSpace;
            }
            // Wraps when the child plus gap exceeds the inner width. Example: inner width 300,
            // horizontalSpace 10, widths 120, 120, 80: 0+120 fits (row 120), 120+120+10=250 fits,
            // 250+80+10=340 wraps, leaving rows of 250 and 80, so the content width is 250.
            if (lineWidth + tempViewWidth + hSpace > sizeWidthMax - getPaddingLeft() - getPaddingRight()) {
                //一行放不下 换行
                sizeWidth = Math.max(sizeWidth, lineWidth);
                lineWidth = tempViewWidth;
                // Closes the finished row; the compound assignment casts the float sum back to
                // int, truncating any fraction.
                sizeHeight += lineHeight + verticalSpace;
                // The wrapped child opens the new row, so its size seeds the row width and height.
                lineHeight = tempViewHeight;
                //重新计算在行里子view的序号
                indexInLine = 0;
            } else {
                //本行放得下
                if (indexInLine > 0) {
                    lineWidth += hSpace;
                }
                lineWidth += tempViewWidth;
                //取本行最高子view的高为行高
                lineHeight = Math.max(lineHeight, tempViewHeight);
            }
            //若为最后一个view，则要将单独的line高度与前几行的总高度相加
            if (i == childCount - 1) {
                sizeWidth = Math.max(lineWidth, sizeWidth);
                sizeHeight += lineHeight;
            }
            // Also runs after a wrap, so the wrapped child counts as the row's first entry and the
            // next child gets the gap.
            indexInLine++;
        }
        // EXACTLY reports the parent's size as given; in the other modes the content size plus
        // padding is reported without clamping to the spec size.
        setMeasuredDimension((modeWidth == MeasureSpec.EXACTLY) ? sizeWidthMax : sizeWidth + getPaddingLeft() + getPaddingRight(),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeightMax : sizeHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int parentLeft, int parentTop, int parentRight, int parentBottom) {
        // Width in this view's own coordinates; the wrap test below compares against it with both
        // paddings included.
        int parentWidth = parentRight - parentLeft;

        int childCount = getChildCount();
        //父容器的左上顶点
        int left = getPaddingLeft(), top = getPaddingTop();
        int tempViewWidth, tempViewHeight;
        int indexInLine = 0, lineHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //包含了margin
            tempViewWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Same break rule as onMeasure in another form: left already holds the left padding
            // and the gap added after the previous child.
            if (left + tempViewWidth + getPaddingRight() > parentWidth) {
                //换行
                left = getPaddingLeft();
                // The next row starts below the tallest child of the finished row plus the
                // vertical gap, truncated to int.
                top += lineHeight + verticalSpace;
                lineHeight = 0;
                indexInLine = 0;
            }
            //定位子view的左上顶点坐标
            int lpLeft = left + lp.leftMargin;
            int lpTop = top + lp.topMargin;
            int lpRight = lpLeft + child.getMeasuredWidth();
            int lpBottom = lpTop + child.getMeasuredHeight();
            child.layout(lpLeft, lpTop, lpRight, lpBottom);
            left += tempViewWidth;
            tempViewHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The gap is added after the child just placed, so the wrap test for the next child
            // already accounts for it.
            if (indexInLine != childCount - 1) {
                left += horizontalSpace;
            }
            lineHeight = Math.max(lineHeight, tempViewHeight);
            indexInLine++;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get margin-aware params, so the MarginLayoutParams casts and
        // measureChildWithMargins in onMeasure work.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Wraps params from other layouts into MarginLayoutParams, carrying over width and height.
        return new MarginLayoutParams(p);
    }

    /**
     * Takes whole pixels into the float field, then requests a new measure and layout so the rows
     * break again.
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        requestLayout();
    }

    /**
     * Same as setHorizontalSpace, for the gap between rows.
     */
    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        requestLayout();
    }
}
