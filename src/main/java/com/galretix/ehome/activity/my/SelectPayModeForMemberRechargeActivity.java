/*
 * Lets a logged-in member either top up their account balance or buy VIP membership, then pay
 * through a channel picked from a server-supplied list. On start the screen is set up for pay_type
 * 3 or 1, then the UnionPay SE pay info is queried, and its callback stores seType and fetches the
 * channel list. Submitting (for VIP, only after a tip dialog is accepted) checks the amount in
 * goToPay, records PaymentChannel and creates an order in memberRechargeOrBuyVIP. The order
 * response is then routed by PaymentChannel to balance, WeChat, Alipay or UnionPay payment. Each
 * success path (the balance response, the WeChat success event, the Alipay handler result, the
 * UnionPay activity result) ends in payFinish, which refreshes the stored user from the server and
 * then closes or redirects the screen.
 */
package com.galretix.ehome.activity.my;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.dialog.NormalDialog;
import com.ehome.baselibrary.view.dialog.OnBtnClickL;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.location.VIPAddressSelectActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.adapter.order.PayChannelAdapter;
import com.galretix.ehome.alipay.AlipayManager;
import com.galretix.ehome.alipay.PayResult;
import com.galretix.ehome.event.RechargeBalanceEvent;
import com.galretix.ehome.event.VipPaySuccessEvent;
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
import com.galretix.ehome.model.order.PayOrderModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.VipTipDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：会员充值/购买VIP选择支付方式界面
 */
public class SelectPayModeForMemberRechargeActivity extends EHomeBaseWithTopBarActivity implements View.OnClickListener {
    /**
     * Built once, on the first VIP submit whose tip request succeeds, and reused on later submits.
     * It is dismissed in onDestroy.
     */
    private VipTipDialog vipTipDialog;
    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    //充值类型  1--购买会员  3-会员充值
    private int pay_type = -1;
    //来源  1--购买VIP成功跳转
    private int from = 0;


