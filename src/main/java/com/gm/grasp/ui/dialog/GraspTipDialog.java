/*
 * Builds a small transient tip dialog that shows an optional icon above optional text in one
 * vertical content column, with no title or button sections. The constructor is private, so
 * instances come only from Builder. Builder creates the dialog up front, stages the icon and text
 * views, writes the dismiss settings straight into the dialog's fields, and attaches the staged
 * views to the column in build(). On show(), the dialog schedules its own dismiss on a Handler
 * after dismissDelayTime unless auto-dismiss is off, and it clears that Handler when detached.
 */
package com.gm.grasp.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gm.grasp.ui.R;
import com.gm.grasp.ui.util.GraspDisplayHelper;

public class GraspTipDialog extends GraspBaseDialog {

    public static final int TIP_TYPE_NOTHING = 0;
    public static final int TIP_TYPE_LOADING = 1;
    public static final int TIP_TYPE_SUCCESS = 2;
    public static final int TIP_TYPE_FAIL = 3;


    /**
     * A Handler made with no arguments binds to the Looper of the constructing thread, so the
     * Builder must be created on a thread that has a Looper.
     */
    private Handler mHandler = new Handler();
    private boolean isAutoDismiss = true;
    /**
     * In milliseconds, as passed to postDelayed. The default 3000 ms is three seconds.
     */
    private long dismissDelayTime = 3 * 1000;
    private LinearLayout contentLayout;


    private GraspTipDialog(Context context) {
        super(context);
        init();
        // Must come after init(), which creates the layout whose background this sets.
        setBackGround(R.drawable.bg_shape_tip_dialog);
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected View createContentView() {
        contentLayout = new LinearLayout(mContext);
        int topPadding = GraspDisplayHelper.dp2px(mContext, 12);
        int bottomPadding = GraspDisplayHelper.dp2px(mContext, 12);
        // The left and right padding of 16 go in as raw pixels, while the top and bottom padding
        // go through dp2px.
        contentLayout.setPadding(16, topPadding, 16, bottomPadding);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return contentLayout;
    }

    @Override
    protected View createActionView() {
        return null;
    }


    private void addView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(view, params);
    }

    private void addView(View view, LinearLayout.LayoutParams params) {
        contentLayout.addView(view, params);
    }


    @Override
    protected float getWidthPercentage() {
        // A 1080 px wide display gives 378 px (1080 × 0.35).
        return 0.35f;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    private void setGravity(int gravity) {
        contentLayout.setGravity(gravity);
    }

    @Override
    public void show() {
        super.show();
        // Each show cancels any pending dismiss before posting its own, and a detached window
        // cancels it too. The flag and the delay are read at show
        // time.
        mHandler.removeCallbacksAndMessages(null);
        if (isAutoDismiss) {
            // The Runnable keeps a reference to this dialog until it runs or is removed from the
            // Handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GraspTipDialog.this.dismiss();
                }
            }, dismissDelayTime);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


    public static class Builder {

        /**
         * Declared on Builder rather than beside the other TIP_TYPE constants, so outside code
         * refers to it as Builder.TIP_TYPE_INFO.
         */
        public static final int TIP_TYPE_INFO = 4; // 提示信息

        private Context mContext;
        /**
         * Created together with the Builder, so every setter acts on the same dialog instance that
         * build() and show() return.
         */
        private GraspTipDialog graspTipDialog;
        private ImageView tipIconView;
        private TextView textView;

        public Builder(Context context) {
            mContext = context;
            graspTipDialog = new GraspTipDialog(mContext);
        }

        public Builder setTipType(int type) {
            // TIP_TYPE_NOTHING stages no icon or text. Every other listed type, and any unlisted
            // value through default, sets the same icon with its own text. Because setTipText
            // reuses one TextView, this overwrites any text set earlier.
            switch (type) {
                case TIP_TYPE_NOTHING:
                    break;
                case TIP_TYPE_LOADING:
                    setTipImage(R.drawable.icon_test);
                    setTipText("加载中");
                    break;
                case TIP_TYPE_SUCCESS:
                    setTipImage(R.drawable.icon_test);
                    setTipText("成功");
                    break;
                case TIP_TYPE_FAIL:
                    setTipImage(R.drawable.icon_test);
                    setTipText("失败");
                    break;
                case TIP_TYPE_INFO:
                    setTipImage(R.drawable.icon_test);
                    setTipText("提示信息");
                    break;
                default:
                    setTipImage(R.drawable.icon_test);
                    setTipText("这是提示信息");
                    break;
            }
            return this;
        }

        public Builder setTipText(String text) {
            // Null or empty text hides an existing view rather than creating one. A view hidden
            // this way is shown again when it is later given text.
            if (!TextUtils.isEmpty(text)) {
                if (textView == null) {
                    // The view is only staged here; it joins the dialog in build().
                    textView = new TextView(mContext);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            } else {
                if (textView != null) {
                    textView.setText("");
                    textView.setVisibility(View.GONE);
                }
            }
            return this;
        }

        public Builder setTipImage(int id) {
            // Created once and reused; later calls only swap the drawable. Like the text view, it
            // is attached to the dialog only by build().
            if (tipIconView == null) {
                tipIconView = new ImageView(mContext);
            }
            tipIconView.setImageResource(id);
            return this;
        }

        public Builder setGravity(int gravity) {
            // Sets the gravity of the content column, replacing the CENTER_HORIZONTAL set in
            // createContentView. The nested Builder may call this private method.
            graspTipDialog.setGravity(gravity);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            graspTipDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setDismissDelayTime(long delayTime) {
            // Writes the private field directly, which the nested class is allowed to do. The
            // value is in milliseconds.
            graspTipDialog.dismissDelayTime = delayTime;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            // With false, show() posts no dismiss, so the dialog stays up until something else
            // dismisses it.
            graspTipDialog.isAutoDismiss = autoDismiss;
            return this;
        }

        /**
         * Attaches the staged views, so call it, or show, once per Builder. A second call would
         * add views that already have a parent, and ViewGroup.addView rejects that with an
         * IllegalStateException. Setters used after build change views already attached, but a
         * view first created after build is never added.
         */
        public GraspTipDialog build() {
            if (tipIconView != null) {
                // The icon is iconSize square, from dp2px(mContext, 36), and is added first, so it
                // sits above the text in the column.
                int iconSize = GraspDisplayHelper.dp2px(mContext, 36);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(iconSize, iconSize);
                imgParams.gravity = Gravity.CENTER;
                graspTipDialog.addView(tipIconView, imgParams);
            }

            if (textView != null) {
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                iconParams.gravity = Gravity.CENTER;
                // The top margin from dp2px(mContext, 10) applies only when an icon sits above;
                // text alone gets none. A text view hidden by empty text is still added, but as
                // GONE it takes no space.
                if (tipIconView != null) {
                    iconParams.topMargin = GraspDisplayHelper.dp2px(mContext, 10);
                }
                graspTipDialog.addView(textView, iconParams);
            }

            return graspTipDialog;
        }

        public GraspTipDialog show() {
            build();
            graspTipDialog.show();
            // Returns the dialog so the caller can dismiss it later, which matters when
            // auto-dismiss is off.
            return graspTipDialog;
        }
    }
}
