/*
 * Drives sign-in by phone number and SMS code. Text watchers control the two buttons: the code
 * button turns on only for an 11-character entry starting with 1, and the login button only once a
 * 4-character code is also present. Requesting a code starts a 60-second countdown and posts a
 * MemberSendAuthCode request, while an SMS receiver registered in initViewsAndEvents pulls a
 * 4-digit code from matching messages and passes it to the main-thread handler, which fills the
 * code field. Login requires the agreement checkbox, posts MemberLogin, and on success fills and
 * saves the LoginUserBean singleton, posts events and finishes.
 */
package com.galretix.ehome.activity.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.view.ClearEditText;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.event.LoginSuccessEvent;
import com.galretix.ehome.event.RequestIsHaveMessageEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.NewLoginModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.utils.BaseUtils;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends EHomeBaseWithTopBarActivity {

    /**
     * Registered in initViewsAndEvents and unregistered in onDestroy; the two calls must stay
     * paired, since unregisterReceiver throws for a receiver that is not registered.
     */
    private SmsBroadcastReceiver mSmsReceiver;
    @ViewInject(R.id.login_phone_et)
    ClearEditText login_phone_et;
    @ViewInject(R.id.get_ver_code_btn)
    Button get_ver_code_btn;
    @ViewInject(R.id.ver_code_et)
    EditText ver_code_et;
    @ViewInject(R.id.do_login_register_btn)
    Button do_login_register_btn;
    /**
     * Used for the agreement prompt and the wrong-code message; it is set up in initViewsAndEvents
     * so that neither a touch outside nor back closes it.
     */
    private NoticeDialog mNoticeDialog;
    @ViewInject(R.id.desc_cb)
    CheckBox desc_cb;
    /**
     * Created in initViewsAndEvents and started each time a code is requested; it owns the code
     * button's label while it runs.
     */
    private TimeCount countDown;
    /**
     * Message.what tag the SMS receiver uses to pass an extracted code to handler.
     */
    private static final int VER_CODE_MSG = 1;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("立即登录");
        mSmsReceiver = new SmsBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        //添加一个值，设置匹配的动作的字符串。
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        //设置一个优先级
        filter.setPriority(Integer.MAX_VALUE);
        //注册广播接收器
        registerReceiver(mSmsReceiver, filter);
        mNoticeDialog = new NoticeDialog(this);
        mNoticeDialog.setCanceledOnTouchOutside(false);
        mNoticeDialog.setCancelable(false);
        desc_cb.setEnabled(true);
        // 60000 ms in total with 1000 ms ticks, so the button label counts down in whole seconds
        // from about 60.
        countDown = new TimeCount(60000, 1000);
        // Both buttons start disabled, and only the text watchers below turn them on.
        get_ver_code_btn.setEnabled(false);
        do_login_register_btn.setEnabled(false);
        login_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An 11-character entry whose first character is 1, e.g. 13800000000, enables only
                // the code button; 23800000000 or a 10-character entry disables both. While the
                // countdown runs, onTick disables the code button again at its next tick.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() == 11) {
                    if (!TextUtils.equals(s.toString().substring(0, 1), "1")) {
                        get_ver_code_btn.setEnabled(false);
                        do_login_register_btn.setEnabled(false);
                    } else {
                        get_ver_code_btn.setEnabled(true);
                    }

                } else {
                    get_ver_code_btn.setEnabled(false);
                    do_login_register_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ver_code_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only lengths are checked here: phone 13800000000 with code 1234 enables login,
                // while a 3- or 5-character code disables it.
                if (!TextUtils.isEmpty(login_phone_et.getText().toString()) && login_phone_et.getText().toString().length() == 11 && !TextUtils.isEmpty(s.toString()) && s.toString().length() == 4) {
                    do_login_register_btn.setEnabled(true);
                } else {
                    do_login_register_btn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    /**
     * Bound to the code button through the xUtils Event annotation.
     */
    @Event(R.id.get_ver_code_btn)
    private void getVerCode(View view) {
        // Without a network, the countdown is not started, so the user can retry at once.
        if (!BaseUtils.isNetworkAvailable(this)) {
            showToast("网络错误");
            return;
        }
        // The countdown starts before the request is sent, so the button stays locked for the full
        // 60 seconds even if the request fails.
        countDown.start();
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserPN", login_phone_et.getText().toString());
        // Sends the phone as UserPN. Result type 1 means the code was sent, and any other type
        // shows the server's message.
        RequestUtils.makeRequestParamsNew(params, "MemberSendAuthCode", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {

                    if (requestBackModel.getResultType() == 1) {

                        showToast("发送验证码成功");
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }

            }

            @Override
            public void errorData(VolleyError error) {
                // Transport failures land here, and the countdown keeps running.
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Receives codes posted by SmsBroadcastReceiver and writes them into the code field on the
     * thread that built the activity. Setting the text fires the code watcher, which can enable
     * login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VER_CODE_MSG://得到验证码
                    String code = msg.getData().getString("messagecode");
                    LogUtils.d("得到的code", String.valueOf(!TextUtils.isEmpty(code)));
                    if (!TextUtils.isEmpty(code)) {
                        ver_code_et.setText(code);
                        // Puts the cursor after the inserted code, e.g. at position 4 for a
                        // 4-digit code.
                        ver_code_et.setSelection(code.length());
                        ver_code_et.requestFocus();
                    }
                default:
                    break;
            }

        }
    };

    @Event(R.id.do_login_register_btn)
    private void startLogin(View view) {
        // The agreement checkbox is checked first. Without it, only the notice is shown, and no
        // loading dialog or request is started.
        if (!desc_cb.isChecked()) {
            mNoticeDialog.setDesc("请勾选同意《e家政用户协议》 \n否则无法登录");
            mNoticeDialog.show();
            return;
        }

        // Both callbacks below dismiss this loading dialog.
        showLoadingDialog();
        HashMap<String, Object> mHashMap = new HashMap<>();

        mHashMap.put("UserPN", login_phone_et.getText().toString());
        mHashMap.put("AuthCode", ver_code_et.getText().toString());
        // OS version, app version and device model are sent alongside the phone and code.
        mHashMap.put("OSVersion", DeviceUtils.getSDKVersionName());
        mHashMap.put("AppVersion", AppUtils.getAppVersionName());
        mHashMap.put("PhoneModels", DeviceUtils.getModel());
        // The logged copy drops AuthCode so the one-time code stays out of the log; the request
        // itself still sends mHashMap with the code.
        HashMap<String, Object> logParams = new HashMap<>(mHashMap);
        logParams.remove("AuthCode");
        LogUtils.e(TAG_LOG, logParams.toString());
        // Result type 1 means the login was accepted. Any other type shows the wrong-code notice,
        // whatever message the server sent.
        RequestUtils.makeRequestParamsNew(mHashMap, "MemberLogin", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "requestBackModel==>resultType=>" + requestBackModel.getResultType());
                dismissLoadingDialog();
                if (requestBackModel != null) {

                    if (requestBackModel.getResultType() == 1) {
                        showToast("登录成功");
                        // StringConverter is registered for String fields before the data payload
                        // is parsed into NewLoginModel.
                        GsonBuilder gsonb = new GsonBuilder();
                        gsonb.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = gsonb.create();
                        NewLoginModel mNewLoginModel = gson.fromJson(requestBackModel.getDatas(), NewLoginModel.class);
                        if (mNewLoginModel == null) {
                            showToast("数据异常");
                            return;
                        }
                        // User type 2 is refused with a prompt to use the other client, and the
                        // screen closes without storing anything.
                        if (mNewLoginModel.getUserType() == 2) {
                            // 阿姨端登录失败
                            showToast("您是阿姨，请下载阿姨客户端~");
                            finish();
                        } else {
                            // 登录成功

                            if (mNewLoginModel.isBlacklist()) {
                                showToast("登录失败，请联系客服");
                                return;
                            }
                            // The singleton is reset first so no field from a previous account
                            // survives, then it is filled and persisted by save. The phone number
                            // comes from the input field, not from the response.
                            LoginUserBean.getInstance().reset();
                            LoginUserBean.getInstance().setToken(mNewLoginModel.getToken());
                            LoginUserBean.getInstance().setAccountBalance(mNewLoginModel.getAccountBalance());
                            LoginUserBean.getInstance().setEmployeId(mNewLoginModel.getEmployeId());
                            LoginUserBean.getInstance().setFreezingAmount(mNewLoginModel.getFreezingAmount());
                            LoginUserBean.getInstance().setLogin(true);
                            LoginUserBean.getInstance().setMemberId(mNewLoginModel.getMemberId());
                            LoginUserBean.getInstance().setUserId(mNewLoginModel.getUserId());
                            LoginUserBean.getInstance().setUserType(mNewLoginModel.getUserType());
                            LoginUserBean.getInstance().setVIP(mNewLoginModel.isVIP());
                            LoginUserBean.getInstance().setVIPActiveTime(mNewLoginModel.getVIPActiveTime());
                            LoginUserBean.getInstance().setTotalAccountBalance(mNewLoginModel.getTotalAccountBalance());
                            LoginUserBean.getInstance().setPhone(login_phone_et.getText().toString());
                            LoginUserBean.getInstance().setVIPActiveTimeTip(mNewLoginModel.getVIPActiveTimeTip());
                            LoginUserBean.getInstance().setUserName(mNewLoginModel.getUserName());
                            LoginUserBean.getInstance().save();

                            // Events are posted after save, so subscribers that read LoginUserBean
                            // see the new account. RequestIsHaveMessageEvent carries the new user
                            // id.
                            EventBus.getDefault().post(new RequestIsHaveMessageEvent(mNewLoginModel.getUserId()));
                            //友盟登录统计
                            MobclickAgent.onProfileSignIn(login_phone_et.getText().toString());
                            EventBus.getDefault().post(new LoginSuccessEvent());
                            finish();
                        }

                    } else {

                        mNoticeDialog.setDesc("验证码错误，请重新输入");
                        mNoticeDialog.show();
                    }


                } else {
                    showToast("请求失败");
                }

            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Both agreement links open the same screen and differ only in the type extra: 0 here and 1
     * for look_agreement_btn.
     */
    @Event(R.id.agreement)
    private void goDesc(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        go(AggreementActivity.class, bundle);
    }

    @Event(R.id.look_agreement_btn)
    private void goAgreement(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        go(AggreementActivity.class, bundle);
    }

    /**
     * A non-static inner class, so it can reach handler and patternCode. It sees incoming SMS
     * broadcasts for as long as it stays registered.
     */
    class SmsBroadcastReceiver extends BroadcastReceiver {

        public SmsBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                //返回一个Bundle包含盈动态配载在短信中的对象
                Bundle bundle = intent.getExtras();
                // The pdus extra holds one raw PDU per message part; a missing or empty array
                // means there is nothing to read.
                Object[] objs = (Object[]) bundle.get("pdus");
                if (objs == null || objs.length == 0) {
                    return;
                }
                //找到动态数组中的SmsMessage 对象
                for (Object obj : objs) {
                    //通过android提供的类，从pdu对象中检索
                    byte[] pdu = (byte[]) obj;
                    // Each PDU is decoded and checked on its own. Only bodies containing the
                    // marker text are scanned, and each code found is sent as a separate message.
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    //这方法能获得短信内容
                    String content = sms.getMessageBody();
                    if (content.contains("e家政")) {
                        String verCode = patternCode(content);
                        if (!TextUtils.isEmpty(verCode)) {
                            Message message = new Message();
                            message.what = VER_CODE_MSG;
                            Bundle data = new Bundle();
                            data.putString("messagecode", verCode);
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as null extras or a PDU that is not a byte array, is
                // printed and the broadcast is ignored.
                e.printStackTrace();
            }
        }
    }

    // 提取短信中独立的4位数字验证码
    private String patternCode(String patternContent) {
        // Null or empty content returns null, which the receiver treats as no code.
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        // The lookarounds require the four digits not to touch other digits. For example, "code
        // 1234, valid 5 min" yields 1234, "123456" yields nothing, and the first qualifying group
        // wins.
        Pattern p = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");
        Matcher matcher = p.matcher(patternContent);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }


    /**
     * Controls the code button: onTick keeps it disabled with a seconds label, and onFinish
     * restores the label and enables it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_ver_code_btn.setText("获取验证码");
            get_ver_code_btn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_ver_code_btn.setEnabled(false);
            // The value is whole seconds by integer division, e.g. 45300 ms remaining shows 45.
            get_ver_code_btn.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
        // Stops the timer so its callbacks no longer touch the views, and unregisters the receiver
        // registered in initViewsAndEvents.
        countDown.cancel();
        unregisterReceiver(mSmsReceiver);
    }
}
