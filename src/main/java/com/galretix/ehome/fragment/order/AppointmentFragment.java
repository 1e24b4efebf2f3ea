/*
 * Shows a paged, pull-to-refresh list of the child orders of one parent order, which is passed in
 * as an argument, and lets the user cancel them. Each page comes from the "GetChildLongTermOrder"
 * request and is merged into orderList without repeating an order id. The adapter shows that list
 * and calls back into onCancelBtnClick. For order type 2, cancelling first loads the deduction
 * rules and shows them in a CutPayDialog before the confirm dialog; other types go straight to
 * confirmation. Every full reload resets PageIndex, orderList and isOnUpRefresh in the same way
 * before it requests page 1.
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
import com.galretix.ehome.activity.order.NoPayOrderDetailActivity;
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
 * 预约订单
 */
public class AppointmentFragment extends EHomeBaseFragment implements AppointmentOrderAdapter.OnCustomBtnClickListener {

    @ViewInject(R.id.lvOrderList)
    PullToRefreshListView lvOrderList;

    @ViewInject(R.id.no_order_ll)
    LinearLayout no_order_ll;


    private AppointmentOrderAdapter orderAdapter;
    /**
     * Backing list handed to the adapter through bindData and changed in place, so each change
     * must be followed by notifyDataSetChanged for the rows to update.
     */
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();
    /**
     * One-based number of the next page to request. It only advances when a page returns at least
     * one item, so after an empty page a later pull-up asks for the same page again.
     */
    private int PageIndex = 1;
    /**
     * Items per page, sent as a string inside PageModel.
     */
    private int PageSize = 5;
    /**
     * True while the current load came from pull-up; it only decides whether an empty page shows
     * the "all loaded" toast.
     */
    private boolean isOnUpRefresh = false;
    private CancelOrderDialog mCancelOrderDialog;
    private CutPayDialog mCutPayDialog;


