/*
 * Builds the service time text shown for an order entry. An OrderModel entry's own text is passed
 * through, while a ServiceModel entry's text is composed from its planned times.
 */
package com.galretix.ehome.utils;

import android.text.TextUtils;

import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.model.service.ServiceModel;

/**
 * 订单时间处理
 */

public class TimeUtils {
    /**
     * 返回订单的服务时间
     *
     * @param modelListEntity
     * @return
     */
    public static String getShowTime(OrderModel.ModelListEntity modelListEntity) {
        return modelListEntity.getServiceTime();
    }

    /**
     * 转换时间格式成 日期,hh:mm-hh:mm；两端均为整日时只返回日期
     *
     * @param modelListEntity
     * @return
     */
    public static String getShowTime(ServiceModel.ModelListEntity modelListEntity) {
        String planStartTime = modelListEntity.getPlanStartTime();
        String planEndTime = modelListEntity.getPlanEndTime();
        if (TextUtils.isEmpty(planStartTime) || TextUtils.isEmpty(planEndTime)) {
            return "订单时间错误";
        }
        LogUtils.e("TimeUtils", "endTime.length()=>" + planEndTime.length());
        // Both values need at least 19 characters, with the date in characters 0 to 9 and hh:mm in
        // 11 to 15; shorter values return the error text.
        if (planStartTime.length() < 19 || planEndTime.length() < 19)
            return "订单时间错误";
        // When both times fall exactly at midnight, only the start date is shown, even if the end
        // is on another day.
        if (planStartTime.endsWith("00:00:00") && planEndTime.endsWith("00:00:00"))
            return planStartTime.substring(0, 10);
        // For example, times ending in 09:00:00 and 11:30:00 give the start date followed by
        // ",09:00-11:30"; the end date is never shown.
        return planStartTime.substring(0, 10) + "," + planStartTime.substring(11, 16) + "-" + planEndTime.substring(11, 16);
    }
}
