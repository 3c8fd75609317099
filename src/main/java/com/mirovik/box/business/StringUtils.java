/*
 * Small static text helpers: a blank check, a lenient int parse, and a date reader that accepts
 * either the "/Date(ms)/" form or a plain "yyyy-MM-dd HH:mm:ss" timestamp.
 */
package com.mirovik.box.business;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /** "/Date(1389081600000)/" or "/Date(1389081600000+0800)/" */
    private static final Pattern JSON_DATE = Pattern.compile("Date\\((-?\\d+)([+-]\\d{4})?\\)");

    /**
     * 判断字符串是否为空: null, "" 或只含空白字符（空格、制表符、回车、换行）
     */
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input)) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only these four characters count as blank, so a string of form feeds or non-breaking
            // spaces is not empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 对象转整数: the text of obj as an int, or 0 when obj is null or not a number.
     */
    public static int toInt(Object obj) {
        if (obj == null) {
            return 0;
        }
        try {
            // trim() lets " 42 " give 42; "4.2", "abc" or a value beyond the int range throw
            // NumberFormatException and give 0.
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * JSON日期转Date. The milliseconds inside "/Date(...)/" are the instant itself; a zone
     * suffix such as "+0800" only says where it was written and does not move it. Text in the
     * form "yyyy-MM-dd HH:mm:ss" is read in the device time zone. Returns null for anything else.
     */
    public static Date ConvertJSONDateToJSDateObject(String jsonDate) {
        if (isEmpty(jsonDate)) {
            return null;
        }
        Matcher matcher = JSON_DATE.matcher(jsonDate);
        // find() searches anywhere in the text, so the surrounding slashes are optional;
        // "/Date(1389081600000+0800)/" gives group(1) = "1389081600000".
        if (matcher.find()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }
        try {
            // Reached only when no Date(...) form matched; a new SimpleDateFormat per call means
            // no instance is shared between threads, as SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonDate.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
