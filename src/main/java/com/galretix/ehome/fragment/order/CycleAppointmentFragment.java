/*
 * Shows the logged-in member's reserved periodic orders in a pull-to-refresh list that pages
 * through the server five rows at a time, and lets the user cancel an order. Every load goes
 * through requestOrderList, which sends MemberId, OrderBy, Filtration, OrderCategory "2" and a
 * paging model, then merges the returned page into orderList, the one list the adapter is bound
 * to. PageIndex is the shared cursor: it is reset to 1 before each fresh load and advanced only
 * after a non-empty page. Cancelling starts in onCancelBtnClick, which for order type 2 first
 * fetches and shows deduction rules, then a confirm dialog, then requestCancel, whose success
 * reloads from page 1.
 */
package com.galretix.ehome.fragment.order;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.order.CycleOrderDetailActivity;
import com.galretix.ehome.adapter.order.AppointmentOrderAdapter;
import com.galretix.ehome.event.EmptyListEvent;
import com.galretix.ehome.event.LogoutSuccessEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.CancelRuleModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.view.CancelOrderDialog;
import com.galretix.ehome.view.CutPayDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Serves as the adapter's button listener, so a cancel tap on a row arrives in onCancelBtnClick
 * with that row's position.
 */
public class CycleAppointmentFragment extends EHomeBaseFragment implements AppointmentOrderAdapter.OnCustomBtnClickListener {
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;
    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;
    private AppointmentOrderAdapter orderAdapter;
    /**
     * Bound to the adapter in initViewsAndEvents; each clear here is followed by
     * notifyDataSetChanged so the list view redraws.
     */
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<OrderModel.ModelListEntity>();
    private CancelOrderDialog mCancelOrderDialog;
    private CutPayDialog mCutPayDialog;
    /**
     * One-based number of the next page to request. It is reset to 1 on the first load, on
     * pull-down and after a cancel, and raised only when a page returns at least one order, so an
     * empty page leaves it on the same number for the next pull-up. Example: after pages 1 and 2
     * load, it holds 3.
     */
    private int PageIndex = 1;

    /**
     * Rows asked for per request; sent as a string inside PageModel together with PageIndex.
     */
    private int PageSize = 5;
    /**
     * True only while the latest load came from a pull-up. It decides whether an empty page shows
     * the end-of-list toast, so a fresh load that finds nothing stays silent and leaves the empty
     * view showing.
     */
    private boolean isOnUpRefresh = false;

