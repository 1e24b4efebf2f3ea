package com.galretix.ehome.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.event.WeixinPayFailEvent;
import com.galretix.ehome.event.WeixinPaySucessEvent;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * WeChat's pay result screen. It has no layout: it reads the pay response from its Intent, tells
 * the pay screens through EventBus (WeixinPaySucessEvent when paid, WeixinPayFailEvent otherwise,
 * including a cancel) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EHomeApplication.weixinApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new WeixinPaySucessEvent());
            } else {
                EventBus.getDefault().post(new WeixinPayFailEvent());
            }
        }
        finish();
    }
}
