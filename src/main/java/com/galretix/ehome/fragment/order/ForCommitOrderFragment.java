/*
 * Lists the member's orders that await a review, as a pull-to-refresh list filled page by page
 * from the MemberOrderInfo request. The visibility callbacks and pull-down clear orderList and
 * start again at page 1; pull-up asks for page PageIndex as the last non-empty reply left it. Each
 * reply is parsed with Gson into OrderModel, merged into orderList by OrderId, and the adapter
 * built on that list is notified. A row tap opens the order detail screen, the row button opens
 * the review screen, and a logout event empties the list.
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
import com.galretix.ehome.activity.commit.MakeCommitActivity;
import com.galretix.ehome.activity.order.NoPayOrderDetailActivity;
import com.galretix.ehome.adapter.order.ForCommitOrderAdapter;
import com.galretix.ehome.event.LogoutSuccessEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * Tab 评价: orders of category "4" from MemberOrderInfo, five per page, which can be reviewed. The
 * row button opens MakeCommitActivity for the order. Each time the tab becomes visible it reloads
 * from page 1.
 */
public class ForCommitOrderFragment extends EHomeBaseFragment implements ForCommitOrderAdapter.OnCustomBtnClickListener {
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;
    /**
     * Set as the list's empty view, so it shows whenever orderList has no rows, such as before the
     * first reply or after a logout.
     */
    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;
    @ViewInject(R.id.empty_tv)
    TextView empty_tv;
    private ForCommitOrderAdapter orderAdapter;
    /**
     * Handed to the adapter once in initViewsAndEvents; every change below is made in place and
     * followed by notifyDataSetChanged.
     */
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();
    /**
     * Next page to request, from 1. It moves on only after a page with orders: pages 1 and 2 with
     * five each leave it at 3, and an empty page 3 leaves it at 3.
     */
    private int PageIndex = 1;

    private int PageSize = 5;
    /**
     * Set only by pull-up; an empty page then shows the all-loaded toast, while a first load or
     * pull-down on an account with no such orders stays silent.
     */
    private boolean isOnUpRefresh = false;
    /**
     * Sent as the request's OrderBy and never changed here.
     */
    private int OrderBy = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order_child_commit;
    }

    @Override
    protected boolean isBindEventBus() {
        // Opts into the event bus, so onEventMainThread(LogoutSuccessEvent) below can be
        // delivered.
        return true;
    }

    @Override
    protected void onUserFirstVisible() {
        // Logged out, nothing is requested and the list keeps what it held.
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefresh = false;
            PageIndex = 1;
            orderList.clear();
            // In case this runs before initViewsAndEvents has built the adapter.
            if (null != orderAdapter) {
                orderAdapter.notifyDataSetChanged();
            }
            requestOrderList();
        }
    }

    /**
     * Reloads from page 1, so an order reviewed meanwhile shows its new status.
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
        empty_tv.setText("暂无订单");
        orderAdapter = new ForCommitOrderAdapter(getContext(), R.layout.item_for_commit_order_list, orderList, this);
        lvOrderList.setAdapter(orderAdapter);
        lvOrderList.setEmptyView(no_order_ll);
        // BOTH turns on pull-down (reload) and pull-up (next page).
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Date and time of this pull, shown as the header's last-updated label.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (LoginUserBean.getInstance().isLogin()) {
                    // Page and list are reset before the request, so the reply lands in an empty
                    // list.
                    PageIndex = 1;
                    orderList.clear();
                    orderAdapter.notifyDataSetChanged();
                    isOnUpRefresh = false;
                    requestOrderList();
                } else {
                    // No request will run, so the header is closed here or it keeps spinning.
                    lvOrderList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (LoginUserBean.getInstance().isLogin()) {
                    // PageIndex and the list are kept, so the reply's orders are appended after
                    // the current rows.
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
                // The item comes from the list's own adapter, which accounts for any header rows
                // in position, rather than from orderList.get(position).
                bundle.putSerializable("select_nopay_order_detail", (OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
                // The detail screen is shared with other tabs; orderStatus tells it which state
                // this order is in.
                bundle.putString("orderStatus", "待评价");
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Sends page PageIndex of category "4", five per page; a logged-out user returns before the
     * dialog opens, otherwise header and dialog are closed on success, error and exception.
     */
    private void requestOrderList() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            params.put("OrderBy", OrderBy);
            params.put("Filtration", "");
            params.put("OrderCategory", "4");

            JSONObject jsonModel = new JSONObject();
            // Both values go as strings: page 2 becomes {"PageIndex":"2","PageSize":"5"}, then the
            // whole object is put into params as text.
            jsonModel.put("PageIndex", "" + PageIndex);
            jsonModel.put("PageSize", "" + PageSize);
            params.put("PageModel", jsonModel.toString());//只包含PageIndex和PageSize两个内容
            LogUtils.e(TAG_LOG, "json==>" + params.toString());
            RequestUtils.makeRequestParamsNew(params, "MemberOrderInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // ResultType 1 is success; any other value shows the server's message and
                        // leaves the list as it was.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder builder = new GsonBuilder();
                            // Every String field of OrderModel is read through StringConverter.
                            builder.registerTypeAdapter(String.class, new StringConverter());
                            OrderModel orderModel = builder.create().fromJson(requestBackModel.getDatas(), OrderModel.class);

                            if (orderModel != null) {
                                List<OrderModel.ModelListEntity> orderlist = orderModel.getModelList();
                                if (orderlist != null && orderlist.size() > 0) {
                                    // Advanced before merging, and by one even when every order on
                                    // the page is already listed.
                                    PageIndex += 1;
                                    for (int i = 0; i < orderlist.size(); i++) {
                                        addIfNew(orderlist.get(i));
                                    }
                                } else {
                                    if (isOnUpRefresh) {
                                        showToast("订单全部加载完毕");
                                    }
                                }
                            }
                            // One notify after the whole page is merged, not one per order.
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
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });
        } catch (Exception e) {
            // Failures while building or sending the request, such as JSONObject.put throwing,
            // also close the header and dialog.
            lvOrderList.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Appends info only if no listed order has the same OrderId.
     */
    private synchronized void addIfNew(OrderModel.ModelListEntity info) {
        // A linear scan: merging five orders into twenty rows takes up to a hundred comparisons.
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderId().equals(info.getOrderId())) {
                return;
            }
        }
        orderList.add(info);
    }

    /**
     * Opens the review screen with the order under "OrderModel", the extra it reads.
     */
    @Override
    public void onCommitBtnClick(int position) {
        // A position past the end, as after the list was cleared while the row stayed on screen,
        // does nothing.
        if (orderList != null && orderList.size() > position) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderModel", orderList.get(position));
            go(MakeCommitActivity.class, bundle);
        }
    }

    public void onEventMainThread(LogoutSuccessEvent event) {
        // Rows vanish and the empty view shows; no request follows.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
    }
}
