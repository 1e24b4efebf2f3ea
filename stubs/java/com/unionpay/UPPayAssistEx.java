/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay.UPPayAssistEx). No payment is made:
 * the phone has no built-in pay (getSEPayInfo answers onError), and a pay opens the stand-in pay
 * screen (com.unionpay.uppay.PayActivity) for result, which answers at once through the caller's
 * onActivityResult with extra "pay_result" = "cancel" (unpaid).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    private static final int PAY_REQUEST_CODE = 10;

    /**
     * Answers later on the main thread, through onError: no SE pay on this phone.
     */
    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, null, "01", "no SE pay on this device");
            }
        });
        return PLUGIN_VALID;
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return startSEPay(activity, spId, sysProvider, orderInfo, mode, null);
    }

    public static int startSEPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode,
                                 String seType) {
        Intent intent = new Intent(activity, PayActivity.class);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
