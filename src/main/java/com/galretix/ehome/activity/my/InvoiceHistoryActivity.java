/*
 * Shows the logged-in member's invoice history as a paged list and opens a detail screen for a
 * tapped row. initViewsAndEvents sets up the RecyclerView, the adapter and its listeners, then
 * asks for the first page. Each later page is requested when the load-more footer fires.
 * requestHistoryList sends MemberId and a PageModel JSON string to "GetHistoryInvoiceList", parses
 * the reply with Gson and merges the rows into historyList through addIfNew. PageIndex is state
 * shared by the load-more listener and the request callbacks.
 */
package com.galretix.ehome.activity.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.InvoiceHistoryAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.InvoiceHistoryModel;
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

/**
 * 发票记录
 */
public class InvoiceHistoryActivity extends EHomeBaseWithTopBarActivity {

    /**
     * Page numbers start at 1. The first request from initViewsAndEvents uses 1, and each
     * load-more adds one before requesting.
     */
    private int PageIndex = 1;
    /**
     * Rows asked for per page. A page that comes back with no rows ends paging through
     * loadMoreEnd.
     */
    private int PageSize = 5;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invoice_history;
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("开具历史");
        history_rcv.setLayoutManager(new LinearLayoutManager(this));
        //设置分割线样式
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.custom_divider_line);
        // The custom drawable replaces the default divider only when it resolves; otherwise the
        // decoration keeps its own default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        if(drawable!=null)
            dividerItemDecoration.setDrawable(drawable);
        history_rcv.addItemDecoration(dividerItemDecoration);
        //设置适配器
        mInvoiceHistoryAdapter = new InvoiceHistoryAdapter(R.layout.item_of_invoice_history, historyList);
        // The footer view is shown while a page loads and reflects the loadMoreComplete,
        // loadMoreEnd or loadMoreFail state set by the callbacks.
        mInvoiceHistoryAdapter.setLoadMoreView(new CustomLoadMoreView());
        //设置加载更多监听
        mInvoiceHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so requestHistoryList always asks for
                // the page after the last one loaded (a failed page steps it back).
                PageIndex++;
                requestHistoryList();
            }
        },history_rcv);
        //设置item点击监听
        mInvoiceHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or past the end of historyList are ignored, so a click never reads
                // outside the list.
                if (position >= historyList.size())
                    return;
                Bundle bundle = new Bundle();
                // The detail screen gets only the invoice ID, under the key "invoiceid".
                bundle.putString("invoiceid", historyList.get(position).getInvoiceID());
                go(InvoiceDetailActivity.class, bundle);
            }
        });
        history_rcv.setAdapter(mInvoiceHistoryAdapter);
        //请求数据
        requestHistoryList();
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @ViewInject(R.id.history_rcv)
    RecyclerView history_rcv;
    private InvoiceHistoryAdapter mInvoiceHistoryAdapter;
    private List<InvoiceHistoryModel.ModelListBean> historyList = new ArrayList<>();

    /**
     * 请求数据
     */
    private void requestHistoryList() {
        // When nobody is logged in, the method returns before any dialog or request, and the
        // footer state is left unchanged.
        if (!LoginUserBean.getInstance().isLogin())
            return;
        showLoadingDialog();
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            JSONObject pageModel = new JSONObject();
            // Both values are sent as strings, and the whole PageModel travels as one string
            // parameter. For the second page it is {"PageIndex":"2","PageSize":"5"}.
            pageModel.put("PageIndex", "" + PageIndex);
            pageModel.put("PageSize", "" + PageSize);
            params.put("PageModel", pageModel.toString());
            LogUtils.e(TAG_LOG, "json==>" + params.toString());
            RequestUtils.makeRequestParamsNew(params, "GetHistoryInvoiceList", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    dismissLoadingDialog();
                    if (requestBackModel != null) {
                        // Only ResultType 1 is treated as success. Any other value shows the
                        // server's message and counts as a failed page.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gsonBuilder.create();
                            InvoiceHistoryModel historyModel = gson.fromJson(requestBackModel.getDatas(), InvoiceHistoryModel.class);
                            if (historyModel != null) {
                                List<InvoiceHistoryModel.ModelListBean> historys = historyModel.getModelList();
                                // A missing or empty list means there are no more pages. For
                                // example, if page 3 returns 0 rows, the footer shows its end
                                // state and PageIndex stays 3.
                                if (historys != null && historys.size() > 0) {
                                    for (int i = 0; i < historys.size(); i++) {
                                        addIfNew(historys.get(i));
                                    }
                                    // The adapter was built on historyList itself, so rows added
                                    // by addIfNew appear only after this notify.
                                    mInvoiceHistoryAdapter.notifyDataSetChanged();
                                    mInvoiceHistoryAdapter.loadMoreComplete();
                                } else {
                                    mInvoiceHistoryAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            showToast(requestBackModel.getMessage());
                            // A failed page is asked for again from the footer.
                            if (PageIndex > 1) {
                                PageIndex--;
                            }
                            mInvoiceHistoryAdapter.loadMoreFail();
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError volleyError) {
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    // A network error steps the page back the same way a server failure does. If
                    // page 3 fails, PageIndex returns to 2, so the next load-more asks for page 3
                    // again; page 1 never drops below 1.
                    if (PageIndex > 1) {
                        PageIndex--;
                    }
                    mInvoiceHistoryAdapter.loadMoreFail();
                    LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
                }
            });
        } catch (Exception e) {
            // Reached if building the JSON parameters throws. The dialog is closed and nothing is
            // shown in the list.
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * 添加到列表中（按发票ID去重）
     * @param mHistoryListBean
     */
    private synchronized void addIfNew(InvoiceHistoryModel.ModelListBean mHistoryListBean) {
        // Linear scan by invoice ID, so each added row costs one pass over the list.
        // TextUtils.equals treats two null IDs as equal. When a page overlaps rows already loaded,
        // the first copy is kept and the repeat is dropped.
        for (int i = 0; i < historyList.size(); i++) {
            if (TextUtils.equals(historyList.get(i).getInvoiceID(), mHistoryListBean.getInvoiceID()))
                return;
        }
        historyList.add(mHistoryListBean);
    }

}
