/*
 * Formatting helpers. They round Doubles to a fixed precision through DecimalFormat, turn
 * yyyy-MM-dd HH:mm:ss strings into relative time text, format dates, map null strings to empty
 * ones and sort station lists in place. The formatters are shared static instances used by every
 * call.
 */
package com.dorvelin.common;

import com.dorvelin.entity.ChgStationEntity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 计算工具类
 */
public class CalcUtil {

    /**
     * Locale.US symbols force '.' as the decimal separator, so Double.parseDouble can read the
     * output whatever the device locale.
     */
    public final static DecimalFormat THREE_Decimal_FORMAT = new DecimalFormat("######0.000", DecimalFormatSymbols.getInstance(Locale.US));
    public final static DecimalFormat TWO_Decimal_FORMAT = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
    /**
     * "#.0" drops the leading zero: 0.26 formats as ".3", which parseDouble still reads as 0.3.
     */
    public final static DecimalFormat ONE_Decimal_FORMAT = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));

    public final static SimpleDateFormat FRIEND_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat MAOPAO_FORMAT = new SimpleDateFormat("MM/dd HH:mm");
    public final static SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 格式化时间至××秒前、××分钟前、××小时前、××天前等样式
     *
     * @param timeStr
     * @return
     */
    public static String getFriendlyTime(String timeStr) {
        //TODO:时间格式化不应该放到Calc包里面
        try {
            Date date = DATA_FORMAT.parse(timeStr);
            long last = date.getTime();
            long now = Calendar.getInstance().getTimeInMillis();
            // Each step uses integer division, which truncates: 3,700 s gives minute 61 and hour
            // 1, so the result is 1小时前.
            long second = (now - last) / 1000;
            long minute = second / 60;
            if (minute == 0) {
                return second + "秒前";
            }
            long hour = minute / 60;
            if (hour == 0) {
                return minute + "分钟前";
            }
            long day = hour / 24;
            if (day == 0) {
                return hour + "小时前";
            }
            // One to ten days are shown as relative text; eleven days or more show the yyyy-MM-dd
            // date. A time 30 s in the future gives -30秒前.
            if (day <= 10) {
                return day + "天前";
            }
            return FRIEND_FORMAT.format(date);
        } catch (ParseException e) {
            //ignore
        }
        // Text that DATA_FORMAT cannot parse is returned unchanged.
        return timeStr;
    }

    /**
     * 格式化时间
     *
     * @param timeMills
     * @param format
     * @return
     */
    public static String formatDate(long timeMills, DateFormat format) {
        Date date = new Date(timeMills);
        return format.format(date);
    }

    public static Double threeDecimal(Double oldD) {
        if (oldD == null) return null;
        // Rounds by formatting and then parsing: 2.34567 becomes "2.346" and then 2.346. A null
        // input is returned as null.
        return Double.parseDouble(THREE_Decimal_FORMAT.format(oldD));
    }

    public static Double twoDecimal(Double oldD) {
        if (oldD == null) return null;
        return Double.parseDouble(TWO_Decimal_FORMAT.format(oldD));
    }

    public static Double oneDecimal(Double oldD) {
        if (oldD == null) return null;
        return Double.parseDouble(ONE_Decimal_FORMAT.format(oldD));
    }

    public static String getNoNullStr(String oldStr) {
        if (oldStr == null) return "";
        return oldStr;
    }

    public static List<ChgStationEntity> sortStation(List<ChgStationEntity> stations, ComparatorStationModel order) {
        // Sorts the caller's list in place and returns that same instance.
        Collections.sort(stations, order);
        return stations;
    }

}
