/*
 * Lists the member's saved invoice headers page by page from GetMemberInvoiceList, merging rows
 * into headerList by ID. Tapping a row opens AddInvoiceHeaderActivity with that entry's fields,
 * while tapping the header view opens it with no bundle. Tapping a row's use_tv posts
 * SelectInvoiceHeaderSuccessEvent with the name and tax number, then closes the screen. The screen
 * is registered on EventBus: a selection event closes it, and a save event clears the list and
 * reloads from page 1. Paging raises PageIndex before each load-more and lowers it on failure.
 */
package com.galretix.ehome.activity.my;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.InvoiceHeaderAdapter;
import com.galretix.ehome.event.InvoiceHeaderSaveSuccessEvent;
import com.galretix.ehome.event.SelectInvoiceHeaderSuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.InvoiceHeaderModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CustomLoadMoreView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class InvoiceHeaderActivity extends EHomeBaseWithTopBarActivity {
    @ViewInject(R.id.header_rcv)
    RecyclerView header_rcv;
    private InvoiceHeaderAdapter mInvoiceHeaderAdapter;
    /**
     * Pages are 1-based; the counter is raised before each load-more, lowered after a failed page,
     * and set back to 1 only by the save-event handler.
     */
    private int PageIndex = 1;
    /**
     * Only an empty page ends loading: with 7 entries, pages 1 and 2 return 5 and 2 rows, and page
     * 3's empty list calls loadMoreEnd.
     */
    private int PageSize = 5;

    /**
     * The adapter holds this same list. Rows are added only through addIfNew.
     */
    private List<InvoiceHeaderModel.ModelListBean> headerList = new ArrayList<>();

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("发票抬头");

        header_rcv.setLayoutManager(new LinearLayoutManager(this));
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.custom_divider_line);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        if (divider != null) {
            dividerItemDecoration.setDrawable(divider);
        }
        header_rcv.addItemDecoration(dividerItemDecoration);
        mInvoiceHeaderAdapter = new InvoiceHeaderAdapter(R.layout.item_of_invoice_header, headerList);
        mInvoiceHeaderAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Each trigger raises PageIndex before requestHeaderList reads it, so the request asks for
        // the page after the last one that loaded.
        mInvoiceHeaderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                PageIndex++;
                requestHeaderList();
            }
        }, header_rcv);
        mInvoiceHeaderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or beyond the list size return without opening anything, so the get
                // calls below stay in range.
                if(position >= headerList.size()){
                    return;
                }
                Bundle bundle = new Bundle();
                // The four values go into the bundle under the keys invoiceid, name, num and
                // isDefault, which AddInvoiceHeaderActivity receives.
                bundle.putString("invoiceid", headerList.get(position).getID());
                bundle.putString("name", headerList.get(position).getNameOfInvoice());
                bundle.putString("num", headerList.get(position).getTaxNum());
                bundle.putBoolean("isDefault", headerList.get(position).isIsDefault());
                go(AddInvoiceHeaderActivity.class, bundle);
            }
        });
        mInvoiceHeaderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on use_tv react; clicks on any other child view are ignored here.
                if (view.getId() == R.id.use_tv) {
                    // The event carries only the name and tax number, not the ID. Posted from the
                    // main thread, it also reaches this class's own onEventMainThread handler,
                    // which calls finish as well.
                    EventBus.getDefault().post(new SelectInvoiceHeaderSuccessEvent(headerList.get(position).getNameOfInvoice(),headerList.get(position).getTaxNum()));
                    finish();
                }
            }
        });

        View top = LayoutInflater.from(this).inflate(R.layout.top_of_invoice_header, null);
        // The header view opens AddInvoiceHeaderActivity with no bundle, unlike a row tap, which
        // passes the entry's fields.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go(AddInvoiceHeaderActivity.class);
            }
        });
        mInvoiceHeaderAdapter.setHeaderView(top);
        header_rcv.setAdapter(mInvoiceHeaderAdapter);

        requestHeaderList();
    }

    /**
     * Sends MemberId and the current PageIndex; unlike the order list, no invoice id is sent. Rows
     * are merged and the footer is reset; a null or empty ModelList ends loading; a server failure
     * or network error lowers PageIndex (never below 1) and marks the footer failed. A null
     * response only shows a toast.
     */
    private void requestHeaderList() {
        if (!LoginUserBean.getInstance().isLogin()) {
            return;
        }
        showLoadingDialog();
        try {
            HashMap map = new HashMap<>();
            map.put("MemberId", LoginUserBean.getInstance().getMemberId());

            JSONObject pageModel = new JSONObject();
            pageModel.put("PageIndex", PageIndex + "");
            pageModel.put("PageSize", PageSize + "");

            map.put("PageModel", pageModel.toString());

            LogUtils.e(TAG_LOG, "json==>" + map.toString());
            RequestUtils.makeRequestParamsNew(map, "GetMemberInvoiceList", new NetDataBackListener() {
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
                            InvoiceHeaderModel mInvoiceHeaderModel = gson.fromJson(requestBackModel.getDatas(), InvoiceHeaderModel.class);
                            if (mInvoiceHeaderModel != null) {
                                List<InvoiceHeaderModel.ModelListBean> mList = mInvoiceHeaderModel.getModelList();
                                if (mList != null && mList.size() > 0) {
                                    for (int i = 0; i < mList.size(); i++) {
                                        // A row whose ID is already listed is dropped, so a
                                        // repeated page adds nothing for those entries.
                                        addIfNew(mList.get(i));
                                    }
                                    mInvoiceHeaderAdapter.notifyDataSetChanged();
                                    mInvoiceHeaderAdapter.loadMoreComplete();
                                } else {
                                    mInvoiceHeaderAdapter.loadMoreEnd();
                                }
                            }
                        } else {
                            showToast(requestBackModel.getMessage());
                            // A failed page is asked for again from the footer.
                            if (PageIndex > 1) {
                                PageIndex--;
                            }
                            mInvoiceHeaderAdapter.loadMoreFail();
                        }
                    } else {
                        showToast("请求失败");
                    }
                }

                @Override
                public void errorData(VolleyError volleyError) {
                    dismissLoadingDialog();
                    showToast(R.string.VolleyError);
                    // If page 3 fails, PageIndex drops to 2 and the next load-more asks for 3
                    // again.
                    if (PageIndex > 1) {
                        PageIndex--;
                    }
                    mInvoiceHeaderAdapter.loadMoreFail();
                    LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            e.printStackTrace();
        }
    }

    private synchronized void addIfNew(InvoiceHeaderModel.ModelListBean mModel) {
        for (int i = 0; i < headerList.size(); i++) {
            // TextUtils.equals treats two null IDs as equal, so among entries with no ID only the
            // first is kept. An existing entry is never replaced by a newer copy, which is why the
            // save handler clears the list.
            if (TextUtils.equals(headerList.get(i).getID(), mModel.getID())) {
                return;
            }
        }
        headerList.add(mModel);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invoice_header;
    }

    @Override
    protected boolean isBindEventBus() {
        // Registration is needed for the two onEventMainThread handlers at the end of the class.
        return true;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    /**
     * Any SelectInvoiceHeaderSuccessEvent closes the screen, whoever posts it, including the
     * use_tv tap in this class.
     */
    public void onEventMainThread(SelectInvoiceHeaderSuccessEvent event) {
        finish();
    }

    /**
     * After a save, the list is cleared and reloaded from page 1. Without the clear, addIfNew
     * would skip the saved entry by ID and keep its old name and tax number.
     */
    public void onEventMainThread(InvoiceHeaderSaveSuccessEvent event) {
        headerList.clear();
        // The adapter is told the list is empty before the reload, so old rows are not shown while
        // page 1 is loading.
        mInvoiceHeaderAdapter.notifyDataSetChanged();
        PageIndex = 1;
        requestHeaderList();
    }
}
