/*
 * Stand-in for the WeChat SDK's IWXAPI implementation. There is no WeChat in this build, and
 * payment is never made: a PayReq is answered at once as cancelled by the user (unpaid). Like
 * WeChat, the answer is delivered by starting the app's <package>.wxapi.WXPayEntryActivity with the
 * response in its extras; that activity's handleIntent call reads it back into a PayResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {

    private static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String KEY_OPEN_ID = "_wxapi_baseresp_openId";
    private static final String KEY_PREPAY_ID = "_wxapi_payresp_prepayid";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) {
            return false;
        }
        int type = intent.getIntExtra(KEY_COMMAND_TYPE, 0);
        if (type != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return false;
        }
        PayResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(KEY_ERR_CODE, 0);
        resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
        resp.openId = intent.getStringExtra(KEY_OPEN_ID);
        resp.prepayId = intent.getStringExtra(KEY_PREPAY_ID);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof PayReq)) {
            return false;
        }
        PayReq payReq = (PayReq) req;
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
        intent.putExtra(KEY_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
        intent.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        intent.putExtra(KEY_TRANSACTION, payReq.transaction);
        intent.putExtra(KEY_OPEN_ID, payReq.openId);
        intent.putExtra(KEY_PREPAY_ID, payReq.prepayId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
