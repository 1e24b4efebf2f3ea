/*
 * Lists the logged-in user's coupons that match status 4 from the GetUserAllCouponList service,
 * five per page, in a pull-to-refresh list ordered by face amount, highest first. Becoming visible
 * (the first time or again), a pull-down, or an OccRefreshEvent each reset to page 1, clear the
 * list and reload. A pull-up appends the next page. requestOrderList refuses to send anything
 * until the user is logged in. Tapping a row opens a dialog with that coupon's description.
 */
package com.galretix.ehome.fragment.my;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.adapter.my.MyCouponAdapter;
import com.galretix.ehome.event.OccRefreshEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.UserCouponInfoModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CouponDescDialog;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class OccupiedCouponFragment extends EHomeBaseFragment {
    /**
     * Pull-to-refresh list backed by coupons through couponAdapter.
     */
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;
    /**
     * Empty view shown while coupons holds no rows.
     */
    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;
    /**
     * Shared backing list; it is re-sorted in full after every append.
     */
    private List<UserCouponInfoModel.ModelListEntity> coupons = new ArrayList<>();
    private MyCouponAdapter couponAdapter;
    /**
     * Next 1-based page; it advances only when a reply carries rows.
     */
    private int PageIndex = 1;
    private int PageSize = 5;
    /**
     * True only for pull-up loads; it gates the all-loaded toast.
     */
    private boolean isOnUpRefresh = false;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_coupon_child;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onUserFirstVisible() {
        // Same reset as onUserVisible, so the first showing and each later return to view both
        // reload from page 1.
        LogUtils.e(TAG_LOG, "NoPayOrderFragment=>onUserFirstVisible");
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        couponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    @Override
    protected void onUserVisible() {
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        couponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        couponAdapter = new MyCouponAdapter(getContext(), R.layout.item_my_coupon, coupons);
        lvOrderList.setAdapter(couponAdapter);
        // The empty view is set before any request, so it shows until the first rows arrive.
        lvOrderList.setEmptyView(no_order_ll);

        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A new dialog per tap; the field keeps the latest one so onDestroy can dismiss
                // it.
                couponDescDialog = new CouponDescDialog(getContext());
                // The item comes from the AdapterView's own adapter at the tapped position, then
                // its description fills the dialog.
                UserCouponInfoModel.ModelListEntity coupon = (UserCouponInfoModel.ModelListEntity) adapterView.getAdapter().getItem(position);
                couponDescDialog.setDesc(coupon.getDescription());
                couponDescDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        couponDescDialog.dismiss();
                    }
                });
                couponDescDialog.show();
            }
        });
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is cleared and the adapter told before the request, so stale rows
                // vanish at once.
                PageIndex = 1;
                coupons.clear();
                couponAdapter.notifyDataSetChanged();
                isOnUpRefresh = false;
                requestOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps PageIndex and coupons, so the reply is appended.
                isOnUpRefresh = true;
                requestOrderList();
            }
        });
    }

    private void requestOrderList() {
        // Without a login it shows a toast, stops the refresh animation and returns before any
        // loading dialog or request.
        if (!LoginUserBean.getInstance().isLogin()) {
            showToast("请先登录");
            lvOrderList.onRefreshComplete();
            return;
        }
        showShapeLoadingDialog();
        try {
            HashMap jsonParamsMap = new HashMap<>();
            jsonParamsMap.put("UserId", LoginUserBean.getInstance().getUserId());
            // Fixed status filter value sent with every request from this fragment.
            jsonParamsMap.put("CouponStatus", 4);

            JSONObject pageItem = new JSONObject();
            // Both paging fields are sent as text inside a nested JSON string.
            pageItem.put("PageIndex", PageIndex + "");
            pageItem.put("PageSize", PageSize + "");
            jsonParamsMap.put("PageModel", pageItem.toString());
            LogUtils.e(TAG_LOG, "json==>" + jsonParamsMap.toString());
            RequestUtils.makeRequestParamsNew(jsonParamsMap, "GetUserAllCouponList", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Refresh and dialog end before parsing, on every reply.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // Only ResultType 1 is parsed; other values show the server's message.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            UserCouponInfoModel model = gsonBuilder.create().fromJson(requestBackModel.getDatas(), UserCouponInfoModel.class);
                            if (model != null) {
                                List<UserCouponInfoModel.ModelListEntity> modelList = model.getModelList();
                                if (modelList != null && modelList.size() > 0) {
                                    PageIndex++;
                                    coupons.addAll(modelList);
                                    // The whole list is re-sorted, so a higher-value coupon from a
                                    // later page moves above earlier rows; e.g. face amounts 20,
                                    // 10 then a page with 50 end up as 50, 20, 10.
                                    Collections.sort(coupons, comparator);
                                } else {
                                    // Only a pull-up with no rows shows the toast; an empty reload
                                    // just leaves the empty view.
                                    if (isOnUpRefresh) {
                                        showToast("优惠卷全部加载完毕..");
                                    }
                                }
                                couponAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(requestBackModel.getMessage());
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError volleyError) {
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
                }
            });
        } catch (Exception e) {
            // Reached only if building the request throws, so no callback will clear the refresh
            // and dialog.
            lvOrderList.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Orders by face amount, largest first, returning 0 for equal amounts; Collections.sort is
     * stable, so equal coupons keep the order they arrived in.
     */
    private Comparator<UserCouponInfoModel.ModelListEntity> comparator = new Comparator<UserCouponInfoModel.ModelListEntity>() {
        @Override
        public int compare(UserCouponInfoModel.ModelListEntity item, UserCouponInfoModel.ModelListEntity item2) {
            // 降序排列
            if (item.getFaceAmount() > item2.getFaceAmount())
                return -1;
            else if (item.getFaceAmount() < item2.getFaceAmount())
                return 1;
            else
                return 0;
        }
    };

    /**
     * External refresh: same reset as pull-down, reloading from page 1.
     */
    public void onEventMainThread(OccRefreshEvent event) {
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        couponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    private CouponDescDialog couponDescDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is nulled after dismissal, so it no longer refers to the dismissed dialog.
        if (couponDescDialog != null) {
            couponDescDialog.dismiss();
            couponDescDialog = null;
        }
    }
}
