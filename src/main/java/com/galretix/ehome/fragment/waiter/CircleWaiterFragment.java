/*
 * Lists service staff for one service item near a member's address, lets the user filter them by
 * name, and hands the picked person back to the calling activity. initViewsAndEvents reads the
 * arguments, wires the search box and the pull-to-refresh list, then starts the first load. Every
 * load goes through requestWaiters, whose callback appends a page to waiters and re-sorts the
 * whole list by distance. Search, pull-down and first load all reset PageIndex, clear waiters and
 * clear isOnUpRefresh before requesting, while pull-up keeps them so the next page is appended.
 * Both click callbacks read waiters by the position the adapter reports.
 */
package com.galretix.ehome.fragment.waiter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseFragment;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.order.WaiterDetailActivity;
import com.galretix.ehome.adapter.serviceitem.WaiterListAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.MemberAddressInfoModel;
import com.galretix.ehome.model.WaiterModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class CircleWaiterFragment extends BaseFragment implements WaiterListAdapter.OnMoreIvClickListener {
    /**
     * Name filter sent as Filtration; an empty string means no filter, and it stays in force
     * across pages until the search box is submitted again.
     */
    private String searchName = "";
    @ViewInject(R.id.waiter_list_view)
    PullToRefreshListView waiter_list_view;
    @ViewInject(R.id.search_et)
    EditText search_et;
    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;
    @ViewInject(R.id.search_empty_tv)
    TextView search_empty_tv;
    /**
     * Address whose coordinates go with every request; initViewsAndEvents stops before any request
     * when it is missing, because requestWaiters reads it without a null check.
     */
    private MemberAddressInfoModel.AddressesEntity addressesEntity;
    private String itemId;

    private WaiterListAdapter mAdapter = null;

    /**
     * Rows from all loaded pages, kept in distance order; the adapter is built over this list, and
     * each reset clears it in place rather than replacing it.
     */
    private List<WaiterModel.ModelListEntity> waiters = new ArrayList<WaiterModel.ModelListEntity>();
    /**
     * Star level sent as StarLevel; it falls back to "5" when the arguments carry none.
     */
    private String StarLevel = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_circle_waiters;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * Orders staff by ascending distance; equal distances, or any exception while reading them,
     * give 0. For distances 3.2 and 1.5 it returns 1, so the 1.5 entry sorts first.
     */
    private Comparator<WaiterModel.ModelListEntity> comparator = new Comparator<WaiterModel.ModelListEntity>() {
        @Override
        public int compare(WaiterModel.ModelListEntity lhs, WaiterModel.ModelListEntity rhs) {
            try {
                if (lhs.getDistance() > rhs.getDistance()) {
                    return 1;
                } else if (lhs.getDistance() < rhs.getDistance()) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    };

    /**
     * Next 1-based page to request; it advances only when a non-empty page arrives, so after the
     * last page a further pull-up asks for the same page again.
     */
    private int PageIndex = 1;
    /**
     * Rows per page, sent inside PageModel.
     */
    private int PageSize = 10;
    /**
     * True only for a pull-up load, so that an empty page can be reported as the end of the list
     * instead of passing silently.
     */
    private boolean isOnUpRefresh = false;

    /**
     * The visibility hooks do nothing; loading is started from initViewsAndEvents instead.
     */
    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void onUserFirstVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void initViewsAndEvents() {
        addressesEntity = (MemberAddressInfoModel.AddressesEntity) getArguments().getSerializable("addressesEntity");
        itemId = getArguments().getString("item_id");
        StarLevel = getArguments().getString("StarLevel");
        if (TextUtils.isEmpty(StarLevel)) {
            StarLevel = "5";
        }
        // Without an item id or address no request can be built, so an error toast is shown and
        // the list is left unwired and unloaded.
        if (TextUtils.isEmpty(itemId) || addressesEntity == null) {
            showToast("数据异常");
            return;
        }

        // Submitting the search box restarts from page 1 with the new filter, and an empty box
        // clears the filter so the full list loads again. Returning false leaves the event
        // unconsumed, so the editor's default handling still runs.
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String search_text = search_et.getText().toString();
                if (!TextUtils.isEmpty(search_text)) {
                    searchName = search_text;
                } else {
                    searchName = "";
                }
                PageIndex = 1;
                // Clearing and notifying before the request keeps stale rows from showing while
                // the new first page loads.
                waiters.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                isOnUpRefresh = false;
                requestWaiters();
                return false;
            }
        });

        //设置PullToRefreshListView 适配器，设置刷新等等事件
        mAdapter = new WaiterListAdapter(mActivity, R.layout.item_waiter_list, waiters, this);
        waiter_list_view.setAdapter(mAdapter);
        // BOTH enables pull-down to reload from page 1 and pull-up to append the next page.
        waiter_list_view.setMode(PullToRefreshBase.Mode.BOTH);
        waiter_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                //数据内容刷新
                PageIndex = 1;
                waiters.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                isOnUpRefresh = false;
                requestWaiters();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps PageIndex and the current rows, so the response is appended as the
                // next page.
                isOnUpRefresh = true;
                requestWaiters();
            }
        });
        // First load, using the same reset as search and pull-down.
        PageIndex = 1;
        waiters.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        isOnUpRefresh = false;
        requestWaiters();
    }


    /**
     * Sends one page request for the current item, star level, filter and address, and merges the
     * answer into waiters. The loading dialog opened here is closed in both callbacks.
     */
    private void requestWaiters() {
        showShapeLoadingDialog();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("ItemId", itemId);
        paramsMap.put("StarLevel", StarLevel);
        paramsMap.put("Filtration", searchName);
        paramsMap.put("orderLng", "" + addressesEntity.getIng()); //经度
        paramsMap.put("orderiat", "" + addressesEntity.getIat()); //纬度
        paramsMap.put("RegionId", SPUtils.get(mActivity, "RegionId_key", ""));
        paramsMap.put("selected", "0");
        // Paging travels as a nested JSON string with both numbers as strings; on the first load
        // it is {"PageIndex":"1","PageSize":"10"}.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("PageIndex", "" + PageIndex);
            requestJson.put("PageSize", "" + PageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsMap.put("PageModel", requestJson.toString());

        RequestUtils.makeRequestParamsNew(paramsMap, "DilyLongByEmployeeList", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // The dialog and the refresh spinner are stopped first, so they end whatever the
                // result type turns out to be.
                dismissShapeLoadingDialog();
                waiter_list_view.onRefreshComplete();
                if (requestBackModel != null) {
                    // A result type of 1 counts as success; any other value shows the server's
                    // message in the search text view instead.
                    if (requestBackModel.getResultType() == 1) {
                        search_empty_tv.setVisibility(View.INVISIBLE);
                        search_empty_tv.setText("");
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // The registered StringConverter handles every String field while the data
                        // payload is parsed.
                        gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                        final Gson gson = gsonBuilder.create();
                        WaiterModel waiterModel = gson.fromJson(requestBackModel.getDatas(), WaiterModel.class);
                        if (waiterModel != null) {
                            List<WaiterModel.ModelListEntity> tempWaiters = waiterModel.getModelList();
                            if (tempWaiters != null && tempWaiters.size() > 0) {
                                // The whole list is re-sorted after each append, so rows from a
                                // later page can land between earlier ones; a position always
                                // refers to the sorted list.
                                PageIndex++;
                                waiters.addAll(tempWaiters);
                                Collections.sort(waiters, comparator);
                            } else if (isOnUpRefresh) {
                                showToast("全部加载完毕..");
                            }
                        }

                        // With no rows at all the empty layout is shown, and when a filter is
                        // active the not-found message is added.
                        if (waiters == null || waiters.size() == 0) {
                            waiter_list_view.setEmptyView(empty_ll);
                            if (!TextUtils.isEmpty(searchName)) {
                                search_empty_tv.setVisibility(View.VISIBLE);
                                search_empty_tv.setText("系统里不存在该服务人员");
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        search_empty_tv.setVisibility(View.VISIBLE);
                        search_empty_tv.setText(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                // On a network error the spinner and dialog are stopped and a generic toast is
                // shown; waiters and PageIndex keep their values.
                waiter_list_view.onRefreshComplete();
                dismissShapeLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }


    /**
     * Returns the chosen person to the calling activity as RESULT_OK with the entry under
     * "waiter", then closes the host activity.
     */
    @Override
    public void onMoreIvClick(int position) {
        if (waiters != null && waiters.size() > position) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("waiter", waiters.get(position));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Opens the detail screen for the chosen person, passing the entry under the same "waiter"
     * key.
     */
    @Override
    public void onItemClick(int position) {
        if (waiters != null && position < waiters.size()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("waiter", waiters.get(position));
            goForResult(WaiterDetailActivity.class, 0, bundle);
        }
    }
}
