/*
 * Builds a settings-style row on RelativeLayout: a left slot and a right slot, each shown as text,
 * an image or both, plus an optional divider along the bottom. init fills every option with
 * defaults, converting sp and dp to pixels, and initAttrs then overrides them from XML attributes
 * and adds the child views, so init has to run first. The one-argument constructor applies only
 * the defaults and adds no children. The add helpers reuse an existing view and only update its
 * text or image; setRightTextView is public so the right text can be set or changed from code.
 */
package com.gm.grasp.ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gm.grasp.ui.R;
import com.gm.grasp.ui.util.GraspDisplayHelper;

/**
 * 设置界面条目风格布局
 */
public class GraspItemLayout extends RelativeLayout {
    //默认左边字的颜色
    public static final int DEF_LEFT_TEXT_COLOR = Color.parseColor("#ffc3c3c3");
    //默认右边字的颜色
    public static final int DEF_RIGHT_TEXT_COLOR = Color.parseColor("#66c3c3c3");
    //默认底线的颜色
    public static final int DEF_BOTTOM_LINE_COLOR = Color.parseColor("#808080");

    /**
     * Resource id 0 stands for no drawable given.
     */
    public static final int DEF_LEFT_DRAWABLE_ID = 0;
    public static final int DEF_RIGHT_DRAWABLE_ID = 0;

    //默认左边字大小(sp)
    public static final int DEF_LEFT_TEXT_SIZE = 15;
    /**
     * Sizes are in sp and converted to pixels in init, because createTextView applies sizes as raw
     * pixels.
     */
    public static final int DEF_RIGHT_TEXT_SIZE = 13;

    private Context mContext;
    //整个布局背景颜色
    private int bgColor;

    private int height;
    /**
     * Horizontal insets in pixels for the outer left and right children, reused for the divider
     * when bottomLineAlignText is set.
     */
    private int marginLeft;
    private int marginRight;

    private int leftTextSize;
    private int rightTextSize;

    private int leftTextColor;
    private int rightTextColor;

    private int leftImageDrawableId;
    private int rightImageDrawableId;

    private String leftTextString;
    private String rightTextString;

    /**
     * Image width and height in pixels; each image sits in a square box of this size.
     */
    private int leftImageSize;
    private int rightImageSize;

    /**
     * Inner padding of each image inside its box, shrinking the area the drawable fills.
     */
    private int leftImagePadding;
    private int rightImagePadding;

    private boolean showLeftImage;
    private boolean showRightImage;

    private boolean showBottomLine;
    private View bottomLine;
    private int bottomLineColor;
    /**
     * Divider thickness in pixels; truncated to int when the divider's params are made.
     */
    private float bottomLineSize;
    /**
     * When true the divider is inset by marginLeft and marginRight instead of spanning the full
     * width.
     */
    private boolean bottomLineAlignText;


    private TextView leftTextView;
    private ImageView leftImageView;
    private TextView rightTextView;
    private ImageView rightImageView;

    public GraspItemLayout(Context context) {
        super(context);
        init(context);
    }

