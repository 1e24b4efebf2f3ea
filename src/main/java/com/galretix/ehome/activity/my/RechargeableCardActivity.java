/*
 * Redeems a rechargeable card by its number for the logged-in member. The button handler checks
 * login and non-empty input. Then addCard(String) sends the member, region, phone and card number
 * under the "RechargeCardExchange" action. Results and the empty-input error appear in one
 * NoticeDialog, which is created in initViewsAndEvents and released in onDestroy, so every use
 * checks it for null first.
 */
package com.galretix.ehome.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.NoticeDialog;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 *
 * @ClassName: RechargeableCardActivity
 * @Description: 家政充值卡
 */
public class RechargeableCardActivity extends EHomeBaseWithTopBarActivity {
    // 充值卡编号输入框
    @ViewInject(R.id.input_card_num_et)
    EditText input_card_num_et;

    /**
     * Created once per activity and reused for every message by changing its text. It is null
     * after onDestroy.
     */
    private NoticeDialog mNoticeDialog;

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }
    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_rechargeable_card;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("家政充值卡");
        mNoticeDialog = new NoticeDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the destroyed activity, and dropped so a
        // reply arriving later shows nothing.
        if(mNoticeDialog != null){
            mNoticeDialog.dismiss();
            mNoticeDialog = null;
        }
    }

    /**
     *  添加卡事件
     */
    @Event(R.id.add_card_btn)
    private void addCard(View view) {
        // When not logged in, only a toast is shown and no request is sent.
        if (LoginUserBean.getInstance().isLogin()) {
            String exchangeNo = input_card_num_et.getText().toString().trim();
            // The input is trimmed first, so input of only spaces counts as empty and is rejected
            // without a request.
            if (TextUtils.isEmpty(exchangeNo)) {
                if (mNoticeDialog != null) {
                    mNoticeDialog.setDesc("您输入的充值卡编码不存在\n请重新输入!");
                    mNoticeDialog.show();
                }
                return;
            }
            addCard(exchangeNo);

        } else {
            showToast("请先登录");
        }
    }

    /**
     * Public overload that takes the card number directly. It checks neither login nor emptiness;
     * the button handler does both before calling it.
     */
    public void addCard(String exchangeNo) {
        showLoadingDialog();
        Map map = new HashMap();
        map.put("MemberId", LoginUserBean.getInstance().getMemberId());
        // The region id is read from shared preferences under "RegionId_key", and an empty string
        // is sent if none was stored.
        map.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        map.put("SourceOfOrder", "2");
        map.put("MobilePhone", LoginUserBean.getInstance().getPhone());
        map.put("ExchangeNo", exchangeNo);

        LogUtils.e(TAG_LOG, "json==>" + map.toString());

        RequestUtils.makeRequestParamsNew(map, "RechargeCardExchange", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        if (mNoticeDialog != null) {
                            // The input is cleared only on success, and only while the dialog
                            // still exists, so after a failure the typed number is kept.
                            input_card_num_et.setText("");
                            mNoticeDialog.setDesc("兑换成功");
                            mNoticeDialog.show();
                        }
                    } else {
                        // When the server rejects the card, its message is shown in the dialog.
                        if(mNoticeDialog != null){
                            mNoticeDialog.setDesc(requestBackModel.getMessage());
                            mNoticeDialog.show();
                        }
                    }
                } else {
                    // A null reply gets a toast instead of the dialog.
                    showToast("添加失败");
                }
            }
            @Override
            public void errorData(VolleyError error) {
               // On a network failure the loading dialog is dismissed and a generic error toast is
               // shown. The input is kept.
               dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }
}
