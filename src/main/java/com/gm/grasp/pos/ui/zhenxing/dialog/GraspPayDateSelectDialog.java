/*
 * Lets the user pick a start and an end date-time, each through a ZxDatePeriodPickDialog, and
 * reports both as display strings. setTime seeds the labels and the picker's base date, each label
 * tap opens a picker that rewrites that label, and confirm parses the two labels back to numbers
 * and checks their order and span before calling the listener. The label text is the state confirm
 * reads, so anything written to tvStart or tvEnd decides the result. A static click timestamp
 * throttles picker opening across every instance.
 */
package com.gm.grasp.pos.ui.zhenxing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.manager.SettingsManager;
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger;
import com.gm.grasp.pos.utils.common.CalculateUtil;
import com.gm.grasp.pos.utils.common.DateTimeUtil;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.pos.view.dialog.ZxDatePeriodPickDialog;
import com.gm.grasp.ui.dialog.GraspBaseDialog;

import java.util.Date;

public class GraspPayDateSelectDialog extends GraspBaseDialog {

    /**
     * Hides the base class field of the same name; assigned before init() so anything init runs
     * sees a non-null context.
     */
    private Context mContext;
    private GetSelectTimeListener mListener;
    String mStartTime = "";
    String mEndTime = "";

    /**
     * Null until setTime runs; both the start and the end picker open on this day.
     */
    private Long dateStart;
    private Long dateEnd;
    private String mCloseStoreTime = "";
    TextView tvEnd;
    TextView tvStart;
    /**
     * Static, so a tap in one instance also throttles taps in any other instance within the delay.
     */
    private static long lastClickTime;
    /**
     * Passed unchanged to every picker this dialog opens.
     */
    private int payType = 0;

    public GraspPayDateSelectDialog(Context context, int type) {
        super(context);
        mContext = context;
        payType = type;
        init();
    }

    @Override
    protected View createTitleView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.zx_layout_grasppay_date, null);

        tvStart = view.findViewById(R.id.tvStartTime);

        tvEnd = view.findViewById(R.id.tvEndTime);

        // The start picker defaults to 00:00:00; its callback keeps only the formatted date in
        // mStartTime and puts the picker's time string after it in the label.
        tvStart.setOnClickListener(v -> {
            if (isFastClick()) return;
            ZxDatePeriodPickDialog dialog = new ZxDatePeriodPickDialog(mContext, dateStart, "00:00:00", true, payType);
            dialog.setDateCallback(new ZxDatePeriodPickDialog.DateCallback() {
                @Override
                public void onSelected(long date, String time) {

                    mStartTime = DateTimeUtil.getFormatDayDateTime(new Date(date));
                    tvStart.setText(mStartTime + " " + time);
                }
            });
            dialog.show();

        });

        tvEnd.setOnClickListener(v -> {
            if (isFastClick()) return;
            // The end picker also opens on dateStart, with 23:59:59 as its default time.
            ZxDatePeriodPickDialog dialog = new ZxDatePeriodPickDialog(mContext, dateStart, "23:59:59", false, payType);
            dialog.setDateCallback(new ZxDatePeriodPickDialog.DateCallback() {
                @Override
                public void onSelected(long date, String time) {
                    mEndTime = DateTimeUtil.getFormatDayDateTime(new Date(date));

                    tvEnd.setText(mEndTime + " " + time);

                }
            });
            dialog.show();
        });

        // Does nothing and keeps the dialog open when no listener is set.
        view.findViewById(com.gm.grasp.pos.zx.R.id.btnConfirm).setOnClickListener(v -> {
            if (mListener != null) {
                String start = tvStart.getText().toString();
                String end = tvEnd.getText().toString();
                // These locals hide the fields; they hold the parsed label text, not the values
                // from setTime.
                long dateStart = DateTimeUtil.parseDataTime5(start);
                long dateEnd = DateTimeUtil.parseDataTime5(end);
                if (dateStart == dateEnd) {
                    T.showLongToast(mContext, "开始日期不能等于结束日期");
                    return;
                }
                if (dateStart > dateEnd) {
                    T.showLongToast(mContext, "开始日期不能大于结束日期");
                    return;
                }
                // The span limit is seven ONE_DAY units and the test is strictly greater, so a
                // span of exactly seven units passes and anything longer fails.
                if (CalculateUtil.sub(dateEnd, dateStart) > CalculateUtil.mul(ZxDataManger.INSTANCE.getONE_DAY(), 7)) {
                    T.showLongToast(mContext, "日期不能相差7天");
                    return;
                }

                mListener.getTime(start, end);
                dismiss();
            }
        });
        view.findViewById(com.gm.grasp.pos.zx.R.id.btnCancel).setOnClickListener(v -> {
            dismiss();
        });
        return view;
    }

    /**
     * Returns true when the previous accepted click was less than MIN_CLICK_DELAY_TIME ago; only
     * accepted clicks update lastClickTime, so a burst stays measured from its first tap, and a
     * zero or negative gap is accepted.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < SettingsManager.INSTANCE.getMIN_CLICK_DELAY_TIME()) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected boolean isFixedWidth() {
        return true;
    }

    @Override
    protected View createActionView() {
        return null;
    }

    /**
     * Must be called after the title view has been built, because it writes tvStart and tvEnd
     * directly.
     */
    public void setTime(String startTime, String endTime, String closeStoreTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        mCloseStoreTime = closeStoreTime;
        dateStart = DateTimeUtil.parseDailyTime(mStartTime);
        // One second before the parsed end day, so dateEnd falls at the last second of the
        // previous range.
        dateEnd = DateTimeUtil.parseDailyTime(mEndTime) - 1000L;
        tvStart.setText(mStartTime + " " + "00:00:00");
        // Both labels use the start day, so confirming without changes gives 00:00:00 to 23:59:59
        // of that day, which passes every check.
        tvEnd.setText(mStartTime + " " + "23:59:59");
    }

    public interface GetSelectTimeListener {
        void getTime(String startTime, String endTime);
    }

    public void setGetSelectTimeListener(GetSelectTimeListener getSelectTimeListener) {
        this.mListener = getSelectTimeListener;
    }

}
