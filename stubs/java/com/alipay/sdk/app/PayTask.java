/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask). No payment is made: pay()
 * answers at once with the result string of a payment the user cancelled (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Runs a payment for the order string and returns Alipay's result string,
     * "resultStatus={...};memo={...};result={...}".
     */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
