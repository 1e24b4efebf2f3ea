/*
 * Shows the price breakdown of one unpaid order, counts down its payment window and lets the user
 * pay or freeze the amount through a channel picked from a server-supplied list. getBundleExtras
 * reads the order id and mode flags. initViewsAndEvents then starts three independent requests:
 * the order price info, the refreshed user balance, and a UnionPay SE query whose callback, on
 * success or error, requests the channel list. Pressing the commit button sends the selected
 * channel to the balance, Alipay, WeChat or UnionPay flow. Results come back through the Handler,
 * EventBus events or onActivityResult, and every success path ends in payFinish. The shared fields
 * mNoPayOrderInfoModel, balance, seType, isCycle and OrderDivision steer labels, filtering and
 * which request runs.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.view.dialog.NormalDialog;
import com.ehome.baselibrary.view.dialog.OnBtnClickL;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.adapter.TimeAdapter;
import com.galretix.ehome.adapter.order.PayChannelAdapter;
import com.galretix.ehome.alipay.AlipayManager;
import com.galretix.ehome.alipay.PayResult;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.event.RechargeBalanceEvent;
import com.galretix.ehome.event.WeixinPayFailEvent;
import com.galretix.ehome.event.WeixinPaySucessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.NewLoginModel;
import com.galretix.ehome.model.PayChannelListModel;
import com.galretix.ehome.model.TnModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.NoPayOrderInfoModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.NormalPayNoticeDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.VipNoticeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the click listener for the commit button only; other views get their own listeners. The
 * public onEventMainThread methods are EventBus handlers, reached because isBindEventBus returns
 * true.
 */
public class SelectPayModeActivity extends EHomeBaseWithTopBarActivity implements View.OnClickListener {
    /**
     * The Handler acts only on messages whose what equals this value; any other code falls to
     * default and is dropped.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Fields marked ViewInject are bound by xUtils to views in the layout that
     * getContentViewLayoutID returns.
     */
    @ViewInject(R.id.tvOrderAmount)
    TextView tvOrderAmount;
    @ViewInject(R.id.btnOrderCommit)
    Button btnOrderCommit;
    @ViewInject(R.id.service_price_detail_tv)
    TextView service_price_detail_tv;
    @ViewInject(R.id.sale_price_detail_tv)
    TextView sale_price_detail_tv;
    @ViewInject(R.id.pay_price_detail_tv)
    TextView pay_price_detail_tv;
    @ViewInject(R.id.pay_channel_lv)
    ListView pay_channel_lv;
    /**
     * Counts down the remaining payment time; when it reaches its end the activity finishes.
     */
    @ViewInject(R.id.count_view)
    CountdownView count_view;
    /**
     * Lists time-slot prices and replaces service_price_detail_tv when the order uses time-sharing
     * pricing.
     */
    @ViewInject(R.id.time_lv)
    ListView time_lv;
    /**
     * time_ll and time_line are hidden when OrderDivision is 2.
     */
    @ViewInject(R.id.time_ll)
    LinearLayout time_ll;
    @ViewInject(R.id.time_line)
    View time_line;

    /**
     * Visible only when the order carries a full-cut promotion.
     */
    @ViewInject(R.id.full_cut_ll)
    LinearLayout full_cut_ll;

    @ViewInject(R.id.full_cut_tv)
    TextView full_cut_tv;

    @ViewInject(R.id.full_cut_detail_tv)
    TextView full_cut_detail_tv;

    /**
     * Hidden for cycle orders, which are frozen from the balance and not paid through a chosen
     * channel.
     */
    @ViewInject(R.id.pay_channel_title_ll)
    LinearLayout pay_channel_title_ll;


