/*
 * First step of invoice creation: it pages through the member's orders from
 * GetClearAndCompleteOrderList, lets the user tick orders, and passes the ticked ids and their
 * summed amount to CreateInvoiceActivity. The adapter, the tick handlers and the total calculation
 * all share orderList. Each response is merged into it, skipping order ids already present, and
 * then the adapter is refreshed. After every change, updateBottomCheckStatus recomputes the
 * select-all icon, the count and the stored total, and the next button uses that total. The screen
 * closes when SubmitInvoiceSuccessEvent is posted after the final submit.
 */
package com.galretix.ehome.activity.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.InvoiceSelectOrderAdapter;
import com.galretix.ehome.event.SubmitInvoiceSuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.InvoiceOrdersModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CustomLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CreateInvoiceSelectOrderActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.order_rcv)
    RecyclerView order_rcv;
    @ViewInject(R.id.bottom_tip_tv)
    TextView bottom_tip_tv;
    @ViewInject(R.id.all_select_check_box_iv)
    ImageView all_select_check_box_iv;


    private InvoiceSelectOrderAdapter mInvoiceSelectOrderAdapter;
    /**
     * One-based page counter shared by the first load and every load-more request.
     */
    private int PageIndex = 1;
    /**
     * Five orders per page. A page that comes back empty ends paging through loadMoreEnd.
     */
    private int PageSize = 5;

    private List<InvoiceOrdersModel.ModelListBean> orderList = new ArrayList<>();
    /**
     * Recomputed by updateBottomCheckStatus. It stays null until at least one order has loaded,
     * and checkCanNext then treats the screen as having nothing to submit.
     */
    private BigDecimal total;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("开具发票");
        order_rcv.setLayoutManager(new LinearLayoutManager(this));
        //加分割线
        Drawable mItemDivider = ContextCompat.getDrawable(this, R.drawable.custom_divider_line);
        DividerItemDecoration mDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        if (mItemDivider != null)
            mDivider.setDrawable(mItemDivider);
        order_rcv.addItemDecoration(mDivider);
        // Built over orderList. Later responses change that list in place and then call
        // notifyDataSetChanged instead of giving the adapter new data.
        mInvoiceSelectOrderAdapter = new InvoiceSelectOrderAdapter(R.layout.item_of_invoice_order, orderList, false);
        mInvoiceSelectOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        mInvoiceSelectOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter is advanced before the request, and the failure handlers take it
                // back.
                PageIndex++;
                requestOrderList();
            }
        }, order_rcv);
        mInvoiceSelectOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions past the end of the list, such as the load-more footer, are ignored.
                if (position >= orderList.size())
                    return;


                orderList.get(position).setChecked(!orderList.get(position).isChecked());
                // Adds the header count because adapter positions include header rows while
                // orderList indexes do not.
                mInvoiceSelectOrderAdapter.notifyItemChanged(position + mInvoiceSelectOrderAdapter.getHeaderLayoutCount());
                updateBottomCheckStatus();
            }
        });
        order_rcv.setAdapter(mInvoiceSelectOrderAdapter);

        // Called before the first load, so the bottom bar shows the empty-list text and the
        // unchecked icon at once.
        updateBottomCheckStatus();
        requestOrderList();
    }


    private void requestOrderList() {
        // With no logged-in user nothing is requested and the list stays empty.
        if (!LoginUserBean.getInstance().isLogin())
            return;
        showLoadingDialog();
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("MemberId", LoginUserBean.getInstance().getMemberId());
            JSONObject pageModel = new JSONObject();
            // Page values are sent as strings inside a JSON object, which is serialised into the
            // PageModel parameter.
            pageModel.put("PageIndex", "" + PageIndex);
            pageModel.put("PageSize", "" + PageSize);
            map.put("PageModel", pageModel.toString());
            LogUtils.e(TAG_LOG, "json==>" + map.toString());
            RequestUtils.makeRequestParamsNew(map, "GetClearAndCompleteOrderList", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonb = new GsonBuilder();
                            // StringConverter is registered for String fields before the page is
                            // parsed; its behaviour is defined in that class.
                            gsonb.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonb.create();
                            InvoiceOrdersModel mInvoiceOrdersModel = gson.fromJson(requestBackModel.getDatas(), InvoiceOrdersModel.class);
                            if (mInvoiceOrdersModel != null) {
                                List<InvoiceOrdersModel.ModelListBean> json_list = mInvoiceOrdersModel.getModelList();
                                if (json_list != null && json_list.size() > 0) {
                                    for (int i = 0; i < json_list.size(); i++) {
                                        // addIfNew skips orders already listed, so overlapping
                                        // pages are neither shown nor counted twice.
                                        addIfNew(json_list.get(i));
                                    }
                                    mInvoiceSelectOrderAdapter.notifyDataSetChanged();
                                    mInvoiceSelectOrderAdapter.loadMoreComplete();
                                } else
                                    mInvoiceSelectOrderAdapter.loadMoreEnd();
                            }
                        } else {
                            showToast(requestBackModel.getMessage());
                            // A failed page is asked for again from the footer.
                            if (PageIndex > 1)
                                PageIndex--;
                            mInvoiceSelectOrderAdapter.loadMoreFail();
                        }
                    } else
                        showToast("请求失败");
                    // Runs after every success-callback path, including a null response, so the
                    // bar reflects whatever was merged.
                    updateBottomCheckStatus();
                }

                @Override
                public void errorData(VolleyError e) {
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    // A network error takes back the page increment just as a server error does,
                    // but the bottom bar is not refreshed because the list did not change.
                    if (PageIndex > 1)
                        PageIndex--;
                    mInvoiceSelectOrderAdapter.loadMoreFail();
                    LogUtils.e(TAG_LOG, "error:" + e.getMessage());
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * A linear scan by order id, so merging a page costs list size times page size comparisons.
     * equals is called on each stored order's id, so stored ids must be non-null.
     */
    private synchronized void addIfNew(InvoiceOrdersModel.ModelListBean order) {
        //判断是否有重复数据
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderID().equals(order.getOrderID()))
                return;
        }
        orderList.add(order);
    }

    private boolean checkIsAllChecked() {
        // An empty list counts as not all checked, so the select-all icon shows unchecked when
        // there are no orders.
        if (orderList == null || orderList.isEmpty())
            return false;
        for (int i = 0; i < orderList.size(); i++) {
            if (!orderList.get(i).isChecked())
                return false;
        }
        return true;
    }


    private void updateBottomCheckStatus() {
        if (checkIsAllChecked())
            all_select_check_box_iv.setBackgroundResource(R.drawable.checked_icon);
        else
            all_select_check_box_iv.setBackgroundResource(R.drawable.un_checked_icon);
        if (orderList == null || orderList.isEmpty()) {
            bottom_tip_tv.setText("暂无可以开具发票的订单...");
            return;
        }
        int checkedSize = 0;
        // The total restarts from zero on each call, so it is recomputed rather than adjusted. For
        // example, ticked amounts 1.125 and 2 sum to 3.125, which shows as 3.13 under HALF_UP at
        // two decimals.
        total = new BigDecimal("0");
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).isChecked()) {
                checkedSize++;
                total = total.add(new BigDecimal(orderList.get(i).getAmount()));
            }
        }

        bottom_tip_tv.setText("已选择" + checkedSize + "个订单，" + "共" + total.setScale(2,BigDecimal.ROUND_HALF_UP).toString() + "元");
    }

    /**
     * If every order is ticked, all are unticked; otherwise all are ticked, so a partly ticked
     * list becomes fully ticked.
     */
    private void toggleAllChecked() {
        if (orderList == null || orderList.isEmpty())
            return;

        boolean isAllChecked = checkIsAllChecked();

        if (isAllChecked) {
            for (int i = 0; i < orderList.size(); i++) {
                orderList.get(i).setChecked(false);
            }
        } else {
            for (int i = 0; i < orderList.size(); i++) {
                orderList.get(i).setChecked(true);
            }
        }
        updateBottomCheckStatus();
        mInvoiceSelectOrderAdapter.notifyDataSetChanged();
    }


    /**
     * Needs a non-empty list, a computed total and at least one ticked order; the loop does not
     * stop at the first tick.
     */
    private boolean checkCanNext() {
        if (orderList == null || orderList.isEmpty())
            return false;
        if (total == null)
            return false;
        boolean isHasChecked = false;
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).isChecked())
                isHasChecked = true;
        }
        return isHasChecked;
    }

    @Event(value = {R.id.select_all_ll, R.id.next_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all_ll:
                toggleAllChecked();
                break;
            case R.id.next_btn:
                if (checkCanNext()) {
                    //跳下一页
                    ArrayList<String> orderIds = new ArrayList<>();
                    // Ids are collected in list order, which is the order in which the pages
                    // arrived.
                    for (int i = 0; i < orderList.size(); i++){
                        if(orderList.get(i).isChecked())
                            orderIds.add(orderList.get(i).getOrderID());
                    }

                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("orderIds", orderIds);
                    // Passes on the same rounded total string that the bottom bar shows, for
                    // display in the next step.
                    bundle.putString("total", total.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
                    go(CreateInvoiceActivity.class,bundle);
                } else
                    showToast("请勾选需要开票的订单");
                break;
        }
    }

    /**
     * CreateInvoiceConfirmActivity posts this event after submitting, so this first step closes as
     * well.
     */
    public void onEventMainThread(SubmitInvoiceSuccessEvent e) {
        finish();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_create_invoice_select_order;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }
}
