/*
 * Collects feedback text and sends it with the member id to the "InsertFeedback" request.
 * Submitting needs a logged-in user (otherwise the login screen opens), non-empty trimmed text and
 * at most 500 characters, or a notice dialog asks for a shorter text. On success a thank-you toast
 * shows and the screen closes; a server refusal shows its message and a network error shows a
 * generic string, both leaving the text for another try.
 */
package com.galretix.ehome.activity.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.NoticeDialog;

import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
public class SuggestionActivity extends EHomeBaseWithTopBarActivity {
    @ViewInject(R.id.commit_suggestion_et)
    EditText commit_suggestion_et;

    private NoticeDialog mNoticeDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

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

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("意见反馈");
    }

    /**
     * 跳转确认提交
     */
    @Event(R.id.goConfirmCommit)
    private void goConfirmCommit(View view) {
        if (!LoginUserBean.getInstance().isLogin()) {
            go(LoginActivity.class);
            return;
        }
        // Trimming makes text of only spaces count as empty and keeps leading and trailing spaces
        // out of the length limit.
        String suggestion = commit_suggestion_et.getText().toString().trim();
        if (TextUtils.isEmpty(suggestion)) {
            showToast("请填写意见");
            return;
        }
        // The limit counts Java chars: 500 is accepted and 501 opens the notice dialog.
        if (suggestion.length() > 500) {
            // A new dialog replaces the field on each overlong submit, and onDestroy dismisses the
            // last one.
            mNoticeDialog = new NoticeDialog(this);
            mNoticeDialog.setDesc("您的意见超过最大限制500字\n请修改！");
            mNoticeDialog.show();
            return;
        }
        requestSuggestion(suggestion);
    }

    private void requestSuggestion(String suggestion) {
        // The loading dialog is dismissed in both the success and the error callback.
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("MemberId", LoginUserBean.getInstance().getMemberId());
        map.put("Content", suggestion);
        LogUtils.e(TAG_LOG, "json==>" + map.toString());
        RequestUtils.makeRequestParamsNew(map, "InsertFeedback", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        showToast("意见提交成功，感谢您的宝贵意见");
                        // The screen closes only when the result type is 1; otherwise it stays
                        // open with the typed text.
                        finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the last notice dialog keeps it from outliving the activity window.
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
    }


}
