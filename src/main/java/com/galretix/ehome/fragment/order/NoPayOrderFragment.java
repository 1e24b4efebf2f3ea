/*
 * Shows the member's unpaid orders in orderList, which is bound into NoPayOrderAdapter and
 * refilled from MemberOrderInfo one page at a time. Becoming visible, pull-down, a PaySuccessEvent
 * and a successful CancelOrder reply all clear the list and restart at page 1, while pull-up
 * requests the next page. Replies are parsed with Gson into OrderModel, merged by OrderId, and
 * followed by a notify. The adapter's button callbacks read orderList by position, so each checks
 * that position against the current size before acting; cancelling goes through CancelOrderDialog
 * and then the CancelOrder request.
 */
package com.galretix.ehome.fragment.order;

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
import com.galretix.ehome.activity.order.SelectPayModeActivity;
import com.galretix.ehome.adapter.order.NoPayOrderAdapter;
import com.galretix.ehome.event.EmptyListEvent;
import com.galretix.ehome.event.LogoutSuccessEvent;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.view.CancelOrderDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Tab 待付款: paged list of the member's unpaid orders, requested with OrderCategory "1". A row's
 * pay button opens SelectPayModeActivity for that order; its cancel button (shown for
 * OrderDivision 1) cancels it after a confirm. Paging and duplicate rules match the other order
 * tabs.
 */
public class NoPayOrderFragment extends EHomeBaseFragment implements NoPayOrderAdapter.OnCustomBtnClickListener {
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;
    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;
    /**
     * Its text is set in initViewsAndEvents, since this layout is shared in form with the other
     * order tabs.
     */
    @ViewInject(R.id.empty_tv)
    TextView empty_tv;

