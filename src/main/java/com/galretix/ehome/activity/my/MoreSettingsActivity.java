/*
 * Settings screen that shows the image cache size and the customer-service number, and offers
 * cache clearing, dialling, navigation and logout. initViewsAndEvents sets the logout button's
 * visibility from the login state, measures the cache folder and requests the phone number. The
 * reply is stored in telphone, which the dial action reads. Logout goes through a confirmation
 * dialog and then the "LogOut" request. On success the saved login is reset, initViewsAndEvents
 * runs again to refresh the screen, and a LogoutSuccessEvent is posted.
 */
package com.galretix.ehome.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.view.dialog.BounceTopEnter;
import com.ehome.baselibrary.view.dialog.NormalDialog;
import com.ehome.baselibrary.view.dialog.OnBtnClickL;
import com.ehome.baselibrary.view.dialog.SlideBottomExit;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.activity.start.AggreementActivity;
import com.galretix.ehome.event.LogoutSuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.utils.DataCleanManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 更多设置
 */
public class MoreSettingsActivity extends EHomeBaseWithTopBarActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_more_settings;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("更多设置");
        if (LoginUserBean.getInstance().isLogin()) {// 显示退出登录
            loing_out_btn.setVisibility(View.VISIBLE);
        } else {// 隐藏
            loing_out_btn.setVisibility(View.GONE);
        }
        try {
            // The cache path is the parent of the files directory plus "/cache/picasso-cache". The
            // clear action builds the same string, so the two must stay in step.
            String cacheDir = EHomeApplication.getInstance().getFilesDir().getParent() + "/cache/picasso-cache";
            File file = new File(cacheDir);
            // If the folder is not there, the size label keeps whatever text the layout gives it.
            if (file.isDirectory() && file.exists()) {// 图片缓存大小
                long size = DataCleanManager.getFolderSize(new File(cacheDir));
                cache_size_tv.setText(DataCleanManager.getFormatSize(size));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent with no parameters. It runs each time initViewsAndEvents runs, including the rerun
        // after logout.
        RequestUtils.makeRequestParamsNew(new HashMap<String, Object>(), "GetCustomerServiceTelephone", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // On any other result telphone stays unset, and tapping the service row keeps
                // showing the loading toast.
                if (requestBackModel != null && requestBackModel.getResultType() == 1) {
                    // Double quotes around the returned text are removed from both the shown and
                    // the dialled number.
                    telphone = requestBackModel.getDatas().replace("\"", "");
                    tel_tv.setText(telphone);
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @ViewInject(R.id.cache_size_tv)
    TextView cache_size_tv;
    @ViewInject(R.id.tel_tv)
    TextView tel_tv;
    @ViewInject(R.id.loing_out_btn)
    TextView loing_out_btn;
    private String telphone;

    @Event({R.id.kefu_ll, R.id.about_us_ll, R.id.clear_cache_ll,
            R.id.normal_question_ll, R.id.user_agreement_ll})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.kefu_ll:// 联系客服
                // Until the number has arrived, a tap shows a toast instead of opening the
                // dialler.
                if (TextUtils.isEmpty(telphone)) {
                    showToast("客服号加载中...");
                    return;
                }
                try {
                    // ACTION_DIAL only opens the dialler with the number filled in; it places no
                    // call. A failure to start it, such as having no app to handle it, is caught
                    // and logged.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telphone)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.normal_question_ll:// 常见问题
                go(NormalQuestionActivity.class);
                break;
            case R.id.about_us_ll:// 关于我们
                go(AboutUsActivirty.class);
                break;
            case R.id.clear_cache_ll:// 清除缓存
                DataCleanManager.deleteFolderFile(EHomeApplication.getInstance().getFilesDir().getParent() + "/cache/picasso-cache", true);
                // The label is set straight to "0KB" rather than measuring the folder again after
                // deleting.
                cache_size_tv.setText("0KB");
                showToast("清除成功");
                break;
            case R.id.user_agreement_ll:// 用户协议
                go(AggreementActivity.class);
                break;
        }
    }

    @Event(R.id.loing_out_btn)
    private void doLogout(View view) {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("退出当前账户?").style(NormalDialog.STYLE_TWO).titleTextSize(22).titleTextColor(Color.parseColor("#4f4f4f")).showAnim(new BounceTopEnter()).dismissAnim(new SlideBottomExit()).show();
        // The first listener only closes the dialog. The second closes it and then starts the
        // logout request.
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                logout();
            }
        });
    }

    /**
     * 注销登录
     */
    private void logout() {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        // The account is identified to the server by the stored phone number, with UserType "0".
        params.put("UserPN", LoginUserBean.getInstance().getPhone());
        params.put("UserType", "0");
        RequestUtils.makeRequestParamsNew(params, "LogOut", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "successData==>" + (requestBackModel != null ? requestBackModel.getDatas() : null));
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        showToast("退出成功");
                        // Resetting and then saving persists the logged-out state, so it holds
                        // beyond this screen.
                        LoginUserBean.getInstance().reset();
                        LoginUserBean.getInstance().save();
                        // Running the setup again hides the logout button, rereads the cache size
                        // and requests the phone number anew.
                        initViewsAndEvents();
                        //发送消息
                        EventBus.getDefault().post(new LogoutSuccessEvent());
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("退出失败");
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }
}
