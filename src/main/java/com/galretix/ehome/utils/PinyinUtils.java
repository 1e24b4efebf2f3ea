/*
 * Returns the upper-case first letter of a word for grouping, or a fixed fallback label.
 */
package com.galretix.ehome.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取首字母工具类
 */
public class PinyinUtils {


    /**
     * 首字符为英文字母时返回其大写，否则返回"定位"
     *
     * @return
     */
    public static String getFirstLetter(String word) {

        if (TextUtils.isEmpty(word)) {
            return "定位";
        }
        // Only the first character is tested, so "beijing" gives "B". A Chinese first character, a
        // digit or any symbol gives the same fallback as empty input.
        String s = word.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");

        Matcher m = p.matcher(s);
        if (m.matches()) {
            return s.toUpperCase();
        }
        if ("0".equals(s)) {
            return "定位";
        }
        return "定位";

    }
}
