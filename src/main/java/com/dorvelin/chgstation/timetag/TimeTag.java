/*
 * Represents a point in time as milliseconds, alongside cached year, zero-based month and
 * day-of-month fields. Each constructor and increaseDay sets mMillis and refreshes those three
 * fields through a Calendar. The static helpers format millisecond values, parse server-style
 * timestamps back into tags, and describe the span between two tags. The formatters are static
 * SimpleDateFormat instances shared by all callers.
 */
package com.dorvelin.chgstation.timetag;

import com.dorvelin.common.CalcUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description:  时间标记工具类.<br>
 */
public class TimeTag implements Serializable {
    private static final long serialVersionUID = 1007858662366149524L;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, a fixed 24-hour day.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Months are zero-based, so (2014, 1, 1) is February 1, 2014. Its time of day comes from the
     * clock when the class loads, and NOW_TAG is also fixed at that moment.
     */
    public static final TimeTag START_TAG = new TimeTag(2014, 1, 1);
    public static final TimeTag NOW_TAG = new TimeTag();

    private static final int MIN_YEAR = 1900;
    private static final int MIN_MONTH = 0;
    private static final int MAX_MONTH = 12;
    private static final int MIN_DAY = 0;
    private static final int MAX_DAY = 31;

    private long mMillis;
    private int mYear;
    /**
     * Zero-based month, the same as Calendar.MONTH.
     */
    private int mMouth;
    private int mDay;

    /**
     * These formatters are static and shared, so every tag and helper uses the same instances.
     */
    private static SimpleDateFormat SEND_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The last field holds milliseconds.
     */
    private static SimpleDateFormat RECV_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    public static SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TimeTag(Calendar calendar) {
        mMillis = calendar.getTimeInMillis();
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public TimeTag(long millis) {
        mMillis = millis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public TimeTag(int year, int month, int day) {
        if (year < MIN_YEAR) {
            throw new IllegalArgumentException("year必须在1900年以上");
        }
        if (month < MIN_MONTH || month > MAX_MONTH) {
            throw new IllegalArgumentException("mouth必须在0到12之间");
        }
        if (day < MIN_DAY || day > MAX_DAY) {
            throw new IllegalArgumentException("day必须在0到31之间");
        }

        mYear = year;
        mMouth = month;
        mDay = day;

        // Calendar.set(y, m, d) keeps the current hour, minute and second, so mMillis includes
        // today's time of day. With the default lenient Calendar, a month of 12 or a day of 0
        // rolls into the neighbouring month in mMillis.
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMouth, mDay);
        mMillis = calendar.getTimeInMillis();
    }

    public static TimeTag currentTag() {
        return new TimeTag();
    }

    private TimeTag() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mMillis = calendar.getTimeInMillis();
    }

    public void increaseDay(int amount) {
        Calendar calendar = Calendar.getInstance();
        // The int amount is promoted to long before the multiply. Adding 2 moves exactly
        // 172,800,000 ms, which counts whole 24-hour blocks rather than calendar days. A negative
        // amount moves backward.
        mMillis += amount * DAY_MILLIS;
        calendar.setTimeInMillis(mMillis);
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public long getMillis() {
        return mMillis;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMouth;
    }

    public int getDay() {
        return mDay;
    }

    @Override
    public String toString() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mMillis);
        // Formats only the date part, e.g. "2014-02-01".
        return SEND_FORMAT.format(c.getTime());
    }

    /**
     * Expects text like "2014-02-01 08:30:00.5". Text that does not parse returns null instead of
     * throwing.
     */
    public static TimeTag parseTag(String str) {
        Date date;
        try {
            date = RECV_FORMAT.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            return new TimeTag(c);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Argument order does not matter because the difference is made absolute. A delta of 45,000 ms
     * gives minute 0, so "45秒钟". A delta of 150,000 gives 2 minutes and hour ≈ 0.04, so "2分钟". A
     * delta of 5,400,000 gives hour 1.5, which CalcUtil.twoDecimal formats before "小时". A null tag
     * yields "0秒".
     */
    public static String getSpanStr(TimeTag start, TimeTag end) {
        if (start == null || end == null) {
            return "0秒";
        }

        long s = start.mMillis;
        long e = end.mMillis;
        String res;
        final long delta = Math.abs(s - e);
        long second = delta / 1000;
        long minute = delta / (60 * 1000);
        double hour = delta / (60 * 1000 * 60.0);
        if (minute == 0) {
            res = second + "秒钟";
        } else {
            if (hour < 1) {
                res = minute + "分钟";
            } else {
                res = CalcUtil.twoDecimal(hour) + "小时";
            }
        }
        return res;
    }

    public static String millisToStr(long millis, SimpleDateFormat format) {
        // Zero or negative millis are treated as unknown and return "未知" instead of a formatted
        // date.
        if (millis <= 0) {
            return "未知";
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            return format.format(c.getTime());
        }
    }

    public static String millisToStr(long millis) {
        return millisToStr(millis, SEND_FORMAT);
    }

    /**
     * Includes hours and minutes, unlike toString, which shows the date only.
     */
    public String getDisplayStr() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mMillis);
        return DISPLAY_FORMAT.format(c.getTime());
    }


}
