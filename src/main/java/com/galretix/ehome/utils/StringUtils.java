/*
 * Shortens a city or district name by dropping its last character.
 */
package com.galretix.ehome.utils;

/**
 * 返回字符串工具类
 */

public class StringUtils {
    /**
     * //判断区县并返回响应的城市或者区县
     *
     * @param cityName
     * @param districtName
     * @return
     */
    public static String extractLocation(String cityName, String districtName) {
        String location;//定义返回的定位名称
        // The district name is used when it contains the county character, otherwise the city
        // name. Whichever name is chosen must be non-empty, because substring throws on an empty
        // one.
        if (districtName.contains("县")) {
            location = districtName.substring(0, districtName.length() - 1);
        } else {
            location = cityName.substring(0, cityName.length() - 1);
        }
        return location;
    }
}
