/*
 * Formats numbers for display by rounding half up through BigDecimal and then printing with
 * DecimalFormat, and parses strings to double with 0 as the fallback.
 */
package com.galretix.ehome.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CustomStringUtils {

    /**
     * @param d
     * @return 返回格式化后的String数字0.00 保留两位小数
     */
    public static String getFormatDouble(double d) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
        // below 2.675, rounds to "2.67", while 0.125 rounds to "0.13".
        BigDecimal bigDecimal = new BigDecimal(d);

        DecimalFormat decimalFormat = new DecimalFormat("0.00");


        return decimalFormat.format(
                bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue());
    }

    /**
     * @param d
     * @return 返回格式化后的String数字0 不保留小数
     */
    public static String getFormatDoubleNoPoint(double d) {
        BigDecimal bigDecimal = new BigDecimal(d);
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return decimalFormat.format(
                bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP)
                        .doubleValue());
    }

    /**
     * @param str 格式化String
     * @return 返回格式化后的String数字0.00 保留两位小数
     */
    public static String getFormatDouble(String str) {
        // Null or empty input gives "0.00"; any other text BigDecimal rejects, such as "abc" or "
        // 1", throws NumberFormatException.
        if (TextUtils.isEmpty(str)) {
            return "0.00";
        }
        // The string constructor is exact, so "2.675" rounds to "2.68", unlike the double
        // overload.
        BigDecimal bigDecimal = new BigDecimal(str);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(
                bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue());
    }

    /**
     * 字符串转double
     *
     * @param str
     * @return
     */
    public static double getDoubleFromStr(String str) {
        double result = 0;
        try {
            // Null input throws NullPointerException and bad text throws NumberFormatException;
            // both are caught, so either case returns 0.
            result = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
