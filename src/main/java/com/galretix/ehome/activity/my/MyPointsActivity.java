/*
 * Shows the signed-in user's point total and a paged list of point records, and lets the user sign
 * in for points. requestData sends the user id with a page number and size under the
 * "MemberPointsInfo" action. Its reply sets the total and appends that page's rows to entities,
 * the list the adapter is built on. A pull-down or a successful sign-in resets PageIndex to 1,
 * empties the list and requests again, while a pull-up requests the next page. PageIndex and
 * isOnUpRefresh are shared between the refresh listener, the sign-in reply and the data reply.
 */
package com.galretix.ehome.activity.my;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.view.FixRowListView;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshScrollView;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.home.MyPointsListAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MyPointsModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: MyPointsActivity
 * @Description 我的积分，显示积分列表
 */
public class MyPointsActivity extends EHomeBaseWithTopBarActivity {
    private MyPointsListAdapter mAdapter = null;

    /**
     * Rows shown by mAdapter. The list is only cleared or appended to in place, and each change is
     * followed by notifyDataSetChanged so the list redraws.
     */
    private List<MyPointsModel.PointsModelListBean.ModelListEntity> entities = new ArrayList<>();

    @ViewInject(R.id.my_points_tv)
    TextView my_points_tv;
    // 列表
    @ViewInject(R.id.commit_listview)
    FixRowListView commit_listview;
    // 下拉刷新控件
    @ViewInject(R.id.scroll_view)
    PullToRefreshScrollView scroll_view;
    // 无数据显示
    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;

    /**
     * Next page to request, starting at 1. It advances only when a reply brings at least one row,
     * so an empty page leaves it unchanged and the next pull-up asks for the same page again.
     * Example: after two non-empty pages it is 3.
     */
    private int PageIndex = 1;
    /**
     * Rows per page. It is sent as a number, while PageIndex is sent as text.
     */
    private int PageSize = 5;

    // 是否是上拉加载
    private boolean isOnUpRefresh = false;
    /**
     * The pattern always gives two decimals and at least one integer digit, so 7 becomes "7.00"
     * and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");//格式化小数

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
        return R.layout.fragment_my_points;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("我的积分");
        // 列表数据适配器
        mAdapter = new MyPointsListAdapter(this, R.layout.item_my_points, entities);
        commit_listview.setAdapter(mAdapter);
        // When the adapter has no rows, empty_ll is shown instead of the list. This includes the
        // moment after a pull-down clears entities and before the reply arrives.
        commit_listview.setEmptyView(empty_ll);
        // 下拉刷新控件初始化
        scroll_view.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉刷新事件监听
        scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 下拉刷新
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                PageIndex = 1;  // 重新加载
                // The list must be emptied before the request because the reply appends rows, so
                // keeping the old rows would show page 1 twice.
                entities.clear(); // 清除原有数据
                mAdapter.notifyDataSetChanged();
                // Reset so that an empty first page does not show the all-loaded toast.
                isOnUpRefresh = false; // 重新开始加载数据
                requestData();
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // 数据加载
                isOnUpRefresh = true;
                requestData();
            }
        });
        // The first load behaves as a fresh load, because isOnUpRefresh starts false and PageIndex
        // starts at 1.
        requestData();
    }

    // 请求数据，刷新，加载更多
    protected void requestData() {
        showLoadingDialog();
        try {
            // Request parameters are the user id plus PageModel, which is the page JSON serialized
            // to a string, for example {"PageIndex":"2","PageSize":5}.
            Map maps = new HashMap();
            maps.put("userId", LoginUserBean.getInstance().getUserId());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PageIndex", "" + PageIndex);
            jsonObject.put("PageSize", PageSize);
            maps.put("PageModel", jsonObject.toString());

            LogUtils.e(TAG_LOG, "json==>" + maps.toString());
            RequestUtils.makeRequestParamsNew(maps, "MemberPointsInfo",
                    new NetDataBackListener() {
                        @Override
                        public void successData(RequestBackModel requestBackModel) {
                            // The spinner and the loading dialog are stopped before parsing, so
                            // they also stop when the parsing below throws.
                            scroll_view.onRefreshComplete();
                            dismissLoadingDialog();
                            try {
                                if (requestBackModel != null) {
                                    if (requestBackModel.getResultType() == 1) {
                                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                        GsonBuilder builder = new GsonBuilder();
                                        // Every String field of MyPointsModel is read through
                                        // StringConverter instead of Gson's default handling.
                                        builder.registerTypeAdapter(String.class, new StringConverter());
                                        Gson mGson = builder.create();

                                        MyPointsModel datas = mGson.fromJson(requestBackModel.getDatas(), MyPointsModel.class);
                                        if (datas != null) {
                                            // 积分
                                            BigDecimal bd = new BigDecimal(datas.getTotalPoints());
                                            // The total is rounded half-up to two places and then
                                            // formatted by df, so 3.456 shows as "3.46".
                                            my_points_tv.setText(df.format(bd.setScale(2,  BigDecimal.ROUND_HALF_UP).doubleValue()));

                                            List<MyPointsModel.PointsModelListBean.ModelListEntity> mData = datas.getPointsModelList().getModelList();
                                            // Only a non-empty page advances PageIndex. An empty
                                            // page shows the toast only when it answers a pull-up.
                                            if (mData != null && mData.size() > 0) {
                                                PageIndex++; // 页面索引增1
                                                entities.addAll(mData);
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                if (isOnUpRefresh) {
                                                    showToast("全部加载完毕..");
                                                }
                                            }
                                        }
                                    } else {
                                        showToast(requestBackModel.getMessage());
                                    }
                                } else {
                                    showToast("请求失败");
                                }
                            } catch (Exception ex) {
                                // Any exception while parsing or displaying is only printed, and
                                // entities and PageIndex keep their previous values.
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void errorData(VolleyError error) {
                            scroll_view.onRefreshComplete();
                            dismissLoadingDialog();
                            showToast(R.string.VolleyError);
                            LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                        }
                    });
        } catch (Exception ex) {
            // Reached when building or sending the request throws (JSONObject.put can throw a
            // JSONException). The spinner and the dialog are stopped here as well.
            scroll_view.onRefreshComplete();
            dismissLoadingDialog();
            ex.printStackTrace();
        }
    }

    /**
     *  签到按钮点击事件
     */
    @Event(R.id.sign_in_btn)
    private void signInBtnClick(View view) {
        signInRequest();
    }

    /**
     * Sends the "MemberSignedPoints" action with only the user id and shows no loading dialog. On
     * success it shows the server message and reloads from page 1 the same way a pull-down does,
     * so the new total and records appear.
     */
    private void signInRequest() {
        Map maps = new HashMap();
        maps.put("userId", LoginUserBean.getInstance().getUserId());
        LogUtils.e(TAG_LOG, "json==>" + maps.toString());
        RequestUtils.makeRequestParamsNew(maps, "MemberSignedPoints",
                new NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        try {
                            if (requestBackModel != null) {
                                if (requestBackModel.getResultType() == 1) {
                                    LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                    showToast(requestBackModel.getMessage());
                                    PageIndex = 1;  // 重新加载
                                    entities.clear(); // 清除原有数据
                                    mAdapter.notifyDataSetChanged();
                                    isOnUpRefresh = false; // 重新开始加载数据
                                    requestData();
                                } else {
                                    showToast(requestBackModel.getMessage());
                                }
                            } else {
                                showToast("请求失败");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void errorData(VolleyError error) {
                        showToast(R.string.VolleyError);
                        LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                    }
                });
    }
}
