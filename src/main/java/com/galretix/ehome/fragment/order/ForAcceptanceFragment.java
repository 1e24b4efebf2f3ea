/*
 * Lists the logged-in member's category 7 orders, five at a time, in a pull-to-refresh list, and
 * opens an acceptance screen from a row's commit button. Loads run through requestOrderList, which
 * shares PageIndex, isOnUpRefresh and orderList with the visibility hooks, the pull handlers and
 * setOrderBy; each fresh load resets the cursor to 1 and clears the rows first. Nothing loads in
 * initViewsAndEvents: the first load comes from onUserFirstVisible, and each later return to view
 * reloads unless setOrderBy has just done so, which fromClickTab records.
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
import com.galretix.ehome.activity.order.AcceptanceActivity;
import com.galretix.ehome.activity.order.NoPayOrderDetailActivity;
import com.galretix.ehome.adapter.order.ForAccOrderAdapter;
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
 * Acts as the adapter's button listener, so commit taps arrive in onCommitBtnClick with the row
 * position.
 */
public class ForAcceptanceFragment extends EHomeBaseFragment implements ForAccOrderAdapter.OnCustomBtnClickListener {
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;
    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;
    @ViewInject(R.id.empty_tv)
    TextView empty_tv;
    private ForAccOrderAdapter orderAdapter;
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();
    private int PageIndex = 1;

    private int PageSize = 5;
    private boolean isOnUpRefresh = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order_child_commit;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onUserFirstVisible() {
        // orderAdapter is checked for null because it is only created in initViewsAndEvents.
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

    /**
     * Set by setOrderBy so that the next onUserVisible skips one reload, since setOrderBy already
     * fetched page 1. It is cleared after that one skip, so a later return to view reloads again.
     */
    private boolean fromClickTab = false;

    @Override
    protected void onUserVisible() {
        if (LoginUserBean.getInstance().isLogin()) {
            if (fromClickTab) {
                fromClickTab = false;
            } else {
                isOnUpRefresh = false;
                PageIndex = 1;
                orderList.clear();
                if (null != orderAdapter) {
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
        // The adapter receives the row layout and orderList directly, so clears and merges here
        // show up after notifyDataSetChanged.
        orderAdapter = new ForAccOrderAdapter(getContext(), R.layout.item_for_acc_order_list, orderList, this);
        lvOrderList.setAdapter(orderAdapter);
        lvOrderList.setEmptyView(no_order_ll);
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When logged out, requestOrderList would return without calling
                // onRefreshComplete, so the header is closed in the else branch.
                if (LoginUserBean.getInstance().isLogin()) {
                    PageIndex = 1;
                    orderList.clear();
                    if (null != orderAdapter) {
                        orderAdapter.notifyDataSetChanged();
                    }
                    isOnUpRefresh = false;
                    requestOrderList();
                } else {
                    lvOrderList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (LoginUserBean.getInstance().isLogin()) {
                    // A pull-up keeps the current rows and cursor, so the next page is appended.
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
                bundle.putSerializable("select_nopay_order_detail", (OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
                // A fixed orderStatus string is passed to the detail screen along with the order.
                bundle.putString("orderStatus", "待评价");
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Starts at 1; setOrderBy changes it to 0 for all later loads.
     */
    private int OrderBy = 1;
    private String search = "";

    /**
     * Requests page PageIndex of category 7 orders from MemberOrderInfo. It returns at once when
     * logged out; after that, success, network error and exceptions all close the refresh header
     * and the loading dialog.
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
            params.put("Filtration", search);
            params.put("OrderCategory", "7");

            JSONObject jsonModel = new JSONObject();
            // Paging values go as strings inside a JSON string. Example: the first page sends
            // PageIndex "1" and PageSize "5".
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
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder builder = new GsonBuilder();
                            builder.registerTypeAdapter(String.class, new StringConverter());
                            OrderModel orderModel = builder.create().fromJson(requestBackModel.getDatas(), OrderModel.class);

                            if (orderModel != null) {
                                List<OrderModel.ModelListEntity> orderlist = orderModel.getModelList();
                                if (orderlist != null && orderlist.size() > 0) {
                                    // Raised once per non-empty page, before rows are merged, so
                                    // an empty page leaves the cursor in place for the next
                                    // pull-up.
                                    PageIndex += 1;
                                    for (int i = 0; i < orderlist.size(); i++) {
                                        // Duplicate order ids from overlapping pages are skipped
                                        // by addIfNew.
                                        addIfNew(orderlist.get(i));
                                    }
                                } else {
                                    // The toast appears only for a pull-up that finds nothing
                                    // more.
                                    if (isOnUpRefresh) {
                                        showToast("订单全部加载完毕");
                                    }
                                }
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
     * Linear scan by orderId: the first copy of an id is kept and any later copy is dropped.
     */
    private synchronized void addIfNew(OrderModel.ModelListEntity info) {
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderId().equals(info.getOrderId())) {
                return;
            }
        }
        orderList.add(info);
    }

    @Override
    public void onCommitBtnClick(int position) {
        // Positions at or past the end of the list are ignored; a valid row's order is passed to
        // the acceptance screen under the key OrderModel.
        if (orderList != null && orderList.size() > position) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("OrderModel", orderList.get(position));
            go(AcceptanceActivity.class, bundle);
        }
    }

    /**
     * Delivered on the main thread by greenrobot EventBus's onEventMainThread convention; it only
     * clears the rows and leaves PageIndex for the next fresh load to reset.
     */
    public void onEventMainThread(LogoutSuccessEvent event) {
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
    }

    public void setOrderBy(int orderBy, String search) {
        // Stores search as the Filtration value, sets OrderBy to 0 and reloads from page 1 at
        // once. fromClickTab is set so that the onUserVisible which may follow does not load a
        // second time.
        this.search = search;
        fromClickTab = true;
        this.OrderBy = 0;
        isOnUpRefresh = false;
        PageIndex = 1;
        orderList.clear();
        if (null != orderAdapter) {
            orderAdapter.notifyDataSetChanged();
        }
        requestOrderList();
    }
}
