/*
 * Static helpers for validating phone numbers and postcodes and for turning epoch times into
 * display strings. The String time overloads parse epoch seconds through NumberParse, multiply by
 * 1000 and pass the result to the millisecond overloads, which do the formatting.
 */
package com.quabevo.base.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class CommonHelper {

    // 手机号正则验证
    public static boolean checkPhoneNum(String number) {
        Pattern pattern = Pattern.compile("^1[3-8]\\d{9}$");
        return pattern.matcher(number).matches();
    }

    // 邮编正则验证
    public static boolean checkPostCode(String number) {
        Pattern pattern = Pattern.compile("^[1-9][0-9]{5}$");
        return pattern.matcher(number).matches();
    }

    // 最近时间处理
    public static String getRecentTime(String datetime) {
        // Unparseable input becomes 0, the epoch, so it always prints as a fixed date.
        long time = NumberParse.parseLong(datetime) * 1000;
        return getRecentTime(time);
    }

    // 最近时间处理
    public static String getRecentTime(long datetime) {
        String result = "刚刚";
        final long[] times = {86400000, 3600000, 60000, 1000};
        final String[] names = {"%d天前", "%d小时前", "%d分钟前", "%d秒前"};
        long diff = System.currentTimeMillis() - datetime;
        // Future times and anything older than seven days get a date; exactly seven days still
        // reads 7天前.
        if (diff < 0 || diff > times[0] * 7) {
            // 超出一周显示固定日期，如05月15日
            result = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(datetime);
        } else {
            // Units are tried largest first and the first fit wins: a diff of 7,500,000 ms is
            // under a day but at least an hour, giving 2小时前. Anything under a second keeps 刚刚.
            for (int i = 0; i < times.length; i++) {
                if (diff >= times[i]) {
                    result = String.format(names[i], (int) (diff / times[i]));
                    break;
                }
            }
        }
        return result;
    }

    // 日期格式字符串转换
    public static String formatTime(String pattern, String datetime) {
        // Unparseable input falls back to now, taken in seconds to match the scaling below.
        long time = NumberParse.parseLong(datetime, System.currentTimeMillis() / 1000) * 1000;
        return formatTime(pattern, time);
    }

    // 日期格式字符串转换
    public static String formatTime(String pattern, long datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(datetime);
    }

    // 打印Map
    public static void ergodicMap(Map<Object, Object> map) {
        Set<Map.Entry<Object, Object>> set = map.entrySet();
        Iterator<Map.Entry<Object, Object>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, Object> entry = iterator.next();
            System.out.println(entry.getKey() + ":" + entry.getValue());
        }
    }

    // 初始化字串
    public static String initValue(String source, String defVal) {
        // Whitespace-only text is not empty and is returned unchanged.
        if (source == null || TextUtils.isEmpty(source)) {
            return defVal;
        }
        return source;
    }
}