    /**
     * Receives this fragment as its listener, so the pay and cancel buttons call back into
     * onGoToPayBtnClick and onCancelBtnClick.
     */
    private NoPayOrderAdapter orderAdapter;
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();
    /**
     * Next page to request, counted from 1. It advances only after a non-empty page.
     */
    private int PageIndex = 1;
    private int PageSize = 5;
    /**
     * Pull-down, visibility, the cancel reload and PaySuccessEvent all leave it false, so only a
     * pull-up that hits an empty page shows the all-loaded toast.
     */
    private boolean isOnUpRefresh = false;//是否是上拉加载
    private int OrderBy = 1;//下单排序（默认1）
    /**
     * Held in a field so onDestroy can close a dialog still open when the fragment goes away.
     */
    private CancelOrderDialog mCancelOrderDialog;//取消订单弹窗

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order_child;
    }

    @Override
    protected boolean isBindEventBus() {
        // Opts into the event bus, so PaySuccessEvent and LogoutSuccessEvent reach the
        // onEventMainThread methods below.
        return true;
    }

    @Override
    protected void onUserFirstVisible() {
        // Logged out, nothing is requested and no reset happens.
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefresh = false;
            PageIndex = 1;
            orderList.clear();
            // In case this runs before initViewsAndEvents has built the adapter.
            if (null != orderAdapter) {
                // Notified before the request so old rows disappear while the new page loads.
                orderAdapter.notifyDataSetChanged();
            }
            requestOrderList();
        }
    }

    /**
     * Reloads from page 1 on each return to view, so an order paid or cancelled elsewhere leaves
     * the list.
     */
    @Override
    protected void onUserVisible() {
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefresh = false;
            PageIndex = 1;
            orderList.clear();
            if (null != orderAdapter) {
                orderAdapter.notifyDataSetChanged();
            }
            requestOrderList();
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void initViewsAndEvents() {
        empty_tv.setText("还没有待付款订单，赶快下个单吧");
        orderAdapter = new NoPayOrderAdapter(getContext(), this);
        // The adapter keeps this list itself, so changes followed by a notify update the rows.
        orderAdapter.bindData(orderList);
        lvOrderList.setAdapter(orderAdapter);
        lvOrderList.setEmptyView(no_order_ll);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page).
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Date and time of this pull, shown as the header's last-updated label.
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (LoginUserBean.getInstance().isLogin()) {
                    // Page and list reset before the request, so the reply fills an empty list.
                    PageIndex = 1;
                    orderList.clear();
                    orderAdapter.notifyDataSetChanged();
                    isOnUpRefresh = false;
                    requestOrderList();
                } else {
                    // No request will close the header, so it is closed here.
                    lvOrderList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (LoginUserBean.getInstance().isLogin()) {
                    // Keeps PageIndex and the rows, so the reply is appended below them.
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
                // Taken from the list's own adapter, which accounts for any header rows in
                // position, rather than from orderList.get(position).
                bundle.putSerializable("select_nopay_order_detail", (OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
                // Tells the shared detail screen that this order is unpaid.
                bundle.putString("orderStatus", "待付款");
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Does nothing when logged out. Otherwise the loading dialog and refresh header are closed on
     * every outcome.
     */
    private void requestOrderList() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("MemberId", LoginUserBean.getInstance().getMemberId());
            map.put("OrderBy", OrderBy);
            map.put("Filtration", "");
            // "1" selects unpaid orders; requestCancel sends the same value.
            map.put("OrderCategory", "1");
            JSONObject pageModel = new JSONObject();
            // Both values go as strings: page 3 becomes {"PageIndex":"3","PageSize":"5"}, then the
            // object is put into the map as text.
            pageModel.put("PageIndex", "" + PageIndex);
            pageModel.put("PageSize", "" + PageSize);
            map.put("PageModel", pageModel.toString());
            LogUtils.e(TAG_LOG, "json==>" + map.toString());
            RequestUtils.makeRequestParamsNew(map, "MemberOrderInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Closed first, whatever the reply holds.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // ResultType 1 is success; any other value shows the server's message and
                        // the list stays as it was.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonb = new GsonBuilder();
                            // Every String field of OrderModel is read through StringConverter.
                            gsonb.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonb.create();
                            OrderModel orderModel = gson.fromJson(requestBackModel.getDatas(), OrderModel.class);
                            if (orderModel != null) {
                                List<OrderModel.ModelListEntity> modelList = orderModel.getModelList();
                                if (modelList != null && modelList.size() > 0) {
                                    // A page with orders moves it on by one: page 1 with five
                                    // orders leaves PageIndex at 2. An empty page leaves it, so
                                    // the next pull-up asks for the same page.
                                    ++PageIndex;
                                    for (int i = 0; i < modelList.size(); i++) {
                                        // Orders whose OrderId is already listed are skipped, so
                                        // overlapping pages do not double rows.
                                        addIfNew(modelList.get(i));
                                    }
                                } else {
                                    // An empty page on first load or pull-down gives no toast; the
                                    // empty view shows instead.
                                    if (isOnUpRefresh) {
                                        showToast("订单全部加载完毕");
                                    }
                                }
                            }
                            // Runs for empty pages too, so the empty view shows when page 1
                            // returns nothing.
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            showToast(requestBackModel.getMessage());
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError error) {
                    // Network failure: header and dialog close and the list keeps its rows.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request, such as JSONObject.put throwing,
            // close the header and dialog too.
            lvOrderList.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * 避免重复数据
     */
    private synchronized void addIfNew(OrderModel.ModelListEntity model) {
        // A linear scan per added order: five new orders against twenty rows take up to a hundred
        // comparisons.
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderId().equals(model.getOrderId())) {
                return;
            }
        }
        orderList.add(model);
    }

    /**
     * Sends the same OrderCategory as the list request. On success the list is reloaded from
     * page 1, so the cancelled order leaves the screen.
     */
    private void requestCancel(String orderId) {
        // Both reply paths close this dialog.
        showShapeLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("OrderId", orderId);
        // The cancel request names the user by UserId, while the list request uses MemberId.
        map.put("UserId", LoginUserBean.getInstance().getUserId());
        map.put("OrderCategory", "1");
        RequestUtils.makeRequestParamsNew(map, "CancelOrder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissShapeLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        showToast("取消成功");
                        // The list is emptied before the page is reset and the reload starts, so
                        // the reply fills a fresh list.
                        orderList.clear();
                        orderAdapter.notifyDataSetChanged();
                        PageIndex = 1;
                        isOnUpRefresh = false;
                        requestOrderList();
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                // On failure the order stays listed and no reload runs.
                dismissShapeLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Bound by xUtils to taps on tv_to_first; it only posts an EmptyListEvent on the default bus,
     * which this fragment does not handle.
     */
    @Event(R.id.tv_to_first)
    private void goToFirst(View view) {
        EventBus.getDefault().post(new EmptyListEvent());
    }

    /**
     * An order was submitted or paid: reloads from page 1, as on becoming visible.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        // Calls the visibility handler directly, so it also does nothing when logged out.
        onUserVisible();
    }

    /**
     * 退出登录成功EventBus
     */
    public void onEventMainThread(final LogoutSuccessEvent event) {
        // Rows vanish and the empty view shows; no request follows.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelBtnClick(final int position) {
        // A stale position past the end does nothing.
        if (position < orderList.size()) {
            // A new dialog for each tap, replacing the field, so onDestroy closes the latest one.
            mCancelOrderDialog = new CancelOrderDialog(mActivity);
            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closed before the request so the loading dialog is not stacked under it.
                    mCancelOrderDialog.dismiss();
                    // The list may have been reloaded while the dialog was open.
                    if (position < orderList.size()) {
                        requestCancel(orderList.get(position).getOrderId());
                    }
                }
            });
            mCancelOrderDialog.show();
        }
    }

    /**
     * Opens the payment screen with the extras it reads: the order id, the item name as the
     * service name, isCycle for OrderType 2 and the order's OrderDivision.
     */
    @Override
    public void onGoToPayBtnClick(int position) {
        // A stale position past the end does nothing.
        if (position < orderList.size()) {
            OrderModel.ModelListEntity item = orderList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("pay_order", item.getOrderId());
            bundle.putString("serviceName", item.getItemName());
            // OrderType 2 gives true; any other type, such as 1, gives false.
            bundle.putBoolean("isCycle", item.getOrderType() == 2);
            bundle.putInt("OrderDivision", item.getOrderDivision());
            go(SelectPayModeActivity.class, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a cancel dialog still showing, since it was opened on mActivity.
        if (mCancelOrderDialog != null) {
            mCancelOrderDialog.dismiss();
        }
    }
}