    public GraspItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(attrs);
    }

    public GraspItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttrs(attrs);
    }

    private void init(Context context) {
        this.mContext = context;

        // Null references make the add helpers create new views on their first call.
        leftTextView = null;
        leftImageView = null;
        rightTextView = null;
        rightImageView = null;
        bottomLine = null;

        bgColor = Color.parseColor("#fff3f3f3");

        leftTextString = "";
        // Converted to pixels here because createTextView sets sizes with COMPLEX_UNIT_PX.
        leftTextSize = GraspDisplayHelper.sp2px(this.mContext, DEF_LEFT_TEXT_SIZE);
        leftTextColor = DEF_LEFT_TEXT_COLOR;

        rightTextString = "";
        rightTextSize = GraspDisplayHelper.sp2px(this.mContext, DEF_RIGHT_TEXT_SIZE);
        rightTextColor = DEF_RIGHT_TEXT_COLOR;

        //Left Image
        showLeftImage = false;
        leftImageDrawableId = DEF_LEFT_DRAWABLE_ID;
        //right Image
        showRightImage = false;
        rightImageDrawableId = DEF_RIGHT_DRAWABLE_ID;
        showBottomLine = false;
        //default Margin
        marginLeft = GraspDisplayHelper.dp2px(this.mContext, 10);
        marginRight = GraspDisplayHelper.dp2px(this.mContext, 10);
        height = GraspDisplayHelper.dp2px(this.mContext, 46);

        leftImageSize = GraspDisplayHelper.dp2px(this.mContext, 30);
        leftImagePadding = GraspDisplayHelper.dp2px(this.mContext, 4);
        rightImageSize = GraspDisplayHelper.dp2px(this.mContext, 30);
        rightImagePadding = GraspDisplayHelper.dp2px(this.mContext, 6);

        showBottomLine = false;
        bottomLineColor = DEF_BOTTOM_LINE_COLOR;
        bottomLineSize = 1;
        bottomLineAlignText = false;
    }

    private void initAttrs(AttributeSet attrs) {
        // Each read below falls back to the value init set, or to a class constant, when the
        // attribute is absent.
        TypedArray a = this.mContext.obtainStyledAttributes(attrs, R.styleable.GraspItemLayout, 0, 0);

        bgColor = a.getColor(R.styleable.GraspItemLayout_bgColor, bgColor);

        // getString returns null when the attribute is not set; that null later decides that no
        // left text view is added.
        leftTextString = a.getString(R.styleable.GraspItemLayout_leftText);
        leftTextColor = a.getColor(R.styleable.GraspItemLayout_leftTextColor, DEF_LEFT_TEXT_COLOR);
        // Pixel size truncated to int, the same as the (int) getDimension reads below.
        leftTextSize = a.getDimensionPixelOffset(R.styleable.GraspItemLayout_leftTextSize, leftTextSize);
        leftImageDrawableId = a.getResourceId(R.styleable.GraspItemLayout_leftImageDrawable, DEF_LEFT_DRAWABLE_ID);
        showLeftImage = a.getBoolean(R.styleable.GraspItemLayout_showLeftImage, showLeftImage);
        leftImageSize = (int) a.getDimension(R.styleable.GraspItemLayout_leftImageSize, leftImageSize);
        leftImagePadding = (int) a.getDimension(R.styleable.GraspItemLayout_leftImagePadding, leftImagePadding);

        rightTextString = a.getString(R.styleable.GraspItemLayout_rightText);
        rightTextColor = a.getColor(R.styleable.GraspItemLayout_rightTextColor, DEF_RIGHT_TEXT_COLOR);
        rightTextSize = (int) a.getDimension(R.styleable.GraspItemLayout_rightTextSize, rightTextSize);
        rightImageDrawableId = a.getResourceId(R.styleable.GraspItemLayout_rightImageDrawable, DEF_RIGHT_DRAWABLE_ID);
        showRightImage = a.getBoolean(R.styleable.GraspItemLayout_showRightImage, showRightImage);
        rightImageSize = (int) a.getDimension(R.styleable.GraspItemLayout_rightImageSize, rightImageSize);
        rightImagePadding = (int) a.getDimension(R.styleable.GraspItemLayout_rightImagePadding, rightImagePadding);

        showBottomLine = a.getBoolean(R.styleable.GraspItemLayout_showBottomLine, false);
        bottomLineSize = a.getDimension(R.styleable.GraspItemLayout_bottomLineSize, 1);
        bottomLineColor = a.getColor(R.styleable.GraspItemLayout_bottomLineColor, DEF_BOTTOM_LINE_COLOR);
        bottomLineAlignText = a.getBoolean(R.styleable.GraspItemLayout_bottomLineAlignText, false);
        a.recycle();

        // Applied only here, so the one-argument constructor never sets the default background
        // color.
        this.setBackgroundColor(bgColor);

        // Text counts as present when its attribute exists, even if empty, while images need their
        // explicit show flags; with neither, that side gets no child.
        boolean showLeftText = leftTextString != null ? true : false;
        boolean showRightText = rightTextString != null ? true : false;
        if (showLeftImage && !showLeftText) {
            addLeftImageView(leftImageDrawableId, leftImageSize, leftImagePadding);
        } else if (!showLeftImage && showLeftText) {
            addLeftTextView(leftTextString);
        } else if (showLeftImage && showLeftText) {
            addLeftImageTextView(leftTextString, leftImageDrawableId);
        }

        // The right side follows the same three cases, with the text placed to the left of the
        // image when both are shown.
        if (showRightImage && !showRightText) {
            addRightImageView(rightImageDrawableId, rightImageSize, rightImagePadding);
        } else if (!showRightImage && showRightText) {
            setRightTextView(rightTextString);
        } else if (showRightImage && showRightText) {
            addRightTextImageView(rightImageDrawableId, rightTextString);
        }

        if (showBottomLine) {
            bottomLine = new View(mContext);
            bottomLine.setBackgroundColor(bottomLineColor);
            // Full-width line whose height is the truncated thickness, e.g. 1.5 px gives 1 px.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomLineSize);

            // Anchored to the bottom edge; being added last, it is drawn over any earlier child it
            // overlaps.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (bottomLineAlignText) {
                lp.leftMargin = marginLeft;
                lp.rightMargin = marginRight;
            }
            this.addView(bottomLine, lp);
        }
    }

    /**
     * Creates the left text view once, against the left edge with marginLeft and centered
     * vertically, then sets the text on every call.
     */
    private TextView addLeftTextView(String text) {
        if (leftTextView == null) {
            leftTextView = createTextView(text, leftTextColor, leftTextSize);
            LayoutParams lp = createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = marginLeft;
            this.addView(leftTextView, lp);
        }
        leftTextView.setText(text);
        return leftTextView;
    }

    /**
     * Creates the left image once in a square box of size pixels with marginLeft; later calls only
     * change the drawable, not its size or padding.
     */
    private ImageView addLeftImageView(int drawableId, int size, int imagePadding) {
        if (leftImageView == null) {
            leftImageView = createImageView(drawableId, imagePadding);
            LayoutParams lp = createLayoutParams(size, size, RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = marginLeft;
            this.addView(leftImageView, lp);
        }
        leftImageView.setImageResource(drawableId);
        return leftImageView;

    }

    /**
     * The first call adds a text view against the right edge with marginRight, and later calls
     * only replace its text. If addRightTextImageView already ran, the text view it made is
     * updated instead.
     */
    public TextView setRightTextView(String text) {
        if (rightTextView == null) {
            rightTextView = createTextView(text, rightTextColor, rightTextSize);
            LayoutParams lp = createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = marginRight;
            this.addView(rightTextView, lp);
        }
        rightTextView.setText(text);
        return rightTextView;
    }

    /**
     * Right-edge counterpart of addLeftImageView, inset by marginRight.
     */
    private ImageView addRightImageView(int drawableId, int size, int imagePadding) {
        if (rightImageView == null) {
            rightImageView = createImageView(drawableId, imagePadding);
            LayoutParams lp = createLayoutParams(size, size, RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = marginRight;
            this.addView(rightImageView, lp);
        }
        rightImageView.setImageResource(drawableId);
        return rightImageView;

    }


    /**
     * Places the image at the left edge and the text just after it; the ids are set so the
     * RIGHT_OF rule can point at the image.
     */
    private void addLeftImageTextView(String text, int drawableId) {
        View leftImage = addLeftImageView(drawableId, leftImageSize, leftImagePadding);
        leftImage.setId(R.id.item_left_image_id);
        leftTextView = createTextView(text, leftTextColor, leftTextSize);
        leftTextView.setId(R.id.item_left_text_id);
        // Passing CENTER_VERTICAL as the rule adds it twice in createLayoutParams with no further
        // effect; horizontal position comes from RIGHT_OF with a 4 dp gap.
        LayoutParams textLg = createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL);
        textLg.addRule(RelativeLayout.RIGHT_OF, R.id.item_left_image_id);
        textLg.leftMargin = GraspDisplayHelper.dp2px(this.mContext, 4);
        this.addView(leftTextView, textLg);
    }

    /**
     * Mirrors the left case: the image holds the right edge and the text sits 3 dp to its left
     * through LEFT_OF.
     */
    private void addRightTextImageView(int drawableId, String text) {
        View rightImage = addRightImageView(drawableId, rightImageSize, rightImagePadding);
        rightImage.setId(R.id.item_right_image_id);
        rightTextView = createTextView(text, rightTextColor, rightTextSize);
        rightTextView.setId(R.id.item_right_text_id);
        LayoutParams textLg = createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL);
        textLg.addRule(RelativeLayout.LEFT_OF, R.id.item_right_image_id);
        textLg.rightMargin = GraspDisplayHelper.dp2px(this.mContext, 3);
        this.addView(rightTextView, textLg);
    }

    /**
     * Every child made with these params is vertically centered in the row, in addition to the
     * given alignment rule.
     */
    public LayoutParams createLayoutParams(int width, int height, int rule) {
        LayoutParams lg = new LayoutParams(width, height);
        lg.addRule(rule);
        lg.addRule(RelativeLayout.CENTER_VERTICAL);
        return lg;
    }

    /**
     * textSize is taken as pixels, so callers pass values already converted from sp.
     */
    public TextView createTextView(String text, int color, int textSize) {
        TextView tv = new TextView(this.mContext);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return tv;
    }

    /**
     * Padding is the same on all four sides, inside the box set by the layout params.
     */
    public ImageView createImageView(int drawableId, int imagePadding) {
        ImageView iv = new ImageView(this.mContext);
        iv.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
        iv.setImageResource(drawableId);
        return iv;
    }

}