    /**
     * Switches between the freeze-amount and amount-due labels depending on isCycle.
     */
    @ViewInject(R.id.pay_money_title_tv)
    TextView pay_money_title_tv;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread. It is passed to AlipayManager in onClick, and messages
     * carry the raw Alipay result string in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Closes the loading dialog opened when Alipay was launched, whatever the
                    // outcome.
                    dismissLoadingDialog();
                    // The cast expects obj to be a String; any other object throws
                    // ClassCastException here.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Opens the success dialog; the screen closes only when the user taps it.
                        payFinish();
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {

                            showToast("支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToast("支付未完成");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    // 循环单提示
    private VipNoticeDialog mNoticeDialogVip;
    // 普通订单 余额不足提示
    private NormalPayNoticeDialog mNormalPayNoticeDialog;
    // 支付成功提示弹窗
    private NoticeDialog mPaySuccessDialog;
    /**
     * Used as Body and Attach for WeChat and as both text arguments for Alipay; getBundleExtras
     * replaces a null or empty value with a default label.
     */
    private String serviceName = "";
    /**
     * 支付渠道适配器
     */
    private PayChannelAdapter mPayChannelAdapter;
    /**
     * Backing list shared with mPayChannelAdapter. requestPayChannel clears and refills it in
     * place, and onClick indexes it by the adapter's checked position.
     */
    private List<PayChannelListModel> mPayChannelListModels = new ArrayList<PayChannelListModel>();

    // 用户余额
    private double balance = 0.00;
    /**
     * Parses the server's order time in the device's default time zone; a string in another format
     * throws ParseException inside requestNoPayOrderInfo.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_pay_mode;
    }

    @Override
    protected boolean isBindEventBus() {
        // Returning true asks the base class to bind this activity to EventBus; the WeChat and
        // recharge event handlers below rely on it.
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing extras fall back to the Bundle defaults: null strings, false for isCycle and
        // isSelectEmployee, and 0 for OrderDivision.
        orderId = extras.getString("pay_order");
        serviceName = extras.getString("serviceName");
        isCycle = extras.getBoolean("isCycle");
        isSelectEmployee = extras.getBoolean("isSelectEmployee");
        if(TextUtils.isEmpty(serviceName)){
            serviceName = "服务收费";
        }
        // OrderDivision 2 hides the time section, skips the countdown and drops the balance
        // channel. Value 1 is the only one that locks payment after the window expires.
        OrderDivision = extras.getInt("OrderDivision");

    }

    /**
     * When true and the order is not a cycle order, payFinish posts index 3.
     */
    private boolean isSelectEmployee;

    @Override
    protected void initViewsAndEvents() {
        // Labels are set before the order id check, so the screen still shows the right mode when
        // the id is missing.
        if (isCycle) {
            btnOrderCommit.setText("确认冻结");
            topbar.setTitle("待冻结订单");
            pay_money_title_tv.setText("冻结金额");
            pay_channel_title_ll.setVisibility(View.GONE);
        } else {
            btnOrderCommit.setText("确认支付");
            topbar.setTitle("支付订单");
            pay_money_title_tv.setText("应付金额");
            pay_channel_title_ll.setVisibility(View.VISIBLE);
        }
        // With no order id none of the requests below run, the channel list stays empty, and
        // onClick returns at its guard.
        if (TextUtils.isEmpty(orderId)) {
            showToast("数据异常");
            return;
        }
        // Stays disabled until order info arrives and the payment window check passes.
        btnOrderCommit.setEnabled(false);
        mPayChannelAdapter = new PayChannelAdapter(this, R.layout.item_pay_channel, mPayChannelListModels);
        pay_channel_lv.setAdapter(mPayChannelAdapter);
        pay_channel_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the chosen row in the adapter; onClick later reads the same position to
                // pick the channel.
                mPayChannelAdapter.setCheckedPosi(position);
            }
        });
        // Cached balance used until getNewUserInfo returns a fresh value.
        balance = LoginUserBean.getInstance().getAccountBalance();
        // The order info, user info and SE/channel requests run concurrently, and their replies
        // may arrive in any order.
        requestNoPayOrderInfo();
        btnOrderCommit.setOnClickListener(this);
        if(OrderDivision == 2){
            time_ll.setVisibility(View.GONE);
            time_line.setVisibility(View.GONE);
        }
        getNewUserInfo();
        // The channel list is requested only from the SE callbacks, so seType is set before
        // PaymentChannelList is called.
        setPayInfoCallBack();
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNoticeDialogVip != null) {
            mNoticeDialogVip.dismiss();
        }
        if (mPaySuccessDialog != null) {
            mPaySuccessDialog.dismiss();
        }
        if (mNormalPayNoticeDialog != null) {
            mNormalPayNoticeDialog.dismiss();
        }
    }

    /**
     * 请求订单信息
     */
    private void requestNoPayOrderInfo() {
        // Sends the order id to GetNonPaymentOrderPriceInfo and fills the countdown, button state
        // and price rows from the parsed NoPayOrderInfoModel.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("OrderId", orderId);
        RequestUtils.makeRequestParamsNew(params, "GetNonPaymentOrderPriceInfo", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "requestNoPayOrderInfo==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    // Only result type 1 is parsed; any other type shows the server's message and
                    // leaves the button disabled.
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        try {
                            Gson gson = new Gson();
                            mNoPayOrderInfoModel = gson.fromJson(requestBackModel.getDatas(),
                                    NoPayOrderInfoModel.class);

                            if (mNoPayOrderInfoModel != null) {
                                // 倒计时3分钟，从下单时间算起
                                Date curDate = new Date(System.currentTimeMillis());
                                Date orderTime = sdf.parse(mNoPayOrderInfoModel.getOrderTime());
                                // The window is 3 minutes (180000 ms) from the order time. An
                                // order placed 50 s ago gives 180000 - 50000 = 130000 ms; one
                                // placed 4 minutes ago gives -60000.
                                long until = 3 * 60 * 1000 - (curDate.getTime() - orderTime.getTime());
                                // Only OrderDivision 1 locks the button on timeout and clamps
                                // until to 0. For other divisions an expired window still enables
                                // payment.
                                if (until <= 0 && OrderDivision==1) {
                                    btnOrderCommit.setEnabled(false);
                                    btnOrderCommit.setText("支付超时，请重新下单");
                                    until = 0;
                                } else {
                                    btnOrderCommit.setEnabled(true);
                                    if (isCycle) {
                                        btnOrderCommit.setText("确认冻结");
                                    } else {
                                        btnOrderCommit.setText("确认支付");
                                    }
                                }
                                // Division 2 orders get no countdown, so they are never closed by
                                // time.
                                if(OrderDivision!=2){
                                    count_view.start(until);
                                    count_view.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                        @Override
                                        public void onEnd(CountdownView cv) {
                                            // Closes the screen without posting any event or
                                            // showing a message.
                                            finish();

                                        }
                                    });
                                }
                                // 订单信息处理
                                tvOrderAmount.setText(CustomStringUtils
                                        .getFormatDouble(mNoPayOrderInfoModel.getTotalServicePrice()));
                                // 服务金额
                                if(mNoPayOrderInfoModel.isTimeSharingPricing()){
                                    service_price_detail_tv.setVisibility(View.GONE);
                                    time_lv.setVisibility(View.VISIBLE);
                                    TimeAdapter timeAdapter = new TimeAdapter(SelectPayModeActivity.this,R.layout.item_salary_time_new,mNoPayOrderInfoModel.getTimeSharingPricings());
                                    time_lv.setAdapter(timeAdapter);
                                }else{
                                    time_lv.setVisibility(View.GONE);
                                    service_price_detail_tv.setVisibility(View.VISIBLE);
                                    service_price_detail_tv.setText(CustomStringUtils
                                            .getFormatDouble(mNoPayOrderInfoModel.getUnitPrice()) + mNoPayOrderInfoModel.getUnit());
                                }
                                // 优惠金额
                                sale_price_detail_tv.setText(CustomStringUtils
                                        .getFormatDouble(mNoPayOrderInfoModel.getTotalCoupon() + mNoPayOrderInfoModel.getTotalSale()));

                                // 支付金额
                                pay_price_detail_tv.setText(CustomStringUtils.getFormatDouble(mNoPayOrderInfoModel.getTotalPay()));

                                // With satisfy 100 and subtract 20 the label reads 满100减20. A
                                // total service price of 120 shows 20.00 as the cut, while 80
                                // shows 0.00.
                                if (mNoPayOrderInfoModel.isFullCut()) {
                                    full_cut_ll.setVisibility(View.VISIBLE);
                                    full_cut_tv.setText("满" + CustomStringUtils.getFormatDoubleNoPoint(mNoPayOrderInfoModel.getSatisfy())
                                            + "减" + CustomStringUtils.getFormatDoubleNoPoint(mNoPayOrderInfoModel.getSubtract()));
                                    if (mNoPayOrderInfoModel.getTotalServicePrice() >= mNoPayOrderInfoModel.getSatisfy()) {
                                        full_cut_detail_tv.setText(CustomStringUtils.getFormatDouble(mNoPayOrderInfoModel.getSubtract()));
                                    } else {
                                        full_cut_detail_tv.setText("0.00");
                                    }
                                } else {
                                    full_cut_ll.setVisibility(View.GONE);
                                }


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                // Network errors are only logged; the button stays disabled and no toast is shown.
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * 请求支付渠道
     */
    private void requestPayChannel() {
        // A logged-out user gets no channel request, so the list stays empty and onClick does
        // nothing.
        if(!LoginUserBean.getInstance().isLogin()){
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        params.put("PayType", "2");
        params.put("MobileOSType", "2");
        // MobilePayType carries the seType from the SE query, or the default "-1" when the query
        // reported an error. OrderType is 2 for cycle orders and 1 otherwise.
        params.put("MobilePayType", seType);
        params.put("OrderType", isCycle ? "2" : "1");
        RequestUtils.makeRequestParamsNew(params, "PaymentChannelList", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {

                        List<PayChannelListModel> list = new Gson().fromJson(requestBackModel.getDatas(),
                                new TypeToken<List<PayChannelListModel>>() {
                                }.getType());
                        // An empty reply keeps whatever channels were shown before, because the
                        // clear happens only inside this branch.
                        if (!list.isEmpty()) {
                            mPayChannelListModels.clear();
                            for(int i = 0; i<list.size();i++){
                                // Channel 6 is skipped for division 2 orders, and channel 27 is
                                // skipped unless it has a non-empty image list. A reply of 6, 3
                                // and an image-less 27 for division 2 keeps only 3.
                                if (OrderDivision==2 && TextUtils.equals(list.get(i).getPaymentChannel(),"6")) {
                                    continue;
                                }else if(TextUtils.equals(list.get(i).getPaymentChannel(),"27") && !(list.get(i).getImgList() != null&& !list.get(i).getImgList().isEmpty())){
                                    continue;
                                }else{
                                    mPayChannelListModels.add(list.get(i));
                                }
                            }
                            // The adapter's checked position is not reset, so it refers to the
                            // same index in the rebuilt list.
                            mPayChannelAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }





    /**
     * 查询手机SE支付信息，结果返回后请求支付渠道
     */
    private String SEName;
    /**
     * Stays "-1" until the SE query succeeds; the error callback does not change it.
     */
    private String seType = "-1";

    /**
     * Both callbacks go on to request channels, so the list loads even when the phone reports no
     * SE payment support; only onResult stores the name and type.
     */
    private void setPayInfoCallBack() {

        UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String SEName, String seType, int cardNumbers,
                                 Bundle reserved) {
                LogUtils.e(TAG_LOG, "SEName=>" + SEName + "  seType=>" + seType + "   cardNumbers=>" + cardNumbers);
                SelectPayModeActivity.this.SEName = SEName;
                SelectPayModeActivity.this.seType = seType;
                requestPayChannel();
            }

            @Override
            public void onError(String SEName, String seType, String errorCode, String errorDesc) {
                LogUtils.e(TAG_LOG,
                        "SEName=>" + SEName + "  seType=>" + seType + "   errorCode=>" + errorCode + "    errorDesc=>"
                                + errorDesc);
                requestPayChannel();
            }

        });
    }

    private String orderId;

    // 是否为循环单
    private boolean isCycle = false;
    private int OrderDivision;
    /**
     * Null until order info is parsed; onClick, wechatPay and requestBalancePayMent all return
     * early while it is null.
     */
    private NoPayOrderInfoModel mNoPayOrderInfoModel;

    /**
     * 微信支付
     */
    private void wechatPay(String openid) {
        if (mNoPayOrderInfoModel == null) {
            return;
        }
        // Total_Fee is sent in cents. For example, 19.9 scales to 19.90, and Math.round turns
        // 19.90 * 100 into 1990, absorbing the small binary error of the multiplication.
        BigDecimal bigDecimal = new BigDecimal(mNoPayOrderInfoModel.getTotalPay());
        double totalPay = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // onClick passes an empty string here.
        params.put("OpenId", openid);
        params.put("Total_Fee", "" + Math.round(totalPay * 100));
        params.put("Body", serviceName);
        params.put("Attach", serviceName);
        params.put("OrderCode", mNoPayOrderInfoModel.getOrderCode());
        RequestUtils.makeRequestParamsNew(params, "WXPayMent", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());

                        // Every field comes from a required key in the server JSON; a missing key
                        // throws JSONException, which closes the loading dialog without any toast.
                        final PayReq req = new PayReq();
                        try {
                            JSONObject payStr = new JSONObject(requestBackModel.getDatas());
                            req.appId = payStr.getString("appId");
                            req.partnerId = payStr.getString("partnerid");
                            req.prepayId = payStr.getString("prepay_id");
                            req.nonceStr = payStr.getString("nonceStr");
                            req.timeStamp = payStr.getString("timeStamp");
                            req.packageValue = payStr.getString("package");

                            // The parameters are joined in ascending key order as key=value pairs
                            // separated by &, and the signature is computed over this string.
                            String stringA = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package="
                                    + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId
                                    + "&timestamp=" + req.timeStamp;// 第一步拼接相如上参数

                            String stringSignTemp = stringA + "&key=YOUR_WECHAT_PAY_KEY";// 第二步拼接商户号的Key
                            // 第三步：MD5签名讲小写转成大写
                            String appSign = MD5.md5(stringSignTemp).toUpperCase();
                            req.sign = appSign;

                            // Hands the request to the WeChat app. The loading dialog stays open
                            // until a WeixinPaySucessEvent or WeixinPayFailEvent arrives.
                            EHomeApplication.weixinApi.sendReq(req);
                        } catch (Exception e) {
                            dismissLoadingDialog();
                            e.printStackTrace();
                        }

                    } else {
                        dismissLoadingDialog();
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    dismissLoadingDialog();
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

    @Override
    public void onClick(View v) {
        if (v == btnOrderCommit) {// 确认支付
            // Nothing happens until order info has loaded and at least one channel is listed.
            if (mNoPayOrderInfoModel == null || mPayChannelAdapter == null || mPayChannelListModels.isEmpty()) {
                return;
            }
            PayChannelListModel payChannelListModel = mPayChannelListModels
                    .get(mPayChannelAdapter.getCheckedPosi());
            final double totalPay = mNoPayOrderInfoModel.getTotalPay();
            // A total of exactly 0 passes this check and goes on to the chosen channel.
            if (totalPay < 0) {
                showToast("支付金额小于等于0");
                return;
            }
            // Channel codes are compared as strings; any unlisted code only asks the user to
            // choose a payment method.
            switch (payChannelListModel.getPaymentChannel()) {
                case "6":// 余额支付
                    // The first button listener only closes the dialog; the second checks the
                    // cached balance and then pays.
                    final NormalDialog dialogOne = new NormalDialog(this);
                    dialogOne.content("确定使用余额支付?")
                            .style(NormalDialog.STYLE_TWO)
                            .titleTextSize(22)
                            .titleTextColor(Color.parseColor("#4f4f4f"))
                            .show();
                    dialogOne.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialogOne.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialogOne.dismiss();
                                    // Uses the cached balance: with 50.00 against a 68.00 total
                                    // the insufficient-balance dialog opens, while 80.00 proceeds
                                    // to the request.
                                    if (balance < totalPay) {
                                        if (!isCycle) {
                                            // The normal-order dialog is built once and its
                                            // listeners attached only then; later taps reuse it.
                                            if (mNormalPayNoticeDialog == null) {
                                                mNormalPayNoticeDialog = new NormalPayNoticeDialog(SelectPayModeActivity.this);
                                                mNormalPayNoticeDialog.setDesc("账户余额不足，请先充值再支付或者选择其他支付方式");
                                                mNormalPayNoticeDialog.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mNormalPayNoticeDialog.dismiss();
                                                    }
                                                });
                                                mNormalPayNoticeDialog
                                                        .setOnChargeListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                mNormalPayNoticeDialog.dismiss();
                                                                Bundle bundle = new Bundle();
                                                                bundle.putInt("pay_type", 3);
                                                                // Uses GO_TO_RECHARGE, so onActivityResult re-reads
                                                                // the balance when recharge returns RESULT_OK.
                                                                goForResult(SelectPayModeForMemberRechargeActivity.class, GO_TO_RECHARGE,
                                                                        bundle);
                                                            }
                                                        });
                                            }
                                            mNormalPayNoticeDialog.show();
                                        } else {
                                            // The VIP dialog is reused, but its description and
                                            // listener are set again on every insufficient-balance
                                            // tap.
                                            if (mNoticeDialogVip == null) {
                                                mNoticeDialogVip = new VipNoticeDialog(SelectPayModeActivity.this);
                                            }
                                            mNoticeDialogVip.setDesc("账户余额不足，请在3分钟内充值并前往待支付订单支付");
                                            mNoticeDialogVip.show();
                                            mNoticeDialogVip.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mNoticeDialogVip.dismiss();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("pay_type", 3);
                                                    goForResult(SelectPayModeForMemberRechargeActivity.class, GO_TO_RECHARGE,
                                                            bundle);
                                                }
                                            });
                                        }
                                    } else {
                                        // Both request methods close this loading dialog in their
                                        // callbacks.
                                        showLoadingDialog();
                                        if (isCycle) {// 循环单
                                            requestCyclePay();
                                        } else {// 普通订单
                                            requestBalancePayMent();
                                        }
                                    }
                                }
                            });
                    break;
                case "3":// 支付宝支付
                    showLoadingDialog();
                    AlipayManager aliPayManager = AlipayManager
                            .getAlipayManager(SelectPayModeActivity.this, handler);
                    // The amount is passed as the formatted string from getFormatDouble, not the
                    // raw double; the result returns to handler with SDK_PAY_FLAG.
                    aliPayManager.alipay(mNoPayOrderInfoModel.getOrderCode(),
                            serviceName,serviceName,
                            CustomStringUtils.getFormatDouble(mNoPayOrderInfoModel.getTotalPay()));

                    break;
                case "4":// 微信支付
                    showLoadingDialog();
                    wechatPay("");
                    break;
                case "26":// 银联支付
                    // getTn opens and closes its own loading dialog.
                    getTn(mNoPayOrderInfoModel.getOrderCode(), false);
                    break;
                case "27":// 手机银联支付
                    getTn(mNoPayOrderInfoModel.getOrderCode(), true);
                    break;
                default:
                    showToast("请选择支付方式");
                    break;
            }

        }

    }

    /**
     * 获取TN码
     */
    private void getTn(String orderCode, final boolean goPhonePay) {
        // Fetches a TN for the order code from GetTN, then starts UnionPay checkout with it; the
        // payment result returns through onActivityResult.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ordercode", orderCode);
        RequestUtils.makeRequestParamsNew(params, "GetTN", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        // A null TnModel ends silently, with no toast and no payment started.
                        TnModel tnModel = new Gson().fromJson(requestBackModel.getDatas(),
                                TnModel.class);
                        if (tnModel != null) {
                            if (goPhonePay) {
                                // SE checkout passes the seType stored by setPayInfoCallBack.
                                UPPayAssistEx.startSEPay(SelectPayModeActivity.this, null, null,
                                        tnModel.getTn(), "00", seType);
                            } else {
                                UPPayAssistEx.startPay(SelectPayModeActivity.this, null, null,
                                        tnModel.getTn(), "00");
                            }
                        }
                    } else {
                        showToast(requestBackModel.getMessage());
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
     * Request code for the recharge screen, matched in onActivityResult.
     */
    public static final int GO_TO_RECHARGE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        if (requestCode == GO_TO_RECHARGE) {//充值完成后返回的数据
            // Re-reads the balance from LoginUserBean; onEventMainThread(RechargeBalanceEvent)
            // also refreshes it from the server.
            if (resultCode == RESULT_OK)
                balance = LoginUserBean.getInstance().getAccountBalance();
        }
        // A recharge result without data stops here; one with data goes on to the pay_result
        // handling below.
        if (data == null) {
            return;
        }

        String msg = "";
        String result = data.getExtras().getString("pay_result");
        if (result.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result_data = data.getExtras().getString("result_data");
                // A reply missing sign or data is dropped silently and still reported as success.
                try {
                    JSONObject resultJson = new JSONObject(result_data);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    // 验签结果不影响支付结果的展示
                    verify(dataOrg, sign, "00");
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (result.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (result.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        // Only success opens the success dialog; fail and cancel show their message as a toast.
        if (TextUtils.equals(msg, "支付成功！")) {
            payFinish();
        } else {
            showToast(msg);
        }
    }

    private boolean verify(String msg, String sign64, String mode) {
        // 未在手机端验签，直接视为通过
        return true;
    }

    /**
     * 请求循环单支付
     */
    private void requestCyclePay() {
        // Sends only the order id; success requires the reply datas to equal the string "true"
        // exactly, and anything else shows 下单失败.
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderId", orderId);
        RequestUtils.makeRequestParamsNew(params,
                "PaymentOrGenerateAppDilyCycleOrder",
                new NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissLoadingDialog();
                        if (requestBackModel != null) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.i(TAG_LOG, "requestBackModel==>data=>"
                                        + requestBackModel.getDatas());
                                if (TextUtils.equals("true", requestBackModel.getDatas())) {
                                    payFinish();
                                } else {

                                    showToast("下单失败");
                                }
                            } else {
                                showToast(requestBackModel.getMessage());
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
     * 余额支付
     */
    private void requestBalancePayMent() {
        // Pays the normal order from the account balance; result type 1 counts as success.
        if (mNoPayOrderInfoModel == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        // TotalFee is the raw double as text, such as "68.0", unlike the cent amount sent to
        // WeChat.
        params.put("TotalFee", mNoPayOrderInfoModel.getTotalPay() + "");
        params.put("OrderCode", mNoPayOrderInfoModel.getOrderCode());
        RequestUtils.makeRequestParamsNew(params, "BalancePayMent", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        payFinish();
                    } else {
                        showToast(requestBackModel.getMessage());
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
     * 微信支付成功
     */
    public void onEventMainThread(WeixinPaySucessEvent event) {
        // Closes the loading dialog left open since wechatPay started, then shows the success
        // dialog.
        dismissLoadingDialog();
        payFinish();
    }

    /**
     * 微信支付失败
     */
    public void onEventMainThread(WeixinPayFailEvent event) {
        // The loading dialog opened when WeChat was launched is closed here as well.
        showToast("微信支付失败");
        dismissLoadingDialog();
    }

    /**
     * 充值完成
     */
    public void onEventMainThread(RechargeBalanceEvent event) {
        // 重新获取用户余额
        getNewUserInfo();
        // Runs alongside getNewUserInfo, so the channel list is rebuilt without waiting for the
        // new balance.
        requestPayChannel();
    }

    // 拦截返回键，防止关闭支付成功弹窗
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes only the first back-key event, with repeat count 0; other keys and repeated
            // events pass to the dialog.
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    /**
     * 支付结束
     */
    private void payFinish() {
        // Skips the dialog once the activity is finishing, since a dialog cannot be shown on a
        // closing window.
        if (!isFinishing()) {
            String notice = "支付成功";
            // Index is 1 for cycle orders, 3 for orders with a selected employee and 2 otherwise.
            // A cycle order keeps 1 even when isSelectEmployee is true.
            int index = 1;
            if (isCycle) {
                index = 1;
                notice = "支付成功";
            } else if (isSelectEmployee) {
                index = 3;
                notice = "支付成功";
            } else {
                index = 2;
                notice = "支付成功，您预约的订单正在等待客服确认，请耐心等待";
            }
            final int finalIndex = index;
            // A new dialog is built on each call, replacing the earlier reference that onDestroy
            // dismisses.
            mPaySuccessDialog = new NoticeDialog(this);
            mPaySuccessDialog.setOnKeyListener(keylistener);
            mPaySuccessDialog.setDesc(notice);
            mPaySuccessDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is posted before finish, carrying the index chosen above.
                    EventBus.getDefault().post(new PaySuccessEvent(finalIndex));
                    finish();
                }
            });
            mPaySuccessDialog.show();
        }
    }

    /**
     * 获取最新用户信息，刷新余额
     */
    private void getNewUserInfo() {
        // Refreshes the user's data through RefreshMobileToken and stores only the new account
        // balance; the loading dialog closes on either callback.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserPN", LoginUserBean.getInstance().getPhone());
        params.put("Usertype", LoginUserBean.getInstance().getUserType());
        RequestUtils.makeRequestParamsNew(params, "RefreshMobileToken", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "getNewUserInfo =>successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // 将最新余额保存到本地
                        GsonBuilder gb = new GsonBuilder();
                        // Registers StringConverter for every String field of NewLoginModel during
                        // this parse.
                        gb.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = gb.create();
                        NewLoginModel newLoginModel = gson.fromJson(
                                requestBackModel.getDatas(), NewLoginModel.class);
                        // A null model leaves the stored and cached balance unchanged.
                        if (newLoginModel == null) {
                            return;
                        }
                        LoginUserBean.getInstance().setAccountBalance(newLoginModel.getAccountBalance());
                        // Persists the new balance so LoginUserBean returns it after this screen
                        // closes.
                        LoginUserBean.getInstance().save();
                        // 获取账户余额
                        balance = LoginUserBean.getInstance().getAccountBalance();

                    }
                } else {
                    // A reply with a result type other than 1 is ignored without a toast; only a
                    // null reply reaches here.
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }
}