    /**
     * Sorts deduction rules by ascending sortIndex without subtracting, so large values cannot
     * overflow. For indices 2 and 1, compare returns 1, and the rule with index 1 is printed
     * first.
     */
    private Comparator<CancelRuleModel> comparatorCancelRule = new Comparator<CancelRuleModel>() {
        @Override
        public int compare(CancelRuleModel lhs, CancelRuleModel rhs) {
            if (lhs.getSortIndex() < rhs.getSortIndex()) {
                return -1;
            } else if (lhs.getSortIndex() > rhs.getSortIndex()) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    private int OrderBy = 1;
    private String search = "";
    /**
     * Parent order read from the "data" argument; its orderId and stageType go into the list
     * request, and its stageType into the cancel request.
     */
    private OrderModel.ModelListEntity mModelListEntity;

    /**
     * Stores the parent order under "data", the key initViewsAndEvents reads back. A fragment
     * built without this bundle has null arguments there.
     */
    public static AppointmentFragment getInstance(OrderModel.ModelListEntity modelListEntity) {
        AppointmentFragment fragment = new AppointmentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", modelListEntity);
        fragment.setArguments(bundle);
        return fragment;

    }


    /**
     * Dismisses any dialog that may still be showing, so none stays open after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCancelOrderDialog != null) mCancelOrderDialog.dismiss();
        if (mCutPayDialog != null) mCutPayDialog.dismiss();
    }

    @Override
    protected void initViewsAndEvents() {
        // Must be read before the first requestOrderList call below, which dereferences
        // mModelListEntity.
        mModelListEntity = (OrderModel.ModelListEntity) getArguments().getSerializable
                ("data");
        LogUtils.e(TAG_LOG, "NoPayOrderFragment=>initViewsAndEvents");
        orderAdapter = new AppointmentOrderAdapter(getContext(),this);
        orderAdapter.bindData(orderList);
        lvOrderList.setAdapter(orderAdapter);
        // no_order_ll appears whenever the adapter has no rows, including after a reload that
        // returns nothing.
        lvOrderList.setEmptyView(no_order_ll);
        // BOTH lets pull-down reload from page 1 and pull-up fetch the next page.
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // The label shows the current date and time in abbreviated form.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (LoginUserBean.getInstance().isLogin()) {
                    // Clearing before the request matters: addIfNew skips ids already listed, so
                    // without it the fresh page-1 rows would be dropped as duplicates.
                    PageIndex = 1;
                    orderList.clear();
                    orderAdapter.notifyDataSetChanged();
                    isOnUpRefresh = false;
                    requestOrderList();
                } else {
                    // No request is made when logged out, so the refresh indicator has to be ended
                    // here or it would keep spinning.
                    lvOrderList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (LoginUserBean.getInstance().isLogin()) {
                    // PageIndex is left as is because it already points at the page after the last
                    // non-empty one.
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
                OrderModel.ModelListEntity entity = (OrderModel.ModelListEntity)
                        parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_nopay_order_detail", entity);
                // The detail screen receives the tapped order together with an isAppoint flag set
                // to true.
                bundle.putBoolean("isAppoint",true);
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });
        // First load uses the same reset as pull-down; no notify is needed because the adapter was
        // just bound.
        isOnUpRefresh=false;
        PageIndex=1;
        orderList.clear();
        requestOrderList();
    }

    /**
     * 订单列表数据
     */
    private void requestOrderList() {
        // Returns before the loading dialog is shown, so nothing is left to dismiss.
        if (!LoginUserBean.getInstance().isLogin()) {
            //未登录
            return;
        }
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("orderId", mModelListEntity.getOrderId());
            map.put("stagetype",mModelListEntity.getStageType());
            JSONObject pageModel = new JSONObject();
            pageModel.put("PageIndex", PageIndex + "");
            pageModel.put("PageSize", PageSize + "");
            // PageModel is nested as a JSON string with string values, for example
            // {"PageIndex":"2","PageSize":"5"}.
            map.put("PageModel", pageModel.toString());
            RequestUtils.makeRequestParamsNew(map, "GetChildLongTermOrder", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Ending the refresh and the loader first means the UI is released on every
                    // response, whatever the result.
                    lvOrderList.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // resultType 1 means success; any other value shows the server's message.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonb = new GsonBuilder();
                            // String fields of the response are parsed through StringConverter.
                            gsonb.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonb.create();
                            OrderModel orderModel = gson.fromJson(requestBackModel.getDatas(), OrderModel.class);
                            if (orderModel != null) {
                                List<OrderModel.ModelListEntity> orderListAdd = orderModel.getModelList();
                                if (orderListAdd != null && orderListAdd.size() > 0) {
                                    // For example, if page 1 returns 5 items, PageIndex becomes 2
                                    // and the next pull-up asks for page 2. It advances even when
                                    // every item turns out to be a duplicate.
                                    PageIndex++;
                                    for (int i = 0; i < orderListAdd.size(); i++) {
                                        // Pages that overlap with rows already listed add only
                                        // orders whose id is not yet present.
                                        addIfNew(orderListAdd.get(i));
                                    }
                                } else {
                                    // After a pull-down or the first load there is no toast; the
                                    // empty view covers that case.
                                    if (isOnUpRefresh) showToast("订单全部加载完毕");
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
     * Linear scan by orderId, so merging a page costs list size times page size comparisons. It
     * keeps the first copy of an id and drops later ones.
     */
    private synchronized void addIfNew(OrderModel.ModelListEntity entity) {
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderId().equals(entity.getOrderId())) return;
        }
        orderList.add(entity);
    }

    /**
     * On success it clears the list and reloads from page 1 so the cancelled order's new state is
     * shown. No refresh indicator is involved because no pull started this.
     */
    private void requestCancel(String orderId) {
        showShapeLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        map.put("OrderId", orderId);
        map.put("stagetype",mModelListEntity.getStageType());
        map.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(map, "CancelChlidLongTermOrder", new
                NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissShapeLoadingDialog();
                        if (requestBackModel != null) {
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                showToast("取消成功");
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
        // Ignores positions past the end of the list, such as position 3 when only 3 orders are
        // loaded.
        if(position>orderList.size()-1)return;

        if(orderList.get(position).getOrderType() == 2) {
            showShapeLoadingDialog();
            HashMap<String, Object> mapitem = new HashMap<>();
            mapitem.put("ItemId", orderList.get(position).getItemId());
            // The region is read from shared preferences under "RegionId_key", with an empty
            // string as the default.
            Object regionId = SPUtils.get(mActivity, "RegionId_key", "");
            mapitem.put("RegionId", regionId);
            RequestUtils.makeRequestParamsNew(mapitem, "GetDeductionRulesTip", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            Gson g = new Gson();
                            // A TypeToken is needed because the target type is a generic List.
                            List<CancelRuleModel> list = g.fromJson(requestBackModel.getDatas(),
                                    new TypeToken<List<CancelRuleModel>>() {
                                    }.getType());
                            // When the result is not success or the rule list is empty, no dialog
                            // appears and nothing is cancelled; only the loader is dismissed.
                            if (list != null && !list.isEmpty()) {
                                // Sorting makes the dialog show one description per line in
                                // sortIndex order.
                                Collections.sort(list, comparatorCancelRule);
                                StringBuilder sb = new StringBuilder();
                                for (CancelRuleModel model : list) {
                                    sb.append(model.getDescription() + "\n");
                                }
                                mCutPayDialog = new CutPayDialog(mActivity);
                                mCutPayDialog.setDesc(sb.toString());
                                mCutPayDialog.setDelListener(new View.OnClickListener
                                        () {
                                    @Override
                                    public void onClick(View v) {
                                        // 取消
                                        mCutPayDialog.dismiss();
                                        // Confirming the deduction dialog opens the ordinary
                                        // confirm dialog, so a type-2 cancel needs two
                                        // confirmations.
                                        mCancelOrderDialog = new CancelOrderDialog(mActivity);
                                        mCancelOrderDialog.setOnClickListener(new View.OnClickListener
                                                () {
                                            @Override
                                            public void onClick(View v) {
                                                mCancelOrderDialog.dismiss();
                                                // Checks the position again, since the list may have
                                                // been cleared or reloaded while the dialogs were
                                                // open.
                                                if (position < orderList.size()) {
                                                    //执行取消
                                                    requestCancel(orderList.get(position).getOrderId());
                                                }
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
                    // Errors here are only logged; no toast is shown.
                    dismissShapeLoadingDialog();
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });

        }else {
            // Other order types go straight to a single confirmation, and the order id is read
            // from the list at the moment of confirmation.
            mCancelOrderDialog = new CancelOrderDialog(mActivity);
            mCancelOrderDialog.setOnClickListener(new View.OnClickListener
                    () {
                @Override
                public void onClick(View v) {
                    // 取消
                    mCancelOrderDialog.dismiss();
                    //执行取消
                    requestCancel(orderList.get(position).getOrderId());
                }
            });
            mCancelOrderDialog.show();

        }

    }

    /**
     * Tapping tv_first closes the host activity and posts EmptyListEvent for any subscriber.
     */
    @Event(R.id.tv_first)
    private void goToFirst(View view) {
        mActivity.finish();
        EventBus.getDefault().post(new EmptyListEvent());
    }



    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order_child_appointment;
    }


    /**
     * Opts in to EventBus delivery, which the logout handler below depends on.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }


    /**
     * The visibility callbacks do nothing; loading starts in initViewsAndEvents.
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

    /**
     * 退出登录
     */
    public void onEventMainThread(LogoutSuccessEvent event) {
        // On logout the rows are cleared. PageIndex is not reset here, but the next full reload
        // sets it back to 1.
        orderList.clear();
        orderAdapter.notifyDataSetChanged();
    }
}
