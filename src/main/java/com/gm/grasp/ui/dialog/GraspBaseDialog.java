/*
 * Provides a dialog base with a transparent, untitled window, whose content is up to three
 * subclass-supplied views stacked in an inflated LinearLayout. A subclass must call init() before
 * the dialog is shown. init() asks the three create methods for their views and inflates the
 * container that onCreate sets as the content. Each show() empties that container and re-adds the
 * non-null views in title, content, action order, using the layout params hooks when they return
 * non-null. onCreate can fix the window width to a fraction of the display width, and the drawable
 * helpers build backgrounds with rounded bottom corners.
 */
package com.gm.grasp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.gm.grasp.ui.R;
import com.gm.grasp.ui.util.GraspDisplayHelper;

public abstract class GraspBaseDialog extends Dialog {

    private View titleView; // 提示对话框标题View
    private View contentView; // 提示对话框内容View
    private View actionView; // 提示对话框按钮栏View
    private LinearLayout dialogLayout;
    protected Context mContext;

    public GraspBaseDialog(Context context) {
        super(context);
        // With the window background transparent, only the inflated container's own background,
        // set through setBackGround, is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 设置窗口透明
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
    }

    /**
     * 子类进行初始化view
     */
    protected void init() {
        // The base constructor does not call this; a subclass calls it after super(). dialogLayout
        // is assigned only here, so onCreate, show and setBackGround all require init to have run
        // first.
        titleView = createTitleView();
        contentView = createContentView();
        actionView = createActionView();

        // Inflated with a null parent, so the root gets no parent layout params. onCreate later
        // passes it to setContentView.
        dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_base_dialog,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(dialogLayout);
        //根据用户需求进行窗口进行宽度自动调整，控制显示的宽度
        if (isFixedWidth()) {
            Display d = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // Runs only on the first show, because Dialog calls onCreate once. The width is the
            // display width times getWidthPercentage, truncated to int: a 1080 px wide display
            // with the default 0.80 gives 864 px.
            p.width = (int) (d.getWidth() * getWidthPercentage());
            getWindow().setAttributes(p);
        }

    }

    /**
     * 是否按屏幕宽度比例固定对话框宽度
     */
    protected abstract boolean isFixedWidth();

    /**
     * 宽度占屏幕的比例，默认80%，如果isFixedWidth==false，该方法不被调用
     */
    protected float getWidthPercentage() {
        return 0.80f;
    }

    /**
     * 显示提示框
     */
    @Override
    public void show() {
        //动态添加需要显示的view
        dialogLayout.removeAllViews();

        if(titleView!=null){
            // When the params are null, addView(View) keeps any LayoutParams already set on the
            // view and otherwise uses the LinearLayout default. This is how the section sizes that
            // a subclass sets on its views take effect.
            LinearLayout.LayoutParams titleParams = getTitleLayoutParams();
            if(titleParams!=null){
                dialogLayout.addView(titleView, titleParams);
            }else{
                dialogLayout.addView(titleView);
            }
        }

        if(contentView !=null){
            LinearLayout.LayoutParams contentParams = getContentLayoutParams();
            if(contentParams!=null){
                dialogLayout.addView(contentView, contentParams);
            }else{
                dialogLayout.addView(contentView);
            }
        }

        if(actionView!=null){
            LinearLayout.LayoutParams actionParams = getActionLayoutParams();
            if(actionParams!=null){
                dialogLayout.addView(actionView, actionParams);
            }else{
                dialogLayout.addView(actionView);
            }
        }
        // The views are attached before super.show(), which on the first call runs onCreate and
        // sets dialogLayout as the content.
        super.show();
    }


    /**
     * 创建对话框头部view
     */
    protected abstract View createTitleView();

    /**
     * 创建中间内容view
     */
    protected abstract View createContentView();

    /**
     * 创建底部按钮view
     */
    protected abstract View createActionView();

    /**
     * 设置 标题布局， 设置为null则使用system 默认布局参数
     */
    protected LinearLayout.LayoutParams getTitleLayoutParams() {
        return null;
    }

    /**
     * 设置 内容布局， 设置为null则使用system 默认布局参数
     */
    protected LinearLayout.LayoutParams getContentLayoutParams() {
        return null;
    }

    /**
     * 设置 按钮栏布局， 设置为null则使用system 默认布局参数
     */
    protected LinearLayout.LayoutParams getActionLayoutParams() {
        return null;
    }


    public View getTitleView() {
        return titleView;
    }

    public View getContentView() {
        return contentView;
    }

    public View getActionView() {
        return actionView;
    }


    public void setBackGround(int background) {
        // Needs init to have run. Because the window is transparent, this resource is the visible
        // dialog background.
        dialogLayout.setBackgroundResource(background);
    }

    //设置左下角圆角
    public  GradientDrawable getBottomLeftDrawable(int bgColor) {
        // setCornerRadii takes four x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so indices 6 and 7 round only the bottom-left corner. Each
        // call returns a new drawable, so views never share one instance.
        GradientDrawable gradientDrawable = new GradientDrawable();
        int corner = GraspDisplayHelper.dp2px(mContext, 3);
        gradientDrawable.setColor(bgColor);
        float[] array = new float[8];
        array[0] = 0;
        array[1] = 0;
        array[2] = 0;
        array[3] = 0;
        array[4] = 0;
        array[5] = 0;
        array[6] = corner;
        array[7] = corner;
        gradientDrawable.setCornerRadii(array);
        return gradientDrawable;
    }

    //设置右下角圆角
    public GradientDrawable getBottomRightDrawable(int bgColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int corner = GraspDisplayHelper.dp2px(mContext, 3);
        gradientDrawable.setColor(bgColor);

        float[] array = new float[8];
        array[0] = 0;
        array[1] = 0;
        array[2] = 0;
        array[3] = 0;
        // Indices 4 and 5 are the bottom-right pair, so only that corner is rounded.
        array[4] = corner;
        array[5] = corner;
        array[6] = 0;
        array[7] = 0;
        gradientDrawable.setCornerRadii(array);
        return gradientDrawable;
    }

    //设置底部圆角
    public GradientDrawable getBottomDrawable(int bgColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        int corner = GraspDisplayHelper.dp2px(mContext, 3);
        gradientDrawable.setColor(bgColor);

        float[] array = new float[8];
        array[0] = 0;
        array[1] = 0;
        array[2] = 0;
        array[3] = 0;
        // Both bottom pairs, indices 4 to 7, are set, so bottom-left and bottom-right get the same
        // radius and the top corners stay square.
        array[4] = corner;
        array[5] = corner;
        array[6] = corner;
        array[7] = corner;
        gradientDrawable.setCornerRadii(array);
        return gradientDrawable;
    }

}