    @ViewInject(R.id.pay_channel_lv)
    ListView pay_channel_lv;
    @ViewInject(R.id.pay_type_name_tv)
    TextView pay_type_name_tv;
    @ViewInject(R.id.tvOrderAmount)
    EditText tvOrderAmount;
    @ViewInject(R.id.userNameEt)
    EditText userNameEt;
    @ViewInject(R.id.btnOrderCommit)
    Button btnOrderCommit;
    private PayChannelAdapter mPayChannelAdapter;
    /**
     * A snapshot of the stored account balance, taken once in initViewsAndEvents. It is only
     * compared with totalPay when the user confirms a balance payment.
     */
    private double balance = 0;
    /**
     * Parsed from the amount box in goToPay. It is sent as the order total, converted to
     * hundredths for WeChat, and formatted for Alipay.
     */
    private double totalPay = 0;
    /**
     * Set by goToPay just before the order is created, then read in the order response to pick the
     * payment path. The value stays set between attempts.
     */
    private String PaymentChannel = "";
    /**
     * Shown as the title and also sent as the WeChat Body and Attach and as the Alipay subject and
     * body.
     */
    private String serviceName = "";
    @ViewInject(R.id.vip_buy_notice_ll)
    LinearLayout vip_buy_notice_ll;
    /**
     * The same list instance the adapter holds, so it is changed in place and then announced with
     * notifyDataSetChanged instead of being replaced.
     */
    private List<PayChannelListModel> mPayChannelListModels = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The default -1 marks a missing pay type, which initViewsAndEvents rejects.
        pay_type = extras.getInt("pay_type", -1);
        // getInt without a default gives 0 when the extra is absent, so only callers that pass 1
        // get the post-purchase notice flow in payFinish.
        from = extras.getInt("from");
    }

    @Override
    protected void initViewsAndEvents() {
        // Returning early leaves the commit listener and adapter unset, so the screen stays inert
        // after the toast.
        if (!LoginUserBean.getInstance().isLogin() || pay_type == -1) {
            showToast("数据异常");
            return;
        }
        // Recharge mode keeps the amount editable, prefills 800.00 and puts the cursor after it.
        if (pay_type == 3) {
            topbar.setTitle("会员充值");
            serviceName = "会员充值";
            pay_type_name_tv.setText("充值金额");
            tvOrderAmount.setHint("请输入充值金额");
            tvOrderAmount.setText("800.00");
            tvOrderAmount.setSelection("800.00".length());
        } else if (pay_type == 1) {
            // VIP mode fixes the amount at 100.00 and makes the box unfocusable, so the user
            // cannot edit it.
            vip_buy_notice_ll.setVisibility(View.VISIBLE);
            topbar.setTitle("VIP会员购买");
            serviceName = "VIP会员购买";
            tvOrderAmount.setText("100.00");
            tvOrderAmount.setFocusable(false);
            tvOrderAmount.setSelection("100.00".length());
        } else {
            showToast("数据异常");
            return;
        }
        String username = LoginUserBean.getInstance().getUserName();
        if (!TextUtils.isEmpty(username)) {
            userNameEt.setText(username);
            userNameEt.setSelection(username.length());
        }
        // Read only here. A balance payment made on another screen is not reflected until this
        // activity is recreated.
        balance = LoginUserBean.getInstance().getAccountBalance();
        btnOrderCommit.setOnClickListener(this);
        // The adapter keeps the checked row. A tap only moves that check, and goToPay later reads
        // it back.
        mPayChannelAdapter = new PayChannelAdapter(this, R.layout.item_pay_channel, mPayChannelListModels);
        pay_channel_lv.setAdapter(mPayChannelAdapter);
        pay_channel_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPayChannelAdapter.setCheckedPosi(position);
            }
        });
        // The channel list is not fetched here directly. It is requested from inside the SE info
        // callback, so seType already holds the SDK value (or still "-1" after an error) when
        // MobilePayType is sent.
        setPayInfoCallBack();
    }

    /**
     * Stays "-1" if the SE query errors. Otherwise the SDK callback overwrites it. It is sent as
     * MobilePayType and passed to startSEPay for channel 27.
     */
    private String seType = "-1";

    /**
     * Posts member id, pay type, OS type and seType to PaymentChannelList. On a successful result
     * it rebuilds mPayChannelListModels from the returned JSON array.
     */
    private void requestPayChannel() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("MemberId", LoginUserBean.getInstance().getMemberId());
        data.put("PayType", pay_type);
        data.put("MobileOSType", "2");
        data.put("MobilePayType", seType);
        RequestUtils.makeRequestParamsNew(data, "PaymentChannelList", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {

                        List<PayChannelListModel> data = new Gson().fromJson(requestBackModel.getDatas(), new TypeToken<List<PayChannelListModel>>() {
                        }.getType());
                        // An empty array leaves the previous list as it was. With nothing ever
                        // loaded, onClick ignores the commit button.
                        if (!data.isEmpty()) {
                            mPayChannelListModels.clear();
                            // Every channel except 27 is copied. Channel 27 is kept only when its
                            // image list is non-empty. For example, [3, 4, 27 with no images]
                            // becomes [3, 4].
                            for (int i=0;i<data.size();i++){
                                //控制   支付方式为 “PaymentChannel： 27” 不显示问题
                                if (!TextUtils.equals(data.get(i).getPaymentChannel(),"27")){
                                    mPayChannelListModels.add(data.get(i));
                                }else {
                                    //如果 当额外图标不为空的时候  支持   否则 不支持
                                    if(data.get(i).getImgList() == null || data.get(i).getImgList().isEmpty()){

                                    }else {
                                        mPayChannelListModels.add(data.get(i));
                                    }
                                }
                            }
                            mPayChannelAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A non-1 result type shows the server's own message.
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }

            }

            @Override
            public void errorData(VolleyError error) {
                // Network errors are only logged here, so the list simply stays empty.
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Both the success and the error callback call requestPayChannel, so the channel list is
     * requested once whatever the SE query returns.
     */
    private void setPayInfoCallBack() {
        UPPayAssistEx.getSEPayInfo(this, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String SEName, String seType, int cardNumbers, Bundle extra) {
                LogUtils.e(TAG_LOG, "SEName=>" + SEName + "  seType=>" + seType + "   cardNumbers=>" + cardNumbers);
                SelectPayModeForMemberRechargeActivity.this.SEName = SEName;
                // Replaces the "-1" default with the device's SE type before the channel list
                // request that follows.
                SelectPayModeForMemberRechargeActivity.this.seType = seType;
                requestPayChannel();
            }

            @Override
            public void onError(String SEName, String seType, String errorCode, String errorDesc) {
                LogUtils.e(TAG_LOG, "SEName=>" + SEName + "  seType=>" + seType + "   errorCode=>" + errorCode + "    errorDesc=>" + errorDesc);
                requestPayChannel();
            }
        });
    }

    /**
     * Asks the server (WXPayMent) to prepare payment for orderCode, builds a PayReq from the
     * returned fields, signs it and hands it to the WeChat API. The outcome arrives later as
     * WeixinPaySucessEvent or WeixinPayFailEvent. The loading dialog shown by the caller stays up
     * until one of those arrives.
     */
    private void wechatPay(final String openid, final String orderCode) {
        final long start = System.currentTimeMillis();
        LogUtils.e(TAG_LOG, "*****");
        // Rounds to two decimals first. For example, 88.5 becomes 88.50.
        double pp = new BigDecimal(totalPay).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        HashMap<String, Object> data = new HashMap<>();
        data.put("OpenId", openid);
        // Total_Fee is sent as whole hundredths. Math.round absorbs float error; for example, 0.29
        // * 100 is 28.999999999999996 and rounds to 29.
        data.put("Total_Fee", Math.round(pp * 100) + "");
        data.put("Body", serviceName);
        data.put("Attach", serviceName);
        data.put("OrderCode", orderCode);
        RequestUtils.makeRequestParamsNew(data, "WXPayMent", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                long end = System.currentTimeMillis();
                LogUtils.e(TAG_LOG, "*****start-end=>" + (end - start));
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        PayReq req = new PayReq();
                        try {
                            // Key names keep the server's mixed casing, such as partnerid next to
                            // prepay_id. getString throws when any of them is missing.
                            JSONObject json = new JSONObject(requestBackModel.getDatas());
                            req.appId = json.getString("appId");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepay_id");
                            req.nonceStr = json.getString("nonceStr");
                            req.timeStamp = json.getString("timeStamp");
                            req.packageValue = json.getString("package");
                            // The fields are joined as key=value pairs in ascending key order.
                            // This order must be kept for the resulting signature to match.
                            String strSign = "appid=" + req.appId + "&noncestr="
                                    + req.nonceStr + "&package="
                                    + req.packageValue + "&partnerid="
                                    + req.partnerId + "&prepayid="
                                    + req.prepayId + "&timestamp="
                                    + req.timeStamp;
                            String sko = strSign + "&key=YOUR_WECHAT_PAY_API_KEY";
                            // The signature is the upper-case hex MD5 of the full string.
                            req.sign = MD5.md5(sko).toUpperCase();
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
        if (v == btnOrderCommit) {
            // Ignores the tap until a channel list has loaded.
            if (mPayChannelAdapter == null || mPayChannelListModels.isEmpty()) {
                return;
            }
            // A VIP purchase must pass through the tip dialog, whose button calls goToPay. A
            // recharge goes straight to goToPay.
            if (pay_type == 1) {
                requestVipTipUrl();
            } else {
                goToPay();
            }
        }
    }

    /**
     * Fetches the content for the VIP tip dialog and shows it. The dialog's URL and listener are
     * set only when it is first built, so later successful responses reuse the first URL.
     */
    private void requestVipTipUrl() {
        showLoadingDialog();
        HashMap<String, Object> data = new HashMap<>();
        RequestUtils.makeRequestParamsNew(data, "GetVIPPurchasePrivateOrderCaution", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        if(vipTipDialog==null){
                           vipTipDialog = new VipTipDialog(SelectPayModeForMemberRechargeActivity.this);
                           vipTipDialog.loadUrl(requestBackModel.getDatas());
                           vipTipDialog.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   vipTipDialog.dismiss();
                                   goToPay();
                               }
                           });
                        }
                        vipTipDialog.show();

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
                showToast("请求失败");
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Reads the checked channel and the amount, rejects an empty or non-positive amount, then
     * routes by channel code.
     */
    private void goToPay() {
        PayChannelListModel payChannelListModel = mPayChannelListModels.get(mPayChannelAdapter.getCheckedPosi());
        String oa = tvOrderAmount.getText().toString().trim();
        if (TextUtils.isEmpty(oa)) {
            showToast("请输入充值金额");
            return;
        }
        totalPay = CustomStringUtils.getDoubleFromStr(oa);
        // For example, an entered "0.00" gives 0 and stops here before any order is created.
        if (totalPay <= 0) {
            showToast("支付金额小于等于0");
            return;
        }
        // Channels 4, 3, 26 and 27 create the order at once. Channel 6 first asks for
        // confirmation. Any other code only shows a toast.
        switch (payChannelListModel.getPaymentChannel()) {
            case "4": // 微信支付
                PaymentChannel = "4";
                memberRechargeOrBuyVIP();
                break;
            case "3": // 支付宝
                PaymentChannel = "3";
                memberRechargeOrBuyVIP();
                break;
            case "6": // 余额支付
                // The confirm button checks the balance snapshot against totalPay. For example, a
                // balance of 50 with totalPay 100 opens the "insufficient" dialog, and no order is
                // created.
                final NormalDialog dialogFirst = new NormalDialog(this);
                dialogFirst.content("确定使用余额支付?")//
                        .style(NormalDialog.STYLE_TWO)//
                        .titleTextSize(22)//
                        .titleTextColor(Color.parseColor("#4f4f4f"))
                        .show();
                dialogFirst.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialogFirst.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialogFirst.dismiss();
                                if (balance < totalPay) {
                                    final NormalDialog dialogTwo = new NormalDialog(SelectPayModeForMemberRechargeActivity.this);
                                    dialogTwo.content("余额不足，请选择其他支付方式~")
                                            .btnNum(1)
                                            .btnText("确定")
                                            .dividerColor(Color.parseColor("#e6e6e6"))
                                            .titleTextColor(Color.parseColor("#4f4f4f"))
                                            .show();
                                    dialogTwo.setOnBtnClickL(
                                            new OnBtnClickL() {
                                                @Override
                                                public void onBtnClick() {
                                                    dialogTwo.dismiss();
                                                }
                                            });
                                } else {
                                    // PaymentChannel is set only after confirmation, so cancelling
                                    // leaves the earlier value in place.
                                    PaymentChannel = "6";
                                    memberRechargeOrBuyVIP();
                                }
                            }
                        });

                break;
            case "26": // 银联支付
                PaymentChannel = "26";
                memberRechargeOrBuyVIP();
                break;
            case "27": // 银联手机刷卡支付
                PaymentChannel = "27";
                memberRechargeOrBuyVIP();
                break;
            default:
                showToast("请选择支付方式");
                break;
        }
    }

    /**
     * Creates the recharge or VIP order on the server. The returned PayOrderModel is then passed
     * to the payment path named by PaymentChannel. A logged-out user is sent to the login screen
     * instead.
     */
    private void memberRechargeOrBuyVIP() {
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }
        String uname = userNameEt.getText().toString();
        // Treats a blank name as an empty string before sending.
        uname = TextUtils.isEmpty(uname) ? "" : uname;
        showLoadingDialog();
        HashMap<String, Object> data = new HashMap<>();
        data.put("MemberId", LoginUserBean.getInstance().getMemberId());
        data.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        data.put("TotalFeel", totalPay);
        data.put("UserName", uname);
        data.put("Paytyep", pay_type + "");
        data.put("SourceOfOrder", "2");
        data.put("Phone", LoginUserBean.getInstance().getPhone());
        RequestUtils.makeRequestParamsNew(data, "MemberRechargeOrBuyVIP", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // The dialog is cleared here, and the WeChat branch shows it again for its own
                // request.
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        PayOrderModel model = new Gson().fromJson(requestBackModel.getDatas(), PayOrderModel.class);
                        if (model != null) {
                            // A channel with no matching case does nothing after the order is
                            // created.
                            switch (PaymentChannel) {
                                case "6": // 余额支付
                                    requestBalancePayMent(model);
                                    break;
                                case "4": // 微信支付
                                    // This dialog stays up while WeChat is open. It is cleared by
                                    // the fail event or by payFinish.
                                    showLoadingDialog();
                                    wechatPay("", model.getOrderCode());
                                    break;
                                case "3": // 支付宝
                                    // The Alipay result is expected back through handler as an
                                    // SDK_PAY_FLAG message.
                                    AlipayManager manager = AlipayManager.getAlipayManager(SelectPayModeForMemberRechargeActivity.this, handler);
                                    manager.alipay(model.getOrderCode(), serviceName, serviceName, CustomStringUtils.getFormatDouble(totalPay));
                                    break;
                                case "26": // 银联支付
                                    // false starts the standard UnionPay control; the channel 27
                                    // case passes true for SE pay with seType.
                                    getTn(model, false);
                                    break;
                                case "27": // 银联手机刷卡支付
                                    getTn(model, true);
                                    break;
                            }
                        } else {
                            showToast("订单创建失败，请重试");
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
     * Requests a UnionPay transaction number for the order from GetTN and launches the UnionPay
     * control with it. The payment result comes back in onActivityResult. A null TnModel ends
     * silently.
     */
    private void getTn(PayOrderModel order, final boolean goPhonePay) {
        showLoadingDialog();
        HashMap<String, Object> data = new HashMap<>();
        data.put("ordercode", order.getOrderCode());
        RequestUtils.makeRequestParamsNew(data, "GetTN", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        TnModel tnModel = new Gson().fromJson(requestBackModel.getDatas(), TnModel.class);
                        if (tnModel != null) {
                            // 终端模式"00"须与后台请求tn时填写的mode一致
                            // 调用银联手机控件load预付单，调用即跳转到银联手机控件支付页面，进行支付
                            if (goPhonePay) {
                                UPPayAssistEx.startSEPay(SelectPayModeForMemberRechargeActivity.this, null, null, tnModel.getTn(), "00", seType);
                            } else {
                                UPPayAssistEx.startPay(SelectPayModeForMemberRechargeActivity.this, null, null, tnModel.getTn(), "00");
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
     * Charges the order from the account balance. The fee comes from the server's order model, not
     * from the local totalPay. payFinish runs only on a result type of 1.
     */
    private void requestBalancePayMent(PayOrderModel order) {
        showLoadingDialog();
        HashMap<String, Object> data = new HashMap<>();
        data.put("MemberId", LoginUserBean.getInstance().getMemberId());
        data.put("TotalFee", order.getTotalPay() + "");
        data.put("OrderCode", order.getOrderCode());
        RequestUtils.makeRequestParamsNew(data, "BalancePayMent", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        //支付完成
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


    //接收微信支付成功的通知
    public void onEventMainThread(WeixinPaySucessEvent event) {
        // 微信支付成功
        payFinish();
    }

    /**
     * Clears the loading dialog left up by the WeChat branch of memberRechargeOrBuyVIP.
     */
    public void onEventMainThread(WeixinPayFailEvent event) {
        // 微信支付失败
        dismissLoadingDialog();
        showToast("微信支付失败");
    }

    /**
     * Only messages whose what equals this value are handled by handler. Any other value falls to
     * the default case and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResultStatus();

                    // Only "9000" counts as paid and triggers payFinish. "8000" and all other
                    // codes only show a toast.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        payFinish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultInfo, "8000")) {
                            showToast("支付结果确认中");
                        } else {
                            // 其他值判断为支付未完成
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

    /**
     * Calls RefreshMobileToken with the phone and user type, copies the returned login data into
     * LoginUserBean and saves it, so balance and VIP state change everywhere. It then closes or
     * redirects the screen according to pay_type.
     */
    private void payFinish() {
        showLoadingDialog();
        HashMap<String, Object> data = new HashMap<>();
        data.put("UserPN", LoginUserBean.getInstance().getPhone());
        data.put("Usertype", LoginUserBean.getInstance().getUserType());
        RequestUtils.makeRequestParamsNew(data, "RefreshMobileToken", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                // 返回数据含登录令牌，不写入日志
                LogUtils.e(TAG_LOG, "successData");
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // Strings are parsed through StringConverter rather than Gson's default
                        // handling.
                        gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = gsonBuilder.create();
                        NewLoginModel model = gson.fromJson(requestBackModel.getDatas(), NewLoginModel.class);
                        // A null model stops here before any stored field is overwritten.
                        if (model == null) {
                            showToast("数据异常");
                            return;
                        }
                        LoginUserBean.getInstance().setToken(model.getToken());
                        LoginUserBean.getInstance().setAccountBalance(model.getAccountBalance());
                        LoginUserBean.getInstance().setEmployeId(model.getEmployeId());
                        LoginUserBean.getInstance().setFreezingAmount(model.getFreezingAmount());
                        LoginUserBean.getInstance().setLogin(true);
                        LoginUserBean.getInstance().setMemberId(model.getMemberId());
                        LoginUserBean.getInstance().setUserId(model.getUserId());
                        LoginUserBean.getInstance().setUserType(model.getUserType());
                        LoginUserBean.getInstance().setVIP(model.isVIP());
                        LoginUserBean.getInstance().setVIPActiveTime(model.getVIPActiveTime());
                        LoginUserBean.getInstance().setTotalAccountBalance(model.getTotalAccountBalance());
                        LoginUserBean.getInstance().setVIPActiveTimeTip(model.getVIPActiveTimeTip());
                        // Runs after every setter, so the saved state has all the refreshed
                        // fields.
                        LoginUserBean.getInstance().save();
                        // Recharge posts RechargeBalanceEvent, returns RESULT_OK to the caller and
                        // closes.
                        if (pay_type == 3) {
                            EventBus.getDefault().post(new RechargeBalanceEvent());
                            setResult(RESULT_OK);
                            finish();
                        } else if (pay_type == 1) {
                            EventBus.getDefault().post(new VipPaySuccessEvent());
                            if (from == 1) {
                                mNoticeDialog = new NoticeDialog(SelectPayModeForMemberRechargeActivity.this);
                                mNoticeDialog.setOnKeyListener(keylistener);
                                mNoticeDialog.setDesc("VIP购买成功");
                                mNoticeDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("from", 1);
                                        go(VIPAddressSelectActivity.class, bundle);
                                        finish();
                                    }
                                });
                                mNoticeDialog.show();
                            } else {
                                finish();
                            }
                        }
                        LogUtils.e(TAG_LOG, "id=>" + SelectPayModeForMemberRechargeActivity.this.toString());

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
     * Consumes the first back-key event (repeat count 0) so the notice dialog cannot be cancelled.
     * Repeat events return false.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };
    private NoticeDialog mNoticeDialog;
    private String SEName;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialog so none outlives the destroyed activity's window.
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
        if(vipTipDialog!=null){
            vipTipDialog.dismiss();
        }
    }

    // 接收银联手机刷卡回调支付信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as one from a cancelled launch, is ignored.
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // requestCode is not checked, so any result carrying pay_result is handled here. "success"
        // leads to payFinish. "fail" and "cancel" show their messages, and any other value leaves
        // msg empty and toasts that empty string.
        if (str.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    // 验签结果不影响显示的支付结果
                    verify(dataOrg, sign, "00");
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        // Success is detected by comparing the message text, so this string must match the one set
        // above.
        if (TextUtils.equals(msg, "支付成功！")) {
            payFinish();
        } else {
            showToast(msg);
        }
    }

    // 客户端不做验签，始终返回true
    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        // Content layout for this screen, holding the channel list, amount, user name and commit
        // views injected above.
        return R.layout.activity_select_pay_mode_new;
    }
}
