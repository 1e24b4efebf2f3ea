/*
 * Lists the logged-in user's coupons fetched with CouponStatus 1, page by page, in a
 * pull-to-refresh list sorted by face amount, and opens a description dialog when a row is tapped.
 * Each time the fragment becomes visible, on pull-down and on a CanUseRefreshEvent, it resets to
 * page 1 and reloads, while pull-up appends the next page. requestOrderList is the only request
 * path: it stops early when no user is logged in; otherwise it posts the paging request and, on
 * success, appends the rows, re-sorts the whole list and advances PageIndex.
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
import com.galretix.ehome.event.CanUseRefreshEvent;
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

/**
 * 可用优惠券
 */

public class CanUseCouponFragment extends EHomeBaseFragment {
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;
    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;
    private MyCouponAdapter mMyCouponAdapter;
    /**
     * Shared with mMyCouponAdapter by reference and re-sorted in place after each page arrives.
     */
    private List<UserCouponInfoModel.ModelListEntity> coupons = new ArrayList<>();
    /**
     * Next page to request, counting from 1; it advances only when a reply contains coupons.
     */
    private int PageIndex = 1;
    private int PageSize = 5;
    /**
     * True only during pull-up, so the end-of-list toast is not shown after a reset.
     */
    private boolean isOnUpRefresh = false;
    @SuppressLint("SimpleDateFormat")

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Larger face amounts sort first. Amounts 10, 50 and 20 become 50, 20 and 10; Collections.sort
     * is stable, so coupons with equal amounts keep their loaded order.
     */
    private Comparator<UserCouponInfoModel.ModelListEntity> comparator = new Comparator<UserCouponInfoModel.ModelListEntity>() {
        /*
        * int compare(UserCouponInfoModel.ModelListEntity o1, UserCouponInfoModel.ModelListEntity o2) 返回一个基本类型的整型，
        * 返回负数表示：o1 小于o2，
        * 返回0 表示：o1和o2相等，
        * 返回正数表示：o1大于o2。
        */
        @Override
        public int compare(UserCouponInfoModel.ModelListEntity o1, UserCouponInfoModel.ModelListEntity o2) {
            // 按面额降序排列
            if (o1.getFaceAmount() > o2.getFaceAmount())
                return -1;
            else if (o1.getFaceAmount() < o2.getFaceAmount())
                return 1;
            else
                return 0;
        }

    };
    /**
     * Kept in a field so onDestroy can dismiss the last dialog opened; each tap replaces it with a
     * new instance.
     */
    private CouponDescDialog couponDescDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_coupon_child;
    }

    @Override
    protected void onUserFirstVisible() {
        // Uses mMyCouponAdapter, so initViewsAndEvents must already have run before this reset.
        LogUtils.e(TAG_LOG, "NoPayOrderFragment=>onUserFirstVisible");
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        mMyCouponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    @Override
    protected void onUserVisible() {
        // Reloads from page 1 each time the fragment becomes visible again, so earlier pull-up
        // progress is discarded.
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        mMyCouponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        mMyCouponAdapter = new MyCouponAdapter(getContext(), R.layout.item_my_coupon, coupons);
        lvOrderList.setAdapter(mMyCouponAdapter);
        // no_order_ll is shown whenever the adapter is empty, including right after a reset clears
        // coupons.
        lvOrderList.setEmptyView(no_order_ll);
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                couponDescDialog = new CouponDescDialog(getContext());
                // The item is read through the parent's adapter rather than coupons.get(position),
                // which keeps it correct if the list places header rows before the data.
                couponDescDialog.setDesc(((UserCouponInfoModel.ModelListEntity)parent.getAdapter().getItem(position)).getDescription());
                couponDescDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's button closes the dialog that this tap opened.
                        couponDescDialog.dismiss();
                    }
                });
                couponDescDialog.show();
            }
        });
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Reset before requesting: page 1, empty list and notify, so the new first page is
                // not appended after old rows.
                PageIndex = 1;
                coupons.clear();
                mMyCouponAdapter.notifyDataSetChanged();
                isOnUpRefresh = false;
                requestOrderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PageIndex and coupons are kept, so the next page is merged into the current list
                // and then re-sorted.
                isOnUpRefresh = true;
                requestOrderList();
            }
        });
    }



    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    private void requestOrderList() {
        // When no user is logged in, no request is sent; the refresh indicator is stopped so it
        // does not keep spinning, and the list is left unchanged.
        if (!LoginUserBean.getInstance().isLogin()) {
            showToast("请先登录");
            lvOrderList.onRefreshComplete();
            return;
        }
        // Every callback and the outer catch dismiss this dialog and end the refresh.
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("UserId", LoginUserBean.getInstance().getUserId());
            // CouponStatus 1 selects the coupons this list shows; both paging fields are sent as
            // strings inside the PageModel JSON string.
            paramsMap.put("CouponStatus", 1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PageIndex", "" + PageIndex);
            jsonObject.put("PageSize", "" + PageSize);
            paramsMap.put("PageModel", jsonObject.toString());
            LogUtils.e(TAG_LOG, "json==>" + paramsMap.toString());
            RequestUtils.makeRequestParamsNew(paramsMap, "GetUserAllCouponList", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Refresh and dialog end before the reply is examined, whatever its outcome.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder builder = new GsonBuilder();
                            builder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = builder.create();
                            UserCouponInfoModel couponModel = gson.fromJson(requestBackModel.getDatas(), UserCouponInfoModel.class);
                            if (couponModel != null) {
                                List<UserCouponInfoModel.ModelListEntity> modelList = couponModel.getModelList();
                                // With PageSize 5: the first load returns 5 coupons, so PageIndex
                                // becomes 2; a pull-up returning 2 gives 7 coupons and PageIndex
                                // 3; an empty reply leaves PageIndex at 3 and shows the toast.
                                if (modelList != null && modelList.size() > 0) {
                                    PageIndex++;
                                    coupons.addAll(modelList);
                                    // The whole accumulated list is re-sorted, so a coupon from a
                                    // later page with a larger amount moves above earlier rows
                                    // instead of staying at the end.
                                    Collections.sort(coupons, comparator);
                                } else {
                                    if (isOnUpRefresh) {
                                        showToast("优惠卷全部加载完毕..");
                                    }
                                }
                                mMyCouponAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any ResultType other than 1 shows the server's message, and the list
                            // is left as it was.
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
            lvOrderList.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * An external refresh request runs the same reset and reload as pull-down.
     */
    public void onEventMainThread(CanUseRefreshEvent event) {
        isOnUpRefresh = false;
        PageIndex = 1;
        coupons.clear();
        mMyCouponAdapter.notifyDataSetChanged();
        requestOrderList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed and cleared so no dialog outlives the fragment.
        if(couponDescDialog!=null){
            couponDescDialog.dismiss();
            couponDescDialog = null;
        }
    }
}
