/*
 * Lets the user pick a date and, when payType is 0, a 24-hour time, labelled as either the start
 * or the end of a period. createContentView fills the pickers from the start timestamp and the
 * time string passed in. onCreate wires the right title action and the confirm and cancel actions.
 * On confirm, the picked date is formatted as yyyy-MM-dd, parsed back to local midnight, and sent
 * to dateCallback together with the current time string. The time picker's listener keeps mTime
 * current as an HH:mm:00 string.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.base.BasicDialog;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.ui.util.GraspDisplayHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ZxDatePeriodPickDialog extends BasicDialog {


    private DatePicker dpStartDate;
    private long mStartDateTime;
    private long mEndDateTime;
    private TimePicker dbTimePicker;
    /**
     * Must hold hour and minute separated by colons. For example, "09:30:00" splits into "09",
     * "30" and "00", and the first two parse to 9 and 30. A value without a colon makes ts[1]
     * throw.
     */
    private String mTime;
    private boolean isStart = true;
    private int payType = 0;


    public ZxDatePeriodPickDialog(Context context, long startDateTime, String time, boolean isStart, int payType) {
        super(context);
        mStartDateTime = startDateTime;
        mTime = time;
        this.isStart = isStart;
        this.payType = payType;
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("时间筛选");
        setRightTitleText("今天");
        // Resets only the date picker to the device's current date; the time picker and mTime keep
        // their values.
        getTvRightTitle().setOnClickListener(listener -> {
            Calendar calendar = Calendar.getInstance();
            dpStartDate.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), startDateChangedListener);
        });
        getTvConfirm().setOnClickListener(listener -> {
            if (dateCallback != null) {
                // DatePicker months are zero-based, hence the +1. Month and day are zero-padded to
                // match the yyyy-MM-dd pattern; for example, month index 2 and day 5 become
                // "-03-05".
                String data = dpStartDate.getYear() + "-" +
                        (dpStartDate.getMonth() + 1 < 10 ? "0" + (dpStartDate.getMonth() + 1) : (dpStartDate.getMonth() + 1))
                        + "-" + (dpStartDate.getDayOfMonth() < 10 ? "0" + dpStartDate.getDayOfMonth() : dpStartDate.getDayOfMonth());
                try {
                    // sdf has no time fields, so the result is midnight of the chosen day in the
                    // default time zone.
                    Date date = sdf.parse(data);
                    dateCallback.onSelected(date.getTime(), mTime);
                } catch (ParseException e) {
                    T.showShortToast(mContext, "解析时间出错");
                }
            }
            // Dismisses even when parsing fails or no callback is set.
            dismiss();
        });
        getTvCancel().setOnClickListener(listener -> {
            dismiss();
        });
    }

    @Override
    protected View createContentView() {
        LinearLayout llContent = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.zx_layout_date_period_dialog, null);
        dpStartDate = (DatePicker) llContent.findViewById(R.id.dpStartDate);
        dbTimePicker = (TimePicker) llContent.findViewById(R.id.timePicker);
        TextView tvTimeFlag = (TextView) llContent.findViewById(R.id.tvTimeFlag);
        dbTimePicker.setIs24HourView(true);
        // Any payType other than 0 hides the time picker and its label. mTime then keeps the value
        // passed in and is still sent on confirm.
        if (payType == 0) {
            dbTimePicker.setVisibility(View.VISIBLE);
            tvTimeFlag.setVisibility(View.VISIBLE);
        } else {
            dbTimePicker.setVisibility(View.GONE);
            tvTimeFlag.setVisibility(View.GONE);
        }
        TextView tvDataFlag = (TextView) llContent.findViewById(R.id.tvDataFlag);
        tvTimeFlag = (TextView) llContent.findViewById(R.id.tvTimeFlag);
        if (isStart) {
            tvDataFlag.setText("开始日期");
            tvTimeFlag.setText("开始时间");
        } else {
            tvDataFlag.setText("结束日期");
            tvTimeFlag.setText("结束时间");
        }

        String[] ts = mTime.split(":");
        // setHour and setMinute exist only from API 23. On older versions the picker shows its
        // default time while mTime still holds the passed value.
        if (Build.VERSION.SDK_INT >= 23) {
            dbTimePicker.setHour(Integer.valueOf(ts[0]));
            dbTimePicker.setMinute(Integer.valueOf(ts[1]));
        }
        dbTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                String hour = i < 10 ? "0" + i : "" + i;
                String minute = i1 < 10 ? "0" + i1 : "" + i1;
                // Seconds are always "00", so any seconds in the incoming string are dropped once
                // the user changes the time.
                mTime = hour + ":" + minute + ":00";
            }
        });
        Calendar calendar = Calendar.getInstance();
        // The date picker starts on the day of mStartDateTime, as seen in the default time zone.
        calendar.setTime(new Date(mStartDateTime));
        dpStartDate.init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                startDateChangedListener
        );

        calendar.setTime(new Date(mEndDateTime));
        calendar.clear();
        return llContent;
    }

    @Override
    protected LinearLayout.LayoutParams getTitleLayoutParams() {
        int height = GraspDisplayHelper.dp2px(mContext, 56);
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    protected LinearLayout.LayoutParams getActionLayoutParams() {
        int height = GraspDisplayHelper.dp2px(mContext, 52);
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    private DateCallback dateCallback = null;
    /**
     * Its body is empty; the chosen date is read straight from the picker when confirm is tapped.
     */
    private DatePicker.OnDateChangedListener startDateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {

        }
    };


    public void setDateCallback(DateCallback dateCallback) {
        this.dateCallback = dateCallback;
    }

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public interface DateCallback {
        void onSelected(long dateTime, String s);
    }

    @Override
    protected boolean isFixedWidth() {
        return false;
    }
}
