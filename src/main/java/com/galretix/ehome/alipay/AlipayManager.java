package com.galretix.ehome.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Runs an Alipay payment. The SDK call blocks, so it runs on a worker thread; its result string
 * reaches the caller's handler as Message{what = SDK_PAY_FLAG (1), obj = result}, to be read with
 * PayResult.
 */
public class AlipayManager {
    private static final int SDK_PAY_FLAG = 1;

    private Activity mActivity;
    private Handler mHandler;

    private AlipayManager(Activity activity, Handler handler) {
        this.mActivity = activity;
        this.mHandler = handler;
    }

    public static AlipayManager getAlipayManager(Activity activity, Handler handler) {
        return new AlipayManager(activity, handler);
    }

    /**
     * @param orderCode the order's code, Alipay's out_trade_no
     * @param price     the amount in yuan, Alipay's total_fee
     */
    public void alipay(String orderCode, String subject, String body, String price) {
        final String orderInfo = getOrderInfo(orderCode, subject, body, price);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * The order in Alipay's key="value" form.
     */
    private String getOrderInfo(String orderCode, String subject, String body, String price) {
        return "out_trade_no=\"" + orderCode + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\"";
    }
}
