/*
 * Converts between `Date`s, epoch values and the date-time text formats used in this program, and
 * reads calendar fields of the current moment. Every method builds its own `SimpleDateFormat`,
 * which uses the default locale and time zone. Most parsers, on empty or unparseable input, print
 * the exception and return a fallback instead of throwing: the current time, an empty string or 0.
 * `getServerDateTime` is the one method that picks between two parsers and then re-formats the
 * result through `getFormatMillisecondDateTime`.
 */
package com.gm.grasp.pos.utils.common;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    /**
     * A single `S` prints milliseconds without padding, so 5 ms appears as `.5` and 50 ms as
     * `.50`.
     */
    public static final String DATE_TIME_MICRO_SECOND_FORMAT = "yyyy-MM-dd HH:mm:ss.S";
    public static final String DATE_TIME_MILLISECOND_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static String getFormatMicroSecondDateTime(Date date) {
        // A new formatter per call avoids sharing one `SimpleDateFormat`, which is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_MICRO_SECOND_FORMAT);
        return sdf.format(date);
    }

    public static String getFormatMillisecondDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_MILLISECOND_FORMAT);
        return sdf.format(date);
    }

    public static String getTimestamp1(){
        // The unpadded `S` makes the length of the result vary with the millisecond value.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssS");
        String date = df.format(new Date());
        return date;
    }

    public static String getTimeStamp2(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date());
        return date;
    }

    public static String getTimeStamp3(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());
        return date;
    }

    public static String getFormatDayDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(date);
    }

    public static long getDayStartTimestamp(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateTimeUtil.DATE_FORMAT);
        try {
            // Formatting to `yyyy-MM-dd` and parsing back drops the time of day; for example,
            // 14:30 becomes 00:00 of the same day in the default time zone.
            Date startDate = dateFormat.parse(dateFormat.format(date));
            return startDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, it returns the unchanged input instant rather than midnight.
            return date.getTime();
        }
    }

    //获取“2017-12-31 16:28:09这样的字符串
    public static long parseServerDataTime7(String time) {
        // Empty or unparseable input yields the current time, so callers cannot tell a failed
        // parse from "now".
        long millis = new Date().getTime();
        if(TextUtils.isEmpty(time)){
            return millis;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(time);
            if(date!=null){
                millis = date.getTime();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return millis;
    }

    public static Date parseSecTime(long time) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Seconds are scaled to milliseconds, then truncated to local midnight by the
            // format/parse round trip. On failure the method returns the current `Date`, which is
            // not truncated.
            return dateFormat.parse(dateFormat.format(new Date(time*1000L)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public static String parseSecTimetoString(long time) {
        String date = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Returns an empty string if formatting throws.
            date =  dateFormat.format(new Date(time*1000L));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;

    }

    public static int  parseStringTime(String time) {
        int stringTime= 0;
        try {
            // Removing the colons turns "08:30" into 830 and "08:30:15" into 83015. Null or
            // non-numeric input is caught and gives 0.
            String replace = time.replace(":", "");
            stringTime=Integer.parseInt(replace);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return stringTime;
    }


    public static int getTimeString(Date date) { // 得到时分秒
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss");

        try {
            String format = dateFormat.format(date);
            // Leading zeros are lost, so 09:05:07 becomes 90507.
            return Integer.parseInt(format);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    //获取"/Date(1425391312000+0800)/"这样的字符串
    public static long parseServerDateTime3(String time) {
        long millis = new Date().getTime();
        if (TextUtils.isEmpty(time)) {
            return millis;
        }
        try {
            // For "/Date(1425391312000+0800)/", the first split leaves "1425391312000+0800)/" and
            // the second leaves "1425391312000"; the offset after `+` is ignored. Text with no `+`
            // keeps ")/" in the token, so the parse fails and the current time is returned.
            String[] split = time.split("Date\\(");
            String[] split2 = split[1].split("\\+");
            Long time1 = Long.valueOf(split2[0]);
            millis = time1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static long parseServerDataTime4(String time ){
        long millis = new Date().getTime();
        if(TextUtils.isEmpty(time)){
            return millis;
        }
        // The `.S` field counts digits as milliseconds, so ".5" parses as 5 ms, not 500 ms.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");
        try {
            Date date = sdf.parse(time);
            if(date!=null){
                millis = date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String parseServerDataTime5(String date){
        if(date==null){
            return "";
        }
        // Keeps only the text before the first space and swaps slashes for dashes; for example,
        // "yyyy/MM/dd HH:mm:ss" text becomes "yyyy-MM-dd".
        String[] split = date.split(" ");
        String serverDateWithDashes = split[0].replace("/", "-");
        return serverDateWithDashes;
    }

    public static long parseServerDataTime6(String time){
        long millis = new Date().getTime();
        if(TextUtils.isEmpty(time)){
            return millis;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = sdf.parse(time);
            if(date!=null){
                millis = date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String getServerDateTime(String time) {
        if(TextUtils.isEmpty(time)){
            return getFormatMillisecondDateTime(new Date());
        }
        long millis = 0;
        // Text containing a dot goes to the fractional-second parser, and anything else goes to
        // the plain `T` form. Both fall back to the current time, and the result is re-emitted as
        // `yyyy-MM-dd HH:mm:ss`.
        if(time.contains(".")){
            millis = parseServerDataTime4(time);
        }else{
            millis = parseServerDataTime6(time);
        }
        return getFormatMillisecondDateTime(new Date(millis));
    }

    //获取"2015-09-01 14:28:59"这样的字符串
    public static long parseDataTime5(String time) {
        long millis = new Date().getTime();
        if(TextUtils.isEmpty(time)){
            return millis;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(time);
            if(date!=null){
                millis = date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String getTransTime(String times) {
        String newTime = "";
        // A single `M` and `d` accept one- or two-digit month and day. A parse failure returns an
        // empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
        try {
            Date time = sdf.parse(times);
            newTime = getFormatMillisecondDateTime(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newTime;
    }

    // 周一为1，周日为7
    public static int  getToDayOfWeek () {

        Calendar c = Calendar.getInstance();
        int  day_of_week = c.get(Calendar.DAY_OF_WEEK);
        // `Calendar` counts Sunday as 1 and Monday as 2, so Sunday maps to 7 and every other day
        // shifts down by one.
        if (day_of_week == 1) {
            day_of_week = 7;
        } else {
            day_of_week = day_of_week - 1;
        }
        return day_of_week;
    }

    public static int  getTodayOfMonth () {
        Calendar c = Calendar.getInstance();
        int  day_of_month = c.get(Calendar.DAY_OF_MONTH);
        return day_of_month;
    }



    public static String getDateTimeDifference(String str) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str2 = "";
        try {
            long time = sdf.parse(str).getTime();
            long time2 = new Date().getTime();
            long j = time2 - time;
            // Hours are total elapsed hours, not taken modulo 24, and minutes are the remainder.
            // For example, 5,400,000 ms gives "1时30分". A time in the future gives negative values.
            int j2 = (int) ((j / 1000) / 3600);
            int j3 = (int) ((j / 1000 / 60) % 60);
            str2 = j2 + "时" + j3 + "分";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str2;
    }

    /**
     * 将当前时间转换为基于0点的分钟数
     */
    public static Integer getCurrentHourMinute() {
        Calendar calendar = Calendar.getInstance();
        // For example, 13:45 gives 13 × 60 + 45 = 825.
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    public static long parseDailyTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Parses from the start of the string with no try block, because the `ParsePosition`
        // overload reports failure through its result instead of a `ParseException`.
        return sdf.parse(time, new ParsePosition(0)).getTime();
    }
}
