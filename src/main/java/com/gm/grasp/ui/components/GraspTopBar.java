/*
 * Top bar built on RelativeLayout with a centred title, a row of views on the left and a row on
 * the right. Each constructor runs three steps in order. init sets pixel defaults, initAttrs lets
 * XML attributes override them, and initView adds the optional bottom line and the title. Left and
 * right views are chained. Each add method anchors the new view to the id of the last view on that
 * side, kept in mLastLeftViewId or mLastRightViewId, and then stores the new id for the next call.
 * Image and text buttons come from two factories that use the stored sizes, padding and colours.
 */
package com.gm.grasp.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gm.grasp.ui.R;
import com.gm.grasp.ui.basewidget.GraspAlphaImageButton;
import com.gm.grasp.ui.util.GraspDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 对 topbar 更方便的操作
 */
public class GraspTopBar extends RelativeLayout {
    /**
     * Fixed resource ids, so the title and back button can be found by id and other views can be
     * positioned relative to them.
     */
    private final int mTitleId = R.id.top_bar_title_text;//标题的 id
    private final int mLeftBackImageButtonId = R.id.top_bar_left_back_image;//左边返回按钮的 id
    private int mBackGroundColor;
    /**
     * Pixels: 17sp converted in init, or the titleSize attribute.
     */
    private int mTitleSize;//标题字号
    private int mTitleColor;//标题色值
    /**
     * Width and height in pixels of every image button the add methods create, 30dp by default.
     */
    private int mImageSize;//图片的大小
    private int mImagePadding;//图片和 topbar 实际上下左右的间隙
    private int mTextPadding;//文字和 topbar 实际上下左右的间隙
    private int mTextSize;//文字大小
    private int mTextColor;//文字颜色
    private int mLeftPadding;//第一个左边控件距离左边的距离
    private int mRightPadding;//第一个右边控件距离右边的距离
    private int mItemMargin;//多个相邻控件的间距
    private String mTitle;
    private TextView tvTitle;
    private GraspAlphaImageButton mLeftBackImageButton;
    private int mLeftBackDrawableId;
    /**
     * -1 means no view on this side yet. Any value of zero or below counts as empty, so a later
     * view aligns to the parent edge again.
     */
    private int mLastLeftViewId = -1;// 左侧最后添加的 view 的 id
    private int mLastRightViewId = -1;// 右侧最后添加的 view 的 id
    private View mBottomLineView;// 底部线
    private boolean mShowBottomLine = false;// 是否要下方底部线
    /**
     * Height in pixels of the bottom line. The attribute fallback is a fixed 1, not this field.
     */
    private int mBottomLineSize = 1;// 底部线的宽度
    private int mBottomLineColor = Color.rgb(140, 140, 140);// 底部线的颜色
    private Context mContext;

    /**
     * Each added view is appended here in order. Nothing shown removes entries.
     */
    private List<View> mLeftViewList;
    private List<View> mRightViewList;

    /**
     * Without attributes initAttrs is skipped, so the bar keeps init's defaults and shows no
     * bottom line or title.
     */
    public GraspTopBar(Context context) {
        super(context);
        init(context);
        initView();
    }

