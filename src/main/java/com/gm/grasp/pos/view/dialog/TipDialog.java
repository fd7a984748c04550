/*
 * Shows a small tip dialog with an optional animated wave icon and a line of white text, which
 * closes itself after a delay unless auto-dismiss is turned off. Builder creates the dialog up
 * front, and its setters create the icon and text views lazily on it. build() then adds whichever
 * views exist to the vertical content layout, icon first. show() restarts the timer by dropping
 * pending callbacks before posting a delayed dismiss, and onDismiss drops them again. build() adds
 * the views each time it runs, and Builder.show() calls it, so use one or the other once per
 * Builder.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.view.widget.WaveView;
import com.gm.grasp.ui.dialog.GraspBaseDialog;
import com.gm.grasp.ui.util.GraspDisplayHelper;

public class TipDialog extends GraspBaseDialog implements DialogInterface.OnDismissListener {

    /**
     * Created on the constructing thread and bound to that thread's Looper, so the delayed dismiss
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    private boolean isAutoDismiss = true;// 是否自动消失
    /**
     * Delay in milliseconds, passed to Handler.postDelayed; the default is 3000 ms.
     */
    private long dismissDelayTime = 3000;

    public static class Builder {
        private TipDialog graspTipDialog;
        /**
         * Sits in Builder while the other tip types sit on TipDialog. The five values 0 to 4 are
         * distinct, so the switch cases do not clash.
         */
        public final static int TIP_TYPE_INFO = 4 ;

        public Builder(Context context) {
            graspTipDialog = new TipDialog(context);
        }

        /**
         * Every type except TIP_TYPE_NOTHING creates the icon and sets a default text, and an
         * unknown value takes the default branch. NOTHING adds nothing, so the dialog stays empty
         * unless setTipText or setTipImage is called.
         */
        public Builder setTipType(int type) {
            switch (type) {
                case TIP_TYPE_LOADING:
                    setTipImage();
                    setTipText("加载中");
                    break;
                case TIP_TYPE_SUCCESS:
                    setTipImage();
                    setTipText("成功");
                    break;
                case TIP_TYPE_FAIL:
                    setTipImage();
                    setTipText("失败");
                    break;
                case TIP_TYPE_NOTHING:
                    break;
                case TIP_TYPE_INFO:
                    setTipImage();
                    setTipText("提示信息");
                    break;
                default:
                    setTipImage();
                    setTipText("这是提示信息");
                    break;

            }
            return this;
        }

        /**
         * Null or empty text creates no view. If a text view already exists, it is blanked and set
         * GONE rather than removed, so build() still adds it.
         */
        public Builder setTipText(String text) {
            if (!TextUtils.isEmpty(text)) {
                if (graspTipDialog.textView == null) {
                    graspTipDialog.textView = new TextView(graspTipDialog.mContext);
                    graspTipDialog.textView.setGravity(Gravity.CENTER);
                    graspTipDialog.textView.setTextColor(Color.WHITE);
                    graspTipDialog.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
                graspTipDialog.textView.setText(text);
                graspTipDialog.textView.setVisibility(View.VISIBLE);
            } else {
                if (graspTipDialog.textView != null) {
                    graspTipDialog.textView.setText("");
                    graspTipDialog.textView.setVisibility(View.GONE);
                }
            }
            return this;
        }

        /**
         * Creates the WaveView only once and starts its animation immediately; later calls change
         * nothing.
         */
        public Builder setTipImage() {
            if (graspTipDialog.tipIconView == null) {
                graspTipDialog.tipIconView = new WaveView(graspTipDialog.mContext);
                graspTipDialog.tipIconView.setWaveColor(ContextCompat.getColor(graspTipDialog.mContext, R.color.main_color_1));
                graspTipDialog.tipIconView.setWaveBgColor(Color.WHITE);
                graspTipDialog.tipIconView.setCenterDrawableResId(R.drawable.logo_org);
                graspTipDialog.tipIconView.startRepeatAnim();
            }
            return this;

        }

        public Builder setGravity(int gravity) {
            graspTipDialog.setGravity(gravity);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            graspTipDialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Read only in show(), so it must be set before showing; it changes the delay, e.g. 1500
         * closes the dialog 1.5 s after show().
         */
        public Builder setDismissDelayTime(long dismissDelayTime) {
            graspTipDialog.dismissDelayTime = dismissDelayTime;
            return this;
        }

        /**
         * When false, show() posts no dismiss, and the dialog stays until it is dismissed some
         * other way.
         */
        public Builder setAutoDismiss(boolean isAutoDismiss) {
            graspTipDialog.isAutoDismiss = isAutoDismiss;
            return this;
        }

        public TipDialog build() {
            if (graspTipDialog.tipIconView != null) {
                // The icon is a 40 dp square. The text gets a 10 dp top margin only when an icon
                // sits above it.
                int iconWidth = GraspDisplayHelper.dp2px(graspTipDialog.mContext, 40);
                LinearLayout.LayoutParams tipIconLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconWidth);
                tipIconLayoutParams.gravity = Gravity.CENTER;
                graspTipDialog.addView(graspTipDialog.tipIconView, tipIconLayoutParams);
            }
            if (graspTipDialog.textView != null) {
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textLayoutParams.gravity = Gravity.CENTER;
                if (graspTipDialog.tipIconView != null) {
                    textLayoutParams.topMargin = GraspDisplayHelper.dp2px(graspTipDialog.mContext, 10);
                }
                graspTipDialog.addView(graspTipDialog.textView, textLayoutParams);
            }

            return graspTipDialog;

        }

        public TipDialog show() {
            build();
            graspTipDialog.show();
            return graspTipDialog;
        }
    }

    public final static int TIP_TYPE_NOTHING = 0;
    public final static int TIP_TYPE_LOADING = 1;
    public final static int TIP_TYPE_SUCCESS = 2;
    public final static int TIP_TYPE_FAIL = 3;

    private LinearLayout contentLayout;
    private TextView textView;
    private WaveView tipIconView;


    /**
     * Private, so instances come only from Builder. The dialog registers itself as its own dismiss
     * listener so the timer is cleared on every dismissal.
     */
    private TipDialog(Context context) {
        super(context);
        init();
        setBackGround(R.drawable.bg_shape_tip_dialog);
        setOnDismissListener(this);
    }

    @Override
    protected float getWidthPercentage() {
        return 0.35f;
    }

    @Override
    protected View createContentView() {
        contentLayout = new LinearLayout(mContext);
        int paddingTop = GraspDisplayHelper.dp2px(mContext, 12);
        int paddingBottom = GraspDisplayHelper.dp2px(mContext, 12);
        // Side padding is 16 raw pixels, while top and bottom are 12 dp converted to pixels.
        contentLayout.setPadding(16, paddingTop, 16, paddingBottom);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return contentLayout;
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected View createActionView() {
        return null;
    }

    private void addView(View childView) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(childView, layoutParams);
    }


    private void addView(View childView, LinearLayout.LayoutParams layoutParams) {
        contentLayout.addView(childView, layoutParams);
    }

    private void setGravity(int gravity) {
        contentLayout.setGravity(gravity);
    }


    @Override
    public void show() {
        super.show();
        // Clears a timer left from an earlier show(), so a re-shown dialog gets the full delay.
        // For example, showing again 2 s into a 3000 ms delay closes it 3000 ms later, not after
        // 1000 ms.
        mHandler.removeCallbacksAndMessages(null);
        if (isAutoDismiss) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, dismissDelayTime);
        }
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Removes the pending dismiss, so closing by hand or by cancel leaves no runnable queued
        // on the handler.
        mHandler.removeCallbacksAndMessages(null);
    }


}
