/*
 * Maps an integer payment channel code to its Chinese display label.
 */
package com.galretix.ehome.utils;

public class PayChannelUtils {
    /**
     * Codes 0 to 13 each set a label, with 0 being the undefined channel. Any other value,
     * negative or above 13, matches no case and returns the empty string set at the start.
     */
    public static String getChannel(int channel) {
        String result = "";
        switch (channel) {
            case 0:
                result = "未定义";
                break;
            case 1:
                result = "现金支付";
                break;
            case 2:
                result = "银行转账";
                break;
            case 3:
                result = "支付宝支付";
                break;
            case 4:
                result = "微信支付";
                break;
            case 5:
                result = "雇员代收";
                break;
            case 6:
                result = "会员账户支付";
                break;
            case 7:
                result = "大众点评";
                break;
            case 8:
                result = "美团";
                break;
            case 9:
                result = "新城物业";
                break;
            case 10:
                result = "百度糯米";
                break;
            case 11:
                result = "苏宁易购";
                break;
            case 12:
                result = "淘宝";
                break;
            case 13:
                result = "股东充值";
                break;
        }
        return result;
    }
}
