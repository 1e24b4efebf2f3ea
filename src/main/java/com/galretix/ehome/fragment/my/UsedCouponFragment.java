/*
 * Shows a paged pull-to-refresh list of the logged-in user's coupons, requested from
 * GetUserAllCouponList with CouponStatus 2 and ordered by face amount, largest first. First
 * visibility, each later visibility, pull-down and a UsedRefreshEvent all reset PageIndex to 1,
 * clear coupons and refresh the adapter before requestOrderList runs. Pull-up keeps the loaded
 * rows and asks for the page PageIndex names. Because the visibility callbacks touch the adapter,
 * initViewsAndEvents must have built it before they run. A tapped row opens a dialog with its
 * description, and that dialog is dismissed in onDestroy.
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
import com.galretix.ehome.event.UsedRefreshEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.UserCouponInfoModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CouponDescDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class UsedCouponFragment  extends EHomeBaseFragment{

    /**
     * Injected by xUtils from the layout given by getContentViewLayoutID, and null before
     * injection.
     */
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;

    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;

    private CouponDescDialog couponDescDialog;

    private MyCouponAdapter usedCouponAdapter;

    /**
     * Modified in place on every load, and each change is followed by notifyDataSetChanged on the
     * adapter constructed from it.
     */
    private List<UserCouponInfoModel.ModelListEntity> coupons = new ArrayList<>();

    /**
     * The page to fetch next, starting at 1. It moves forward only when a response returns rows,
     * so after an empty or failed load the same page is requested again. For example, once pages 1
     * to 3 have returned rows it holds 4.
     */
    private int PageIndex = 1;

    private int PageSize = 5;

    //上拉刷新
    private boolean isOnUpRefresh = false;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Resets paging and clears the list before the first request, so only the fresh page is
     * displayed.
     */
    @Override
    protected void onUserFirstVisible() {
        LogUtils.e(TAG_LOG, "NoPayOrderFragment=>onUserFirstVisible");
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        usedCouponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    /**
     * Each return to view reloads from page 1 instead of adding to the rows already shown.
     */
    @Override
    protected void onUserVisible() {
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        usedCouponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    @Override
    protected void initViewsAndEvents() {
        usedCouponAdapter = new MyCouponAdapter(getContext(), R.layout.item_my_coupon, coupons);
        lvOrderList.setAdapter(usedCouponAdapter);
        // The empty view also appears briefly after the list is cleared and before the response
        // arrives.
        lvOrderList.setEmptyView(no_order_ll);
        // BOTH allows pull-down, which restarts at page 1, and pull-up, which fetches the
        // following page.
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new dialog is created on each tap. Only the newest is held in the field, and
                // that is the one onDestroy dismisses.
                couponDescDialog = new CouponDescDialog(getContext());
                couponDescDialog.setDesc(((UserCouponInfoModel.ModelListEntity) parent.getAdapter().getItem(position)).getDescription());
                couponDescDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        couponDescDialog.dismiss();
                    }
                });
                couponDescDialog.show();
            }
        });
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current local date and time, abbreviated, as the last-updated text in
                // the pull header.
                String label = DateUtils.formatDateTime(getActivity()
                                .getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                PageIndex = 1;
                coupons.clear();
                usedCouponAdapter.notifyDataSetChanged();
                isOnUpRefresh = false;
                requestOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks the request as a load-more so that an empty reply shows the all-loaded
                // toast. PageIndex is unchanged because it already points past the loaded pages.
                isOnUpRefresh = true;
                requestOrderList();
            }
        });
    }

    private void requestOrderList() {
        // When no user is logged in, no request is made, but onRefreshComplete is still called so
        // an active pull gesture finishes.
        if (!LoginUserBean.getInstance().isLogin()) {
            showToast("请先登录");
            lvOrderList.onRefreshComplete();
            return;
        }
        showShapeLoadingDialog();
        try {
            // The untyped map carries both String and Integer values. PageModel goes as a JSON
            // string, for example {"PageIndex":"2","PageSize":"5"} when loading the second page.
            HashMap map = new HashMap<>();
            map.put("UserId", LoginUserBean.getInstance().getUserId());
            map.put("CouponStatus", 2);
            JSONObject object = new JSONObject();
            object.put("PageIndex", "" + PageIndex);
            object.put("PageSize", "" + PageSize);
            map.put("PageModel", object.toString());
            LogUtils.e(TAG_LOG, "json==>" + map.toString());
            RequestUtils.makeRequestParamsNew(map, "GetUserAllCouponList", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Both callbacks end the pull indicator and close the loading dialog before
                    // anything else, so the UI is released whatever the outcome.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // Only ResultType 1 is parsed. Other values show the server's message, and
                        // a null response shows a generic failure toast.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // 注册一个自定义的String类型适配器
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonBuilder.create();
                            UserCouponInfoModel userCouponInfoModel = gson.fromJson(requestBackModel.getDatas(), UserCouponInfoModel.class);
                            if (userCouponInfoModel != null) {
                                List<UserCouponInfoModel.ModelListEntity> tempList = userCouponInfoModel.getModelList();
                                if (tempList != null && tempList.size() > 0) {
                                    // The combined list is sorted again after each page, so newly
                                    // loaded rows can land above older ones. For example, 40 and
                                    // 10 from page 1 plus 25 from page 2 become 40, 25, 10.
                                    PageIndex++;
                                    coupons.addAll(tempList);
                                    Collections.sort(coupons, comparator);
                                } else {
                                    // The all-loaded toast appears only for pull-up. An empty
                                    // result on pull-down or a reload stays silent.
                                    if (isOnUpRefresh) {
                                        showToast("优惠卷全部加载完毕..");
                                    }
                                }
                                usedCouponAdapter.notifyDataSetChanged();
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
            // Handles exceptions while building the request, such as a JSONException from put, and
            // releases the refresh and loading UI so it does not remain visible.
            lvOrderList.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    // 按面额从大到小排序
    private Comparator<UserCouponInfoModel.ModelListEntity> comparator = new Comparator<UserCouponInfoModel.ModelListEntity>() {
        @Override
        public int compare(UserCouponInfoModel.ModelListEntity o1, UserCouponInfoModel.ModelListEntity o2) {
            // A larger o1 gives -1 so it sorts earlier: 40 against 10 gives -1, and 10 against 40
            // gives 1. Collections.sort is stable, so rows with equal amounts keep their order of
            // arrival.
            if (o1.getFaceAmount() > o2.getFaceAmount()) {
                return -1;
            }
            if (o1.getFaceAmount() == o2.getFaceAmount()) {
                return 0;
            }
            return 1;
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_coupon_child;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Event-bus handler for UsedRefreshEvent, doing the same full reset and page-1 reload as a
     * visibility change.
     */
    public void onEventMainThread(UsedRefreshEvent event) {
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        usedCouponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    /**
     * No request is cancelled when the fragment is hidden, so a pending response still updates the
     * list.
     */
    @Override
    protected void onUserInvisible() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the latest description dialog so it is not left showing after the fragment is
        // destroyed.
        if (couponDescDialog != null) {
            couponDescDialog.dismiss();
            couponDescDialog = null;
        }
    }

}