    public GraspTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttrs(attrs);
        initView();
    }

    public GraspTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttrs(attrs, defStyleAttr);
        initView();
    }

    /**
     * Must run before initAttrs, because the attribute reads use these fields as fallbacks. All
     * sizes are converted to pixels here, for example 30dp becomes 90px at density 3.
     */
    private void init(Context context) {
        mContext = context;
        mBackGroundColor = Color.WHITE;
        mTitleSize = GraspDisplayHelper.sp2px(mContext, 17);
        mTitleColor = Color.rgb(0x33, 0x33, 0x33);
        mImageSize = GraspDisplayHelper.dp2px(mContext, 30);
        mImagePadding = GraspDisplayHelper.dp2px(mContext, 3);
        mLeftBackDrawableId = R.drawable.ic_left_back;
        mLeftPadding = GraspDisplayHelper.dp2px(mContext, 10);
        mRightPadding = GraspDisplayHelper.dp2px(mContext, 10);
        mItemMargin = GraspDisplayHelper.dp2px(mContext, 12);
        mTextPadding = GraspDisplayHelper.dp2px(mContext, 4);
        mTextSize = GraspDisplayHelper.sp2px(mContext, 15);
        mTextColor = mTitleColor;
        mLeftViewList = new ArrayList<>();
        mRightViewList = new ArrayList<>();
    }

    private void initAttrs(final AttributeSet attrs) {
        initAttrs(attrs, 0);
    }

    private void initAttrs(final AttributeSet attrs, int defStyleAttr) {
        // No default style resource is passed, so values come from the XML, the theme style
        // attribute or the fallbacks below.
        final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.GraspTopBar, defStyleAttr, 0);
        mTitleSize = a.getDimensionPixelSize(R.styleable.GraspTopBar_titleSize, mTitleSize);
        mTitleColor = a.getColor(R.styleable.GraspTopBar_titleColor, mTitleColor);
        // Stored here; initView shows it through setTitle.
        mTitle = a.getString(R.styleable.GraspTopBar_titleText);
        mImageSize = a.getDimensionPixelSize(R.styleable.GraspTopBar_imageSize, mImageSize);
        mImagePadding = a.getDimensionPixelSize(R.styleable.GraspTopBar_imagePadding, mImagePadding);
        mBackGroundColor = a.getColor(R.styleable.GraspTopBar_bgColor, mBackGroundColor);
        // Defaults to false whatever the field held before.
        mShowBottomLine = a.getBoolean(R.styleable.GraspTopBar_showBottomLine, false);
        mBottomLineSize = a.getDimensionPixelSize(R.styleable.GraspTopBar_bottomLineSize, 1);
        mBottomLineColor = a.getColor(R.styleable.GraspTopBar_bottomLineColor, mBottomLineColor);
        // Falls back to the built-in back arrow when the attribute is absent.
        mLeftBackDrawableId = a.getResourceId(R.styleable.GraspTopBar_leftBackImageDrawable, R.drawable.ic_left_back);
        // The TypedArray must not be read after recycle, so every value is copied into fields
        // before this call.
        a.recycle();
    }

    /**
     * The background becomes a colour drawable, which setBackgroundAlpha later changes.
     */
    private void initView() {
        setBackgroundColor(mBackGroundColor);
        if (mShowBottomLine) {
            // A plain TextView with only a background serves as the line. It is the full width,
            // mBottomLineSize tall, aligned to the parent bottom, and added before any other
            // child.
            mBottomLineView = new TextView(mContext);
            LayoutParams bottomLineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mBottomLineSize);
            bottomLineLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
            mBottomLineView.setBackgroundColor(mBottomLineColor);
            addView(mBottomLineView, bottomLineLayoutParams);
        }
        // A title TextView exists only if the attribute supplied text. Otherwise it is created by
        // the first setTitle call.
        if (mTitle != null) {
            setTitle(mTitle);
        }
    }

    /**
     * 设置或重设置标题
     */
    public TextView setTitle(String title) {
        // The TextView is built once. Its colour and size are fixed at that point and later calls
        // only change the text. setTitleColor is the one way shown to restyle it afterwards.
        if (tvTitle == null) {
            tvTitle = new TextView(mContext);
            tvTitle.setId(mTitleId);
            tvTitle.setTextColor(mTitleColor);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setSingleLine(true);
            // Long titles stay on one line with the middle replaced by an ellipsis, keeping both
            // ends visible.
            tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            addView(tvTitle, layoutParams);
        }
        mTitle = title;
        tvTitle.setText(mTitle);
        return tvTitle;
    }

    /**
     * 自定义标题view
     *
     * @param titleView 自定义view
     * @return 传入的 view，为 null 时返回 null
     */
    public View setCenterView(View titleView) {
        // A null view adds nothing. Each non-null call adds another centred child and removes
        // nothing, so it can overlap an existing title or earlier centre view.
        if (titleView == null) {
            return null;
        }
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(titleView, layoutParams);
        return titleView;
    }

    public void setTitleColor(int titleColor) {
        // Stored even with no title yet, so a title created later by setTitle uses this colour.
        mTitleColor = titleColor;
        if (tvTitle != null) {
            tvTitle.setTextColor(mTitleColor);
        }
    }

    /**
     * 添加顶部左侧的返回按钮（图片按钮），只添加一次
     */
    public GraspAlphaImageButton addLeftBackImageButton() {
        // Calling this more than once returns the same button. It takes the next left slot, so if
        // other left views already exist it goes to the right of them rather than at the edge.
        if (mLeftBackImageButton == null) {
            mLeftBackImageButton = createGraspImageButton(mLeftBackDrawableId);
            LayoutParams layoutParams = new LayoutParams(mImageSize, mImageSize);
            layoutParams.addRule(CENTER_VERTICAL);
            addLeftView(mLeftBackImageButton, mLeftBackImageButtonId, layoutParams);
        }
        return mLeftBackImageButton;
    }

    /**
     * 添加顶部左侧的控件（图片按钮）
     */
    public GraspAlphaImageButton addLeftImageButton(int viewId, int drawableResId) {
        // Each call makes a new button. viewId becomes its id and the anchor for the next left
        // view, so ids should differ and be positive.
        GraspAlphaImageButton imageButton = createGraspImageButton(drawableResId);
        LayoutParams layoutParams = new LayoutParams(mImageSize, mImageSize);
        addLeftView(imageButton, viewId, layoutParams);
        return imageButton;
    }

    /**
     * 添加顶部左侧的控件（文字按钮）
     */
    public Button addLeftTextButton(int viewId, String buttonText) {
        // Uses the wrap-content path, so the button is as large as its text plus padding.
        Button button = createTextButton(buttonText);
        addLeftView(button, viewId);
        return button;
    }

    /**
     * 添加顶部右侧的控件（图片按钮）
     */
    public GraspAlphaImageButton addRightImageButton(int viewId, int drawableResId) {
        GraspAlphaImageButton imageButton = createGraspImageButton(drawableResId);
        LayoutParams layoutParams = new LayoutParams(mImageSize, mImageSize);
        addRightView(imageButton, viewId, layoutParams);
        return imageButton;
    }

    /**
     * 添加顶部右侧的控件（文字按钮）
     */
    public Button addRightTextButton(int viewId, String buttonText) {
        Button button = createTextButton(buttonText);
        addRightView(button, viewId);
        return button;
    }

    /**
     * 添加顶部左侧的控件（无默认 layoutParams）
     */
    public void addLeftView(View view, int linkId) {
        LayoutParams layoutParams;
        // Existing RelativeLayout params are reused as they are. Rules and sizes already in them
        // are kept, and the rules below are added on top.
        ViewGroup.LayoutParams originViewLayoutParams = view.getLayoutParams();
        if (originViewLayoutParams != null && originViewLayoutParams instanceof LayoutParams) {
            layoutParams = (LayoutParams) originViewLayoutParams;
        } else {
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        addLeftView(view, linkId, layoutParams);
    }

    /**
     * 添加顶部左侧的控件，排在上一个左侧控件的右边
     *
     * @param view         控件 view
     * @param linkId       设置给控件的 id，后续左侧控件以它为参照
     * @param layoutParams 控件 LayoutParams
     */
    public void addLeftView(View view, int linkId, LayoutParams layoutParams) {
        // Example with defaults: the first view sits 10dp from the left edge and the second sits
        // 12dp to the right of the first.
        if (mLastLeftViewId <= 0) {
            layoutParams.leftMargin = mLeftPadding;
            layoutParams.addRule(ALIGN_PARENT_LEFT);
        } else {
            layoutParams.leftMargin = mItemMargin;
            layoutParams.addRule(RIGHT_OF, mLastLeftViewId);
        }
        layoutParams.addRule(CENTER_VERTICAL);
        // If the anchor view is GONE, RelativeLayout aligns this view to the parent edge instead.
        layoutParams.alignWithParent = true;
        // Recorded before adding, so the next left view anchors to this one.
        mLastLeftViewId = linkId;
        view.setId(linkId);
        mLeftViewList.add(view);
        addView(view, layoutParams);
    }

    /**
     * 添加顶部右侧的控件（无默认 layoutParams）
     */
    public void addRightView(View view, int linkId) {
        LayoutParams layoutParams;
        ViewGroup.LayoutParams originViewLayoutParams = view.getLayoutParams();
        if (originViewLayoutParams != null && originViewLayoutParams instanceof LayoutParams) {
            layoutParams = (LayoutParams) originViewLayoutParams;
        } else {
            layoutParams = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        addRightView(view, linkId, layoutParams);
    }

    /**
     * 添加顶部右侧的控件，排在上一个右侧控件的左边
     *
     * @param view         控件 view
     * @param linkId       设置给控件的 id，后续右侧控件以它为参照
     * @param layoutParams 控件 LayoutParams
     */
    public void addRightView(View view, int linkId, LayoutParams layoutParams) {
        // Mirror of the left side: the first view sits mRightPadding from the right edge and later
        // views sit mItemMargin to the left of the previous one.
        if (mLastRightViewId <= 0) {
            layoutParams.rightMargin = mRightPadding;
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.rightMargin = mItemMargin;
            layoutParams.addRule(LEFT_OF, mLastRightViewId);
        }
        layoutParams.addRule(CENTER_VERTICAL);
        // As on the left, a GONE anchor makes the view align to the parent edge.
        layoutParams.alignWithParent = true;
        mLastRightViewId = linkId;
        view.setId(linkId);
        mRightViewList.add(view);
        addView(view, layoutParams);
    }

    /**
     * 创建图片类按钮
     */
    private GraspAlphaImageButton createGraspImageButton(int resId) {
        GraspAlphaImageButton imageButton = new GraspAlphaImageButton(mContext);
        // With a transparent background and FIT_CENTER scaling, the icon fills the square minus
        // padding. With defaults that is 30dp minus 2×3dp, or 24dp.
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton.setPadding(mImagePadding, mImagePadding, mImagePadding, mImagePadding);
        imageButton.setImageResource(resId);
        return imageButton;
    }

    /**
     * 创建文字按钮
     */
    private Button createTextButton(String buttonText) {
        Button button = new Button(getContext());
        // Removing the background and every minimum size lets the button shrink to its text plus
        // padding.
        button.setBackgroundResource(0);
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setMinimumWidth(0);
        button.setMinimumHeight(0);
        // Vertical padding is half the horizontal, using integer division. With 4dp at density 3
        // that is 12px on the sides and 6px top and bottom.
        button.setPadding(mTextPadding, mTextPadding / 2, mTextPadding, mTextPadding / 2);
        button.setTextColor(mTextColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        button.setGravity(Gravity.CENTER);
        button.setText(buttonText);
        return button;
    }

    /**
     * 设置背景的透明度
     */
    public void setBackgroundAlpha(int alpha) {
        // Changes the background drawable, which is the colour drawable from initView unless
        // replaced. Valid range 0 (clear) to 255 (opaque). Child views are not affected.
        getBackground().setAlpha(alpha);
    }
}
