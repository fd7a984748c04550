/*
 * Builds a concrete dialog from a fixed-height title bar, a padded content area and a horizontal
 * button row, at the base default width fraction. The constructor calls init(), which gets the
 * three containers from the create methods; the create methods also keep them in fields here. The
 * setters add title text, message and buttons lazily. Each setter creates its TextView on the
 * first call and afterwards only updates the text or listener. The setters need init to have
 * completed, and they may run before or after show().
 */
package com.gm.grasp.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gm.grasp.ui.util.GraspDisplayHelper;

public class GraspDialog extends GraspBaseDialog {
    //组件
    protected RelativeLayout titleLayout;
    protected RelativeLayout contentLayout;
    protected LinearLayout actionLayout;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView btnPositive;
    private TextView btnNegative;


    public GraspDialog(Context context) {
        super(context);
        // The base constructor does not run init. Without this call the containers and the
        // inflated base layout would stay null.
        init();
    }

    @Override
    protected View createTitleView() {
        titleLayout = new RelativeLayout(mContext);
        // The base show() adds this view without params of its own, so this LayoutParams, with its
        // height from dp2px(mContext, 50), sizes the title bar.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                GraspDisplayHelper.dp2px(mContext, 50));
        titleLayout.setLayoutParams(titleParams);
        return titleLayout;
    }

    @Override
    protected View createContentView() {
        contentLayout = new RelativeLayout(mContext);
        int padding = GraspDisplayHelper.dp2px(mContext, 20);
        contentLayout.setPadding(padding, padding, padding, padding);
        return contentLayout;
    }


    @Override
    protected View createActionView() {
        actionLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                GraspDisplayHelper.dp2px(mContext, 54));
        actionLayout.setLayoutParams(actionParams);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        return actionLayout;
    }

    public void setTitleHeight(int height) {
        // Edits in place the params set in createTitleView. The height is used as a pixel value
        // with no conversion.
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        params.height = height;
        titleLayout.setLayoutParams(params);

    }

    public TextView setTitleText(String titleText) {
        // Created on the first call only and centered in the title RelativeLayout. Later calls
        // just replace the text, and the returned view can be styled further by the caller.
        if (tvTitle == null) {
            tvTitle = new TextView(mContext);
            RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setTextColor(Color.parseColor("#3c3c3c"));
            // setTextSize(float) uses scaled-pixel units, so this is 16 sp.
            tvTitle.setTextSize(16);
            titleLayout.addView(tvTitle, tvTitleParams);
        }
        tvTitle.setText(titleText);
        return tvTitle;
    }

    public TextView setMessage(String msg) {
        if (tvContent == null) {
            tvContent = new TextView(mContext);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvContent.setTextColor(Color.parseColor("#3c3c3c"));
            tvContent.setTextSize(14);
            // No RelativeLayout rule is added, so the message sits at the top-left, inside the
            // padding set in createContentView.
            contentLayout.addView(tvContent, contentParams);
        }
        tvContent.setText(msg);
        return tvContent;
    }

    public TextView addPositiveText(String text, View.OnClickListener onClickListener) {
        if (btnPositive == null) {
            btnPositive = new TextView(mContext);
            // Width 0 with weight 1 gives each button an equal share of the row, so with both
            // buttons present each gets half. The buttons appear in the order of their first call,
            // not by positive or negative role.
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            btnPositive.setTextColor(Color.parseColor("#3c3c3c"));
            btnPositive.setTextSize(14);
            btnParams.weight = 1;
            btnPositive.setGravity(Gravity.CENTER);
            actionLayout.addView(btnPositive, btnParams);
        }
        btnPositive.setText(text);
        // Replaces any listener set by an earlier call.
        btnPositive.setOnClickListener(onClickListener);
        return btnPositive;
    }

    public TextView addNegativeText(String text, View.OnClickListener onClickListener) {
        if (btnNegative == null) {
            btnNegative = new TextView(mContext);
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            btnNegative.setTextColor(Color.parseColor("#3c3c3c"));
            btnNegative.setTextSize(14);
            btnParams.weight = 1;
            btnNegative.setGravity(Gravity.CENTER);
            actionLayout.addView(btnNegative, btnParams);
        }
        btnNegative.setText(text);
        btnNegative.setOnClickListener(onClickListener);
        return btnNegative;
    }


    @Override
    protected boolean isFixedWidth() {
        // Returning true applies the base 0.80 width fraction, because getWidthPercentage is not
        // overridden here.
        return true;
    }
}