    /**
     * Sorts deduction rules by ascending sortIndex, with ties comparing equal. Collections.sort is
     * stable, so tied rules keep the server's order. Example: indexes 3, 1, 2 come out as 1, 2, 3.
     */
    private Comparator<CancelRuleModel> comparatorCancelRule = new Comparator<CancelRuleModel>() {
        @Override
        public int compare(CancelRuleModel lhs, CancelRuleModel rhs) {
            if (lhs.getSortIndex() < rhs.getSortIndex()) {
                return -1;
            } else {
                if (lhs.getSortIndex() > rhs.getSortIndex()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order_child_appointment;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Either dialog may still be showing when the fragment is destroyed; each one is dismissed
     * only if it was ever created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mCancelOrderDialog) {
            mCancelOrderDialog.dismiss();
        }
        if (null != mCutPayDialog) {
            mCutPayDialog.dismiss();
        }
    }

    /**
     * The visibility hooks do nothing here; the first load is started in initViewsAndEvents
     * instead.
     */
    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserVisible() {


    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        LogUtils.e(TAG_LOG, "NoPayOrderFragment=>initViewsAndEvents");
        orderAdapter = new AppointmentOrderAdapter(getContext(), this);
        // The adapter gets orderList before being attached, so the first getCount already sees the
        // shared list.
        orderAdapter.bindData(orderList);
        lvOrderList.setAdapter(orderAdapter);
        // The empty layout appears whenever the adapter has no rows, for example after a clear or
        // when page 1 returns nothing.
        lvOrderList.setEmptyView(no_order_ll);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which appends the next
        // page.
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // When logged out, requestOrderList would return early and never call
                // onRefreshComplete, so the refresh header is closed here instead.
                if (LoginUserBean.getInstance().isLogin()) {
                    // The cursor is reset and the rows cleared before the request, so page 1
                    // replaces the list rather than being added to it.
                    PageIndex = 1;
                    orderList.clear();
                    orderAdapter.notifyDataSetChanged();
                    isOnUpRefresh = false;
                    requestOrderList();
                } else {
                    lvOrderList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (LoginUserBean.getInstance().isLogin()) {
                    // A pull-up keeps PageIndex and the current rows, so the next page is appended
                    // below them.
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
                go(CycleOrderDetailActivity.class, bundle);
            }
        });
        // Initial load: starts from page 1 on an empty list with pull-up mode off, so an empty
        // first page shows no toast.
        isOnUpRefresh = false;
        PageIndex = 1;
        orderList.clear();
        requestOrderList();
    }

    private int OrderBy = 1;
    private String search = "";

    /**
     * Requests page PageIndex of category 2 orders. It returns at once when logged out, so callers
     * must close the refresh header themselves in that case. Every outcome after the login check
     * (success, network error, or an exception while building the request) closes the refresh
     * header and the loading dialog.
     */
    private void requestOrderList() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            params.put("OrderBy", OrderBy);
            params.put("Filtration", search);
            params.put("OrderCategory", "2");

            JSONObject jsonModel = new JSONObject();
            // Paging values are sent as strings, and PageModel travels as a JSON string inside
            // params rather than as a nested object. Example: the second page sends PageIndex "2"
            // and PageSize "5".
            jsonModel.put("PageIndex", "" + PageIndex);
            jsonModel.put("PageSize", "" + PageSize);
            params.put("PageModel", jsonModel.toString());//只包含PageIndex和PageSize两个内容
            RequestUtils.makeRequestParamsNew(params, "GetReservationPeriodicOrderInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // A resultType of 1 means success; any other value shows the server's
                        // message and leaves the list unchanged.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder builder = new GsonBuilder();
                            // String fields of the response are parsed through StringConverter
                            // instead of Gson's default String handling.
                            builder.registerTypeAdapter(String.class, new StringConverter());
                            OrderModel orderModel = builder.create().fromJson(requestBackModel.getDatas(), OrderModel.class);

                            if (orderModel != null) {
                                List<OrderModel.ModelListEntity> orderlist = orderModel.getModelList();
                                if (orderlist != null && orderlist.size() > 0) {
                                    // The cursor moves once per non-empty page, before rows are
                                    // merged, so a page made only of duplicates still advances it.
                                    PageIndex += 1;
                                    for (int i = 0; i < orderlist.size(); i++) {
                                        // Pages can overlap after rows change on the server.
                                        // addIfNew drops any order whose id is already listed.
                                        addIfNew(orderlist.get(i));
                                    }
                                } else {
                                    // An empty page shows the toast only on pull-up; a fresh load
                                    // that returns nothing stays silent.
                                    if (isOnUpRefresh) {
                                        showToast("订单全部加载完毕");
                                    }
                                }
                                // Runs even for an empty page, so the list view reflects whatever
                                // state orderList is in.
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
     * Linear scan by orderId, so merging one page costs up to list size times page size
     * comparisons. The first copy of an id stays; a later copy is dropped even if its other fields
     * differ.
     */
    private synchronized void addIfNew(OrderModel.ModelListEntity info) {
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderId().equals(info.getOrderId())) {
                return;
            }
        }
        orderList.add(info);
    }

    //取消预约定期宝订单
    private void requestCancel(String orderId) {
        // Sends OrderId with UserId rather than MemberId. On failure the list is left as it was;
        // only success triggers the reload.
        showShapeLoadingDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("OrderId", orderId);
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(params, "CancelReservationPeriodicOrder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissShapeLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        showToast("取消成功");
                        // After a cancel the list is rebuilt from page 1, as a pull-down does.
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
                dismissShapeLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    @Override
    public void onCancelBtnClick(final int position) {
        // Taps whose position is past the end of orderList are ignored.
        if (orderList.size() - 1 >= position) {
            // Type-2 orders show the deduction rules before the confirm dialog; every other type
            // goes straight to the confirm dialog at the else branch.
            if (orderList.get(position).getOrderType() == 2) {
                showShapeLoadingDialog();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("ItemId", orderList.get(position).getItemId());
                // RegionId is read from shared preferences, with an empty string when none was
                // stored.
                params.put("RegionId", SPUtils.get(mActivity, "RegionId_key", ""));
                RequestUtils.makeRequestParamsNew(params, "GetDeductionRulesTip", new NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissShapeLoadingDialog();
                        if (requestBackModel != null) {
                            if (requestBackModel.getResultType() == 1) {
                                Gson gson = new Gson();
                                List<CancelRuleModel> list = gson.fromJson(requestBackModel.getDatas(), new TypeToken<List<CancelRuleModel>>() {
                                }.getType());
                                // If the result type is not 1, or the rule list is null or empty,
                                // only the loading dialog closes and the cancel flow stops without
                                // any dialog.
                                if (null != list && !list.isEmpty()) {
                                    // Rules are sorted and then joined one per line. Example:
                                    // descriptions A and B give "A\nB\n".
                                    Collections.sort(list, comparatorCancelRule);
                                    StringBuilder builder = new StringBuilder();
                                    for (CancelRuleModel model : list) {
                                        builder.append(model.getDescription() + "\n");
                                    }
                                    // A new dialog is built on each tap and replaces the field, so
                                    // onDestroy dismisses only the latest one.
                                    mCutPayDialog = new CutPayDialog(mActivity);
                                    mCutPayDialog.setDesc(builder.toString());
                                    mCutPayDialog.setDelListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The rules dialog closes first, then the confirm
                                            // dialog opens; only the confirm button sends the
                                            // cancel request.
                                            mCutPayDialog.dismiss();
                                            mCancelOrderDialog = new CancelOrderDialog(mActivity);
                                            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mCancelOrderDialog.dismiss();
                                                    requestCancel(orderList.get(position).getOrderId());
                                                }
                                            });
                                            mCancelOrderDialog.show();
                                        }
                                    });
                                    mCutPayDialog.show();
                                }
                            }
                        }
                    }

                    @Override
                    public void errorData(VolleyError error) {
                        dismissShapeLoadingDialog();
                        LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                    }
                });
            } else {
                mCancelOrderDialog = new CancelOrderDialog(mActivity);
                mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCancelOrderDialog.dismiss();
                        requestCancel(orderList.get(position).getOrderId());
                    }
                });
                mCancelOrderDialog.show();
            }
        }
    }

    /**
     * Closes the host activity, then posts EmptyListEvent on the default bus for whatever
     * subscribes to it.
     */
    @Event(value = {R.id.go_to_first})
    private void goToFirst(View view) {
        mActivity.finish();
        EventBus.getDefault().post(new EmptyListEvent());
    }

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread for LogoutSuccessEvent. It
     * only clears the rows; PageIndex is left as is until the next fresh load resets it.
     */
    public void onEventMainThread(LogoutSuccessEvent event) {
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
    }

}
