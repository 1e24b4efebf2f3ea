/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase.BaseResp): WeChat's answer
 * to a request, delivered to the app's entry activity.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
