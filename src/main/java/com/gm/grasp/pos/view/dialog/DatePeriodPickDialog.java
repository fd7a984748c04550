/*
 * Lets the user pick a start day and an end day on two DatePickers and reports them as a
 * millisecond range through DateCallback. The pickers start at the timestamps given to the
 * constructor. Two change listeners keep the start no later than the end by moving the other
 * picker whenever one crosses it, and a "today" title button resets both pickers to the current
 * day. On confirm, the picked days are formatted as yyyy-MM-dd, parsed back to midnight timestamps
 * in the default time zone, and the end is pushed forward one day before the callback runs. The
 * dialog closes whether or not a callback is set.
 */
package com.gm.grasp.pos.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.gm.grasp.pos.R;
import com.gm.grasp.pos.base.BasicDialog;
import com.gm.grasp.pos.utils.viewutil.L;
import com.gm.grasp.pos.utils.viewutil.T;
import com.gm.grasp.ui.util.GraspDisplayHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePeriodPickDialog extends BasicDialog {

    private DateCallback dateCallback=null;

    private DatePicker dpStartDate;

    private DatePicker dpEndDate;

    /**
     * Parses the zero-padded day strings built in the confirm handler, so this pattern must match
     * that format.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Epoch milliseconds used only to set the initial day of each picker; the time of day is
     * dropped.
     */
    private long mStartDateTime;

    private long mEndDateTime;

    public DatePeriodPickDialog(Context context,long startDateTime,long endDateTime) {
        super(context);
        this.mStartDateTime=startDateTime;
        this.mEndDateTime=endDateTime;
        // Both timestamps are stored before init() is called, so they are already set for anything
        // init() builds.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("时间筛选");
        setRightTitleText("今天");
        // Resets both pickers to the current day and re-attaches their listeners. Because both get
        // the same date, neither picker is behind the other.
        getTvRightTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar today=Calendar.getInstance();
                dpStartDate.init(today.get(Calendar.YEAR),today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH),startDateChangedListener);
                dpEndDate.init(today.get(Calendar.YEAR),today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH),endDateChangedListener);
            }
        });
        getTvConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dateCallback!=null){
                    // DatePicker months are zero-based, so one is added. A month or day below 10
                    // gets a leading zero so the text matches the yyyy-MM-dd pattern; for example,
                    // month index 2 and day 5 become 03 and 05.
                    String startText = "" + dpStartDate.getYear() + "-"
                            + (dpStartDate.getMonth()+1 < 10 ? "0" + (dpStartDate.getMonth()+1) : dpStartDate.getMonth()+1)+"-"
                            + (dpStartDate.getDayOfMonth() < 10 ? "0" + dpStartDate.getDayOfMonth() : dpStartDate.getDayOfMonth());
                    String endText= "" + dpEndDate.getYear() + "-"
                            + (dpEndDate.getMonth()+1 < 10 ? "0" + (dpEndDate.getMonth()+1) : dpEndDate.getMonth()+1)+"-"
                            + (dpEndDate.getDayOfMonth() < 10 ? "0" + dpEndDate.getDayOfMonth() : dpEndDate.getDayOfMonth());
                    try {
                        Date startDate=sdf.parse(startText);
                        Date endDate=sdf.parse(endText);
                        // Adding 86,400,000 ms (24 hours) makes the end the start of the day after
                        // the chosen end day. A range where both pickers show the same day
                        // therefore covers that whole day.
                        dateCallback.onSelected(startDate.getTime(),endDate.getTime()+1000*3600*24);
                    } catch (ParseException e) {
                        // After the toast, control still reaches dismiss(), so a parse error
                        // closes the dialog without calling the callback.
                        T.showShortToast(mContext,"解析时间出错");
                    }
                }
                dismiss();
            }
        });
        getTvCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected View createContentView() {
        LinearLayout contentLayout= (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_date_period_dialog,null);

        dpStartDate=(DatePicker)contentLayout.findViewById(R.id.dpStartDate);
        dpEndDate=(DatePicker)contentLayout.findViewById(R.id.dpEndDate);
        // A single Calendar converts each stored timestamp into the year, month and day the picker
        // needs.
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(new Date(mStartDateTime));
        dpStartDate.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), startDateChangedListener);
        calendar.setTime(new Date(mEndDateTime));
        dpEndDate.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), endDateChangedListener);
        calendar.clear();
        return contentLayout;
    }

    @Override
    protected LinearLayout.LayoutParams getTitleLayoutParams() {
        // A title bar height of 56dp, converted to pixels for the device density.
        int titleHeight= GraspDisplayHelper.dp2px(mContext,56);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,titleHeight);
        return params;
    }

    @Override
    protected LinearLayout.LayoutParams getActionLayoutParams() {
        // An action bar height of 52dp, converted to pixels for the device density.
        int actionHeight= GraspDisplayHelper.dp2px(mContext,52);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,actionHeight);
        return params;
    }

    /**
     * Set this before the user confirms; without it, confirm only closes the dialog.
     */
    public void setDateCallback(DateCallback dateCallback) {
        this.dateCallback = dateCallback;
    }

    /**
     * When the new start day is later than the end day, the end picker is moved to that same day.
     * Year, month and day are compared in turn, so the end moves only when it is strictly earlier.
     * For example, with the end on day 10 and the start changed to day 12 of the same month, the
     * end becomes day 12.
     */
    private DatePicker.OnDateChangedListener startDateChangedListener=new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int startYear, int startMonth, int startDay) {
            L.i("startYear: "+startYear+"startMonth: "+startMonth+"startDay: "+startDay);

            int endYear=dpEndDate.getYear();
            int endMonth=dpEndDate.getMonth();
            int endDay=dpEndDate.getDayOfMonth();

            if(endYear<startYear){
                dpEndDate.init(startYear,startMonth,startDay,endDateChangedListener);
            }else if(endYear==startYear){
                if(endMonth<startMonth){
                    dpEndDate.init(startYear,startMonth,startDay,endDateChangedListener);
                }else if(endMonth==startMonth){
                    if(endDay<startDay){
                        dpEndDate.init(startYear,startMonth,startDay,endDateChangedListener);
                    }
                }
            }
        }
    };

    /**
     * Mirror of the start listener: when the new end day is earlier than the start day, the start
     * picker is pulled back to the end day. An equal or later end leaves the start untouched.
     */
    private DatePicker.OnDateChangedListener endDateChangedListener=new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int endYear, int endMonth, int endDay) {
            int startYear=dpStartDate.getYear();
            int startMonth=dpStartDate.getMonth();
            int startDay=dpStartDate.getDayOfMonth();
            L.i("startYear: "+endYear+"startMonth: "+endMonth+"startDay: "+endDay);

            if(startYear>endYear){
                dpStartDate.init(endYear,endMonth,endDay,startDateChangedListener);
            }else if(startYear==endYear){
                if(startMonth>endMonth){
                    dpStartDate.init(endYear,endMonth,endDay,startDateChangedListener);
                }else if(startMonth==endMonth){
                    if(startDay>endDay){
                        dpStartDate.init(endYear,endMonth,endDay,startDateChangedListener);
                    }
                }
            }
        }
    };

    /**
     * endTime is one day past the chosen end day, so it marks the first moment outside the range.
     */
    public interface DateCallback{
        void onSelected(long startTime,long endTime);
    }

    @Override
    protected boolean isFixedWidth() {
        return false;
    }
}
