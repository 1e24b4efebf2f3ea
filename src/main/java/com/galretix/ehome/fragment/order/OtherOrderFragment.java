/*
 * Shows a paged, pull-to-refresh list of the member's orders that the MemberOrderInfo service
 * returns for OrderCategory 5, five orders per page, and opens a detail screen when a row is
 * tapped. Each reload path resets PageIndex to 1, clears orderList and then calls
 * requestOrderList: first visibility, later visibility, pull-down and setOrderBy all follow this
 * pattern. Pull-up only sets isOnUpRefresh and asks for the next page. The reply handler merges
 * orders through addIfNew and advances PageIndex, so orderList, PageIndex and isOnUpRefresh are
 * state shared by all these paths. A logout event empties the list.
 */
package com.galretix.ehome.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.order.NoPayOrderDetailActivity;
import com.galretix.ehome.adapter.order.OtherOrderAdapter;
import com.galretix.ehome.event.EmptyListEvent;
import com.galretix.ehome.event.LogoutSuccessEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OtherOrderFragment extends EHomeBaseFragment {
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;
    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;
    @ViewInject(R.id.empty_tv)
    TextView empty_tv;


    /**
     * Built in initViewsAndEvents, so the reset paths null-check it before calling
     * notifyDataSetChanged.
     */
    private OtherOrderAdapter orderAdapter;
    /**
     * Never reassigned, only cleared and appended in place, and each change is followed by
     * notifyDataSetChanged so the adapter built from it redraws.
     */
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();
    /**
     * The 1-based page to request next. It advances only when a reply carries orders. Example:
     * pages 1 and 2 return 5 orders each, so PageIndex is 3; an empty page 3 leaves it at 3, and
     * the next pull-up asks for page 3 again.
     */
    private int PageIndex = 1;
    private int PageSize = 5;
    private boolean isOnUpRefresh = false;//是否是上拉加载
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int OrderBy = 1;//下单排序（默认1）
    private boolean fromClickTab = false; //标记是否从点击tab改变value，状态，人发起的改变标记true
    private String search = ""; //搜索关键字

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order_child;
    }

    /**
     * Turning on EventBus registration is what lets onEventMainThread receive LogoutSuccessEvent.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Loads page 1 only while a user is logged in; otherwise the list is left untouched.
     */
    @Override
    protected void onUserFirstVisible() {
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefresh = false;
            PageIndex = 1;
            orderList.clear();
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
            requestOrderList();
        }
    }

    @Override
    protected void onUserVisible() {
        if (LoginUserBean.getInstance().isLogin()) {
            if (fromClickTab) {////点击了tab激活的onUserVisible状态，不主动请求
                // Consumes the flag set by setOrderBy, which has already sent its own request, so
                // one tab change causes one load instead of two.
                fromClickTab = false;
            } else {
                isOnUpRefresh = false;
                PageIndex = 1;
                orderList.clear();
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                }
                requestOrderList();
            }

        }
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        empty_tv.setText("暂无订单");
        orderAdapter = new OtherOrderAdapter(getContext(), R.layout.item_other_order_list, orderList);
        lvOrderList.setAdapter(orderAdapter);

        // no_order_ll, with the text set above, appears whenever orderList is empty, including the
        // gap between a clear and the reply.
        lvOrderList.setEmptyView(no_order_ll);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Labels the pull-down header with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (LoginUserBean.getInstance().isLogin()) {
                    PageIndex = 1;
                    orderList.clear();
                    if (orderAdapter != null) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    isOnUpRefresh = false;
                    requestOrderList();
                } else {
                    // No request is made when logged out, so the pull state has to be ended here
                    // instead of by a reply.
                    lvOrderList.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (LoginUserBean.getInstance().isLogin()) {
                    // PageIndex is left as is because it already names the page after the last
                    // non-empty reply.
                    isOnUpRefresh = true;
                    requestOrderList();
                } else {
                    lvOrderList.onRefreshComplete();
                }
            }
        });

        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped entry is read back from the adapter and passed whole as a
                // Serializable, together with fixed status text and type 1.
                bundle.putSerializable("select_nopay_order_detail", (OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
                bundle.putString("orderStatus", "其他");
                bundle.putInt("type", 1);
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });

    }


    /**
     * Sends one page request using the current PageIndex, OrderBy and search text. Callers must
     * set PageIndex and isOnUpRefresh before calling; this method itself only ever increments
     * PageIndex.
     */
    private void requestOrderList() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showShapeLoadingDialog();
        // JSONObject.put declares the checked JSONException, which is why this try exists; the
        // catch also closes the dialog and pull state opened above.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("MemberId", LoginUserBean.getInstance().getMemberId());
            map.put("OrderBy", OrderBy);
            map.put("Filtration",search);
            map.put("OrderCategory", "5");
            JSONObject pageModel = new JSONObject();
            // Page numbers are sent as strings inside a nested JSON string, for example PageModel
            // = {"PageIndex":"1","PageSize":"5"}.
            pageModel.put("PageIndex", "" + PageIndex);
            pageModel.put("PageSize", "" + PageSize);
            map.put("PageModel", pageModel.toString());
            LogUtils.e(TAG_LOG, "json==>" + map.toString());
            RequestUtils.makeRequestParamsNew(map, "MemberOrderInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Cleanup comes first so that every branch below, including server errors,
                    // stops the pull indicator and hides the dialog.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // Only result type 1 is parsed; any other value shows the server's message
                        // and leaves the list and PageIndex unchanged.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson;
                            // String fields of OrderModel are deserialized through StringConverter
                            // instead of Gson's default handling.
                            gsonb.registerTypeAdapter(String.class, new StringConverter());
                            gson = gsonb.create();
                            OrderModel orderModel = gson.fromJson(requestBackModel.getDatas(), OrderModel.class);
                            if (orderModel != null) {
                                List<OrderModel.ModelListEntity> modelList = orderModel.getModelList();
                                if (modelList != null && modelList.size() > 0) {//能请求到数据
                                    // Advances once for each non-empty reply, even when addIfNew
                                    // drops every entry as a duplicate.
                                    ++PageIndex;
                                    for (int i = 0; i < modelList.size(); i++) {
                                        addIfNew(modelList.get(i));
                                    }
                                } else {
                                    if (isOnUpRefresh) {//如果是上拉刷新，并且无数据需要提示全部加载完毕
                                        showToast("订单全部加载完毕");
                                    }
                                }
                                // Also runs for an empty reply, so a list that was just cleared
                                // redraws as empty.
                                orderAdapter.notifyDataSetChanged();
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
                    // After a network failure PageIndex stays the same, so a retry asks for the
                    // same page.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });
        } catch (Exception e) {
            lvOrderList.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }

    }

    /**
     * 避免重复数据
     */
    private synchronized void addIfNew(OrderModel.ModelListEntity model) {
        // A linear scan on OrderId keeps orderList free of repeats when pages overlap: an order
        // already shown from page 1 that comes back on page 2 is skipped. The cost grows with list
        // size times page size.
        boolean found = false;
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderId().equals(model.getOrderId())) {
                found = true;
                break;
            }
        }
        if (!found) {
            orderList.add(model);
        }
    }

    /**
     * Only posts EmptyListEvent; what happens next is up to its subscribers.
     */
    @Event(R.id.tv_to_first)
    private void goToFirst(View view) {
        EventBus.getDefault().post(new EmptyListEvent());
    }

    /**
     * 退出登录成功EventBus
     * onEventMainThread方法名称必须这样命名,不可修改
     */
    public void onEventMainThread(final LogoutSuccessEvent event) {
        // Drops the previous user's orders. PageIndex is not reset here because every reload path
        // resets it before requesting.
        orderList.clear();
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes a new sort order and search text, resets paging, clears the list and loads page 1 at
     * once. Setting fromClickTab makes the next onUserVisible skip its own reload.
     */
    public void setOrderBy(int orderBy, String search) {
        this.search = search;
        fromClickTab = true;
        OrderBy = orderBy;
        isOnUpRefresh = false;
        PageIndex = 1;
        orderList.clear();
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
        requestOrderList();
    }


}
