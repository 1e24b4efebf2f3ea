/*
 * Shows one past invoice, whose invoiceid comes from the launch extras and is sent in two requests
 * started together from initViewsAndEvents. GetHistoryInvoiceDetailInfo fills six text views in a
 * header view inflated above the list. GetHistoryInvoiceDetailOrderInfo returns pages of order
 * rows, which are merged into orderList by OrderID and shown through InvoiceSelectOrderAdapter.
 * Reaching the list footer raises PageIndex and fetches the next page, and a failed page lowers it
 * again. Both requests return at once, sending nothing, when no user is logged in.
 */
package com.galretix.ehome.activity.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.InvoiceSelectOrderAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.InvoiceDetailModel;
import com.galretix.ehome.model.InvoiceOrdersModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CustomLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class InvoiceDetailActivity extends EHomeBaseWithTopBarActivity {
    @ViewInject(R.id.order_rcv)
    RecyclerView order_rcv;
    private InvoiceSelectOrderAdapter mInvoiceSelectOrderAdapter;
    /**
     * Pages are 1-based. The counter is advanced before each load-more request, stepped back when
     * that page fails, and never reset on this screen.
     */
    private int PageIndex = 1;
    /**
     * Sent as the page size of every order request, but only an empty page ends loading: with 12
     * orders, pages 1 to 3 return 5, 5 and 2 rows, and page 4's empty list calls loadMoreEnd.
     */
    private int PageSize = 5;
    /**
     * The adapter holds this same list, so rows appended by addIfNew appear after
     * notifyDataSetChanged.
     */
    private List<InvoiceOrdersModel.ModelListBean> orderList = new ArrayList<>();

    /**
     * Overwritten by getBundleExtras, which must run before initViewsAndEvents so both requests
     * carry it; Bundle.getString gives null when the key is absent, and that null then goes into
     * both request maps.
     */
    private String invoiceid = "";

    /**
     * These six views live in the inflated header view, not the activity layout, so they exist
     * only after initViewsAndEvents has run and are written only by the detail callback.
     */
    private TextView header_name_tv;
    private TextView invoice_num_tv;
    private TextView invoice_amount_tv;
    private TextView invoice_time_tv;
    private TextView invoice_address_tv;
    private TextView invoice_phone_tv;

    /**
     * The adapter and header views are built before either request is sent, because the order
     * callback calls the adapter's load-more methods and the detail callback writes the header
     * views.
     */
    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("开具历史");

        order_rcv.setLayoutManager(new LinearLayoutManager(this));
        // The drawable lookup can return null, in which case the decoration keeps its default
        // divider.
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.custom_divider_line);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider);
        }
        order_rcv.addItemDecoration(dividerItemDecoration);
        mInvoiceSelectOrderAdapter = new InvoiceSelectOrderAdapter(R.layout.item_of_invoice_order, orderList, true);
        mInvoiceSelectOrderAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The listener is bound to order_rcv so the adapter can detect the footer; each trigger
        // raises PageIndex before requestOrderList reads it, so the page 1 loaded by the first
        // call is followed by page 2.
        mInvoiceSelectOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                PageIndex++;
                requestOrderList();
            }
        }, order_rcv);


        // Inflated with no parent and then passed to setHeaderView, this block sits above the
        // order rows inside the same RecyclerView and scrolls with them.
        View top = LayoutInflater.from(this).inflate(R.layout.top_of_invoice_detail, null);

        header_name_tv = top.findViewById(R.id.header_name_tv);
        invoice_num_tv = top.findViewById(R.id.invoice_num_tv);
        invoice_amount_tv = top.findViewById(R.id.invoice_amount_tv);
        invoice_time_tv = top.findViewById(R.id.invoice_time_tv);
        invoice_address_tv = top.findViewById(R.id.invoice_address_tv);
        invoice_phone_tv = top.findViewById(R.id.invoice_phone_tv);


        mInvoiceSelectOrderAdapter.setHeaderView(top);
        order_rcv.setAdapter(mInvoiceSelectOrderAdapter);

        // The two requests are independent and can finish in either order, since the list and the
        // header texts are filled separately.
        requestOrderList();

        requestOrderDetail();
    }

    /**
     * Builds a request from MemberId, invoiceid and the current PageIndex, then handles each
     * outcome: rows are merged and the footer is reset for more; a null or empty ModelList makes
     * the footer show the end; a server failure or network error steps PageIndex back and marks
     * the footer failed. A null response only shows a toast and leaves PageIndex and the footer
     * untouched.
     */
    private void requestOrderList() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showLoadingDialog();
        try {
            HashMap map = new HashMap<>();
            map.put("MemberId", LoginUserBean.getInstance().getMemberId());
            map.put("invoiceid", invoiceid);

            // PageModel travels as JSON text inside the map, with both numbers as strings, e.g.
            // PageIndex "2" and PageSize "5".
            JSONObject pageModel = new JSONObject();
            pageModel.put("PageIndex", PageIndex + "");
            pageModel.put("PageSize", PageSize + "");

            map.put("PageModel", pageModel.toString());

            LogUtils.e(TAG_LOG, "json==>" + map.toString());
            RequestUtils.makeRequestParamsNew(map, "GetHistoryInvoiceDetailOrderInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());

                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // Every String field of the parsed model goes through StringConverter
                            // instead of Gson's default string handling.
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonBuilder.create();
                            InvoiceOrdersModel mInvoiceOrdersModel = gson.fromJson(requestBackModel.getDatas(), InvoiceOrdersModel.class);
                            if (mInvoiceOrdersModel != null) {
                                List<InvoiceOrdersModel.ModelListBean> mList = mInvoiceOrdersModel.getModelList();
                                if (mList != null && mList.size() > 0) {
                                    for (int i = 0; i < mList.size(); i++) {
                                        // A row whose OrderID is already listed is dropped, so a
                                        // page that repeats earlier orders adds nothing for them.
                                        addIfNew(mList.get(i));
                                    }
                                    mInvoiceSelectOrderAdapter.notifyDataSetChanged();
                                    mInvoiceSelectOrderAdapter.loadMoreComplete();
                                } else {
                                    mInvoiceSelectOrderAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            showToast(requestBackModel.getMessage());
                            // A failed page is asked for again from the footer.
                            if (PageIndex > 1) {
                                PageIndex--;
                            }
                            mInvoiceSelectOrderAdapter.loadMoreFail();
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError volleyError) {
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    // This is the same step back as for a server failure: if page 3 fails,
                    // PageIndex drops to 2 and the next load-more asks for 3 again; a failing page
                    // 1 leaves it at 1.
                    if (PageIndex > 1) {
                        PageIndex--;
                    }
                    mInvoiceSelectOrderAdapter.loadMoreFail();
                    LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Uses a linear search that calls equals on each existing row's OrderID, so each added row
     * costs one pass over the list. When an ID is already present, the first copy is kept
     * unchanged and the new row is discarded.
     */
    private synchronized void addIfNew(InvoiceOrdersModel.ModelListBean mModel) {
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderID().equals(mModel.getOrderID())) {
                return;
            }
        }
        orderList.add(mModel);
    }

    /**
     * Fetches the invoice summary once. It has no paging or footer state; on failure it only shows
     * a toast and leaves the header texts as inflated.
     */
    private void requestOrderDetail() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showLoadingDialog();
        try {
            HashMap map = new HashMap<>();
            map.put("MemberId", LoginUserBean.getInstance().getMemberId());
            map.put("invoiceid", invoiceid);

            LogUtils.e(TAG_LOG, "json==>" + map.toString());
            RequestUtils.makeRequestParamsNew(map, "GetHistoryInvoiceDetailInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());

                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonBuilder.create();
                            InvoiceDetailModel mInvoiceDetailModel = gson.fromJson(requestBackModel.getDatas(), InvoiceDetailModel.class);
                            if (mInvoiceDetailModel != null) {
                                header_name_tv.setText("发票抬头: " + mInvoiceDetailModel.getNameOfInvoice());
                                invoice_num_tv.setText("发票税号: " + mInvoiceDetailModel.getTaxNum());
                                // The amount is joined to the 元 suffix, so an AmountInvoice of 100
                                // shows as 发票金额: 100元; the address and phone below are set without
                                // a label.
                                invoice_amount_tv.setText("发票金额: " + mInvoiceDetailModel.getAmountInvoice() + "元");
                                invoice_time_tv.setText("申请时间: " + mInvoiceDetailModel.getCreateTime());
                                invoice_address_tv.setText(mInvoiceDetailModel.getDetailAddress());
                                invoice_phone_tv.setText(mInvoiceDetailModel.getContactNumber());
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
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // The value read here is used by both request maps when they are built in
        // initViewsAndEvents.
        invoiceid = bundle.getString("invoiceid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invoice_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        // No onEventMainThread handlers are declared in this class, so there is nothing to deliver
        // to it.
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
}
