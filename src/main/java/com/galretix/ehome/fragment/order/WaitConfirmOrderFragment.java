/*
 * Shows a paged, pull-to-refresh list of the member's orders that MemberOrderInfo returns for
 * OrderCategory 6, five per page, and lets the user cancel an order from its row. Loading follows
 * the same cycle as OtherOrderFragment. Reload paths reset PageIndex to 1 and clear orderList
 * before calling requestOrderList, pull-up asks for the next page, and replies are merged through
 * addIfNew. The adapter reports cancel clicks to onCancelBtnClick, which opens a confirmation
 * dialog. Confirming calls requestCancel, and its success reloads from page 1. Any dialogs still
 * held are dismissed in onDestroy.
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
import com.galretix.ehome.adapter.order.WaitServiceOrderAdapter;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * initViewsAndEvents registers this fragment with the adapter, and that is how row cancel buttons
 * reach onCancelBtnClick.
 */
public class WaitConfirmOrderFragment extends EHomeBaseFragment implements WaitServiceOrderAdapter.OnCustomBtnClickListener {
    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;
    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;
    @ViewInject(R.id.empty_tv)
    TextView empty_tv;

    /**
     * Built in initViewsAndEvents from orderList, and every change to that list is followed by
     * notifyDataSetChanged on it.
     */
    private WaitServiceOrderAdapter orderAdapter;
    /**
     * Never reassigned, only cleared and appended, so the adapter and the position lookup in the
     * cancel dialog work on the same list.
     */
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();
    /**
     * The 1-based page to request next. It grows only when a reply has orders: after page 1
     * returns 5 orders it is 2, and an empty page 2 leaves it at 2.
     */
    private int PageIndex = 1;
    private int PageSize = 5;
    private boolean isOnUpRefresh = false;//是否是上拉加载
    private int OrderBy = 1;//下单排序（默认1）
    /**
     * Kept in a field so the confirm listener can close it and onDestroy can dismiss it.
     */
    private CancelOrderDialog mCancelOrderDialog;//取消订单弹窗
    private boolean fromClickTab = false; //标记是否从点击tab改变value，状态，人发起的改变标记true
    private CutPayDialog mCutPayDialog;
    private String search = ""; //搜索关键字
    // 按 SortIndex 升序排列取消规则
    private Comparator<CancelRuleModel> comparatorCancelRule = new Comparator<CancelRuleModel>() {
        @Override
        public int compare(CancelRuleModel first, CancelRuleModel second) {
            if (first.getSortIndex() < second.getSortIndex()) {
                return -1;
            }
            if (first.getSortIndex() > second.getSortIndex()) {
                return 1;
            }
            return 0;
        }
    };




    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order_child;
    }

    @Override
    protected boolean isBindEventBus() {
        // EventBus registration is what delivers LogoutSuccessEvent to onEventMainThread.
        return true;
    }

    @Override
    protected void onUserFirstVisible() {
        LogUtils.e(TAG_LOG, "onUserFirstVisible");
        // On first visibility, page 1 is loaded only if a user is logged in.
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefresh = false;
            PageIndex = 1;
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
            requestOrderList();
        }
    }

    @Override
    protected void onUserVisible() {
        LogUtils.e(TAG_LOG, "onUserVisible");
        if (LoginUserBean.getInstance().isLogin()) {
            if (fromClickTab) {////点击了tab激活的onUserVisible状态，不主动请求
                fromClickTab = false;
            } else {
                // Each later return to visibility reloads from page 1, so orders that changed
                // while away are refreshed.
                isOnUpRefresh = false;
                PageIndex = 1;
                orderList.clear();
                orderAdapter.notifyDataSetChanged();
                requestOrderList();
            }
        }
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void initViewsAndEvents() {
        empty_tv.setText("还没有待确认订单，赶快下个单吧");
        orderAdapter = new WaitServiceOrderAdapter(getContext(), R.layout.item_wait_service_order_list, orderList);
        // Routes the adapter's cancel-button clicks to onCancelBtnClick.
        orderAdapter.setListener(this);
        lvOrderList.setAdapter(orderAdapter);
        // no_order_ll, with the text set above, appears whenever orderList is empty.
        lvOrderList.setEmptyView(no_order_ll);
        // BOTH makes pull-down reload page 1 and pull-up fetch the next page.
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The header label shows when the list was last refreshed, as an abbreviated date
                // and time.
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (LoginUserBean.getInstance().isLogin()) {
                    PageIndex = 1;
                    orderList.clear();
                    orderAdapter.notifyDataSetChanged();
                    isOnUpRefresh = false;
                    requestOrderList();
                } else {
                    // No request is made when logged out, so the pull state is ended here instead
                    // of by a reply.
                    lvOrderList.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (LoginUserBean.getInstance().isLogin()) {
                    // PageIndex is not touched because it already names the page after the last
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
                // Passes the tapped entry itself, plus fixed status text and type 1, to the detail
                // screen.
                bundle.putSerializable("select_nopay_order_detail", (OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
                bundle.putString("orderStatus", "其他");
                bundle.putInt("type", 1);
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });
    }


    /**
     * Requests page PageIndex with the current OrderBy and search text. Callers reset PageIndex
     * and isOnUpRefresh beforehand, and this method only advances PageIndex when data arrives.
     */
    private void requestOrderList() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showShapeLoadingDialog();
        // The try covers the checked JSONException that JSONObject.put declares; the catch undoes
        // the dialog and pull state started above.
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("MemberId", LoginUserBean.getInstance().getMemberId());
            map.put("OrderBy", OrderBy);
            map.put("Filtration",search);
            map.put("OrderCategory", "6");
            JSONObject pageModel = new JSONObject();
            // Page numbers go out as strings in a nested JSON string, for example PageModel =
            // {"PageIndex":"2","PageSize":"5"}.
            pageModel.put("PageIndex", "" + PageIndex);
            pageModel.put("PageSize", "" + PageSize);
            map.put("PageModel", pageModel.toString());
            LogUtils.e(TAG_LOG, "json==>" + map.toString());
            RequestUtils.makeRequestParamsNew(map, "MemberOrderInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Cleanup comes first so that every branch below stops the pull indicator and
                    // hides the dialog.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // Any result type other than 1 shows the server's message and changes no
                        // state.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonb = new GsonBuilder();
                            Gson gson;
                            // String fields of OrderModel are deserialized through
                            // StringConverter.
                            gsonb.registerTypeAdapter(String.class, new StringConverter());
                            gson = gsonb.create();
                            OrderModel orderModel = gson.fromJson(requestBackModel.getDatas(), OrderModel.class);
                            if (orderModel != null) {
                                List<OrderModel.ModelListEntity> modelList = orderModel.getModelList();
                                if (modelList != null && modelList.size() > 0) {//能请求到数据
                                    // Advances once per non-empty reply, even if every entry turns
                                    // out to be a duplicate.
                                    ++PageIndex;
                                    for (int i = 0; i < modelList.size(); i++) {
                                        addIfNew(modelList.get(i));
                                    }
                                } else {
                                    if (isOnUpRefresh) {//如果是上拉刷新，并且无数据需要提示全部加载完毕
                                        showToast("订单全部加载完毕");
                                    }
                                }
                                // Also runs on an empty reply, so a list that was just cleared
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
                    // After a network failure PageIndex stays the same, so the next pull-up
                    // retries the same page.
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
        // A linear scan on OrderId means an order already listed is not added twice, for example
        // one pushed from page 1 onto page 2 after an earlier order left the list.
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
     * Sends the same OrderCategory as the list request. On success the list is emptied and page 1
     * requested again, so the cancelled order leaves the screen at once.
     */
    private void requestCancel(String orderId) {
        showShapeLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("OrderId", orderId);
        // This call sends UserId, while the list request sends MemberId.
        map.put("UserId", LoginUserBean.getInstance().getUserId());
        map.put("OrderCategory", "6");
        RequestUtils.makeRequestParamsNew(map, "CancelOrder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissShapeLoadingDialog();

                if (requestBackModel != null) {
                    // Only result type 1 counts as cancelled; other types show the server's
                    // message and keep the list as it is.
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        showToast("取消成功");
                        orderList.clear();
                        orderAdapter.notifyDataSetChanged();
                        // These resets must come before requestOrderList, which reads PageIndex
                        // and isOnUpRefresh when it builds the request; otherwise the reload would
                        // ask for the page after the last one loaded.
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
                // A failure closes only the dialog, and the list and paging state stay as they
                // were.
                dismissShapeLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    @Event(R.id.tv_to_first)
    private void goToFirst(View view) {
        // Only posts EmptyListEvent; what happens next is up to its subscribers.
        EventBus.getDefault().post(new EmptyListEvent());
    }

    /**
     * 退出登录成功EventBus
     * onEventMainThread方法名称必须这样命名,不可修改
     */
    public void onEventMainThread(final LogoutSuccessEvent event) {
        // Drops the logged-out user's orders, and the next reload path resets PageIndex before
        // requesting.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
    }



    @Override
    public void onCancelBtnClick(final int position) {
        // The position must be a valid index into orderList: with 3 orders, positions 0 to 2 open
        // the dialog and 3 is ignored.
        if (orderList.size() - 1 >= position) {
            // A new dialog is created on each click, and the field keeps only the latest one for
            // onDestroy.
            mCancelOrderDialog = new CancelOrderDialog(mActivity);
            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelOrderDialog.dismiss();
                    // The order id is looked up when the user confirms, using the position
                    // captured at click time.
                    requestCancel(orderList.get(position).getOrderId());
                }
            });
            mCancelOrderDialog.show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any dialogs still held when the fragment is destroyed, checking both fields
        // for null first.
        if (mCancelOrderDialog != null) {
            mCancelOrderDialog.dismiss();
        }
        if (mCutPayDialog != null) {
            mCutPayDialog.dismiss();
        }
    }



}
