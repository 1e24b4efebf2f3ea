/*
 * Shows the member's consumption records for a date range as a paged pull-to-refresh list, with
 * the total amount above it. Setup defaults the range to the first day of the current month
 * through today and loads page 1. Pull-down, picking a new range in the dialog and a
 * RechargeSuccessEvent each reset paging, clear the list and reload; pull-up fetches the next page
 * for the same range. requestData is the only request path, and its success callback appends
 * records, advances PageIndex and refreshes totalConsumTv.
 */
package com.galretix.ehome.fragment.my;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseFragment;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.view.pickerview.TimePickerView;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.adapter.home.MyBalanceListAdapter;
import com.galretix.ehome.event.RechargeSuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MyBalanceModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.SelectTimeTwoDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 余额与付款记录
 */

public class BalanceAndPayrecordsFragment extends BaseFragment {
    @ViewInject(R.id.commit_listview)
    PullToRefreshListView commit_listview;
    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;
    @ViewInject(R.id.select_time_tv)
    TextView select_time_tv;
    @ViewInject(R.id.totalConsumTv)
    TextView totalConsumTv;
    /**
     * start and end are sent as StartDate and EndDate in yyyy-MM-dd form; the label shows the same
     * range in a dotted format.
     */
    private String start;
    private String end;
    private MyBalanceListAdapter mAdapter = null;
    /**
     * Shared with mAdapter by reference, so every change here is followed by notifyDataSetChanged.
     */
    private List<MyBalanceModel.RecordsListBean.ModelListEntity> entities = new ArrayList<>();
    /**
     * Created lazily on the first tap and then reused, so its listener is attached only once.
     */
    private SelectTimeTwoDialog mSelectTimeDialog;
    /**
     * Next page to request, counting from 1; it advances only when a reply contains rows.
     */
    private int PageIndex = 1;
    private int PageSize = 5;
    /**
     * True only for pull-up loads, so the all-loaded toast appears when paging further and not
     * when a reset returns nothing.
     */
    private boolean isOnUpRefresh = false;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The pattern's day field is the literal 01, so formatting today gives the first day of the
     * current month; it is used as the default start.
     */
    private SimpleDateFormat sdffirst = new SimpleDateFormat("yyyy-MM-01");
    private SimpleDateFormat sdfShow = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat sdfShowFirst = new SimpleDateFormat("yyyy.MM.01");

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed on destroy so the dialog does not outlive the fragment's window.
        if(mSelectTimeDialog!=null)
            mSelectTimeDialog.dismiss();
    }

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
    protected int getContentViewLayoutID() {
        return R.layout.fragment_balance_and_pay_records;
    }

    @Override
    protected void initViewsAndEvents() {
        // Default range is the first of this month through today; the label below shows the same
        // range in display form.
        start = sdffirst.format(new Date());
        end = sdf.format(new Date());
        select_time_tv.setText(sdfShowFirst.format(new Date()) + "-" + sdfShow.format(new Date()));
        mAdapter = new MyBalanceListAdapter(mActivity, R.layout.item_my_balance, entities);
        commit_listview.setAdapter(mAdapter);
        // empty_ll is shown whenever the adapter has no rows, including right after a reset clears
        // entities and before the reply arrives.
        commit_listview.setEmptyView(empty_ll);
        // BOTH enables pull-down, which resets, and pull-up, which loads the next page.
        commit_listview.setMode(PullToRefreshBase.Mode.BOTH);
        commit_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The same reset runs for pull-down, date selection and the recharge event: page
                // 1, empty list and notify before requesting, so old rows disappear and the new
                // first page is not appended after them.
                PageIndex = 1;
                entities.clear();
                mAdapter.notifyDataSetChanged();
                isOnUpRefresh = false;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PageIndex and entities are kept, so the reply is appended below the rows already
                // shown.
                isOnUpRefresh = true;
                requestData();
            }
        });
        requestData();
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    protected void requestData() {
        // The loading dialog opens on every call; each callback and the outer catch dismiss it and
        // end the refresh animation.
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
            paramsMap.put("StartDate",start);
            paramsMap.put("EndDate", end);
            JSONObject jsonObject = new JSONObject();
            // PageModel goes into the params map as a JSON string; PageIndex is sent as a string
            // and PageSize as a number.
            jsonObject.put("PageIndex", "" + PageIndex);
            jsonObject.put("PageSize", PageSize);
            paramsMap.put("PageModel", jsonObject.toString());
            LogUtils.e(TAG_LOG, "json==>" + paramsMap.toString());
            RequestUtils.makeRequestParamsNew(paramsMap, "MemberRecordsOfConsumption", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Refresh and dialog are ended before parsing, so they still end if parsing
                    // below throws; such exceptions are caught and only printed.
                    commit_listview.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    try {
                        if (requestBackModel != null) {
                            // ResultType 1 is treated as success; any other value shows the
                            // server's message instead.
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                GsonBuilder builder = new GsonBuilder();
                                // The StringConverter is applied to every String field while the
                                // reply is parsed into the model.
                                builder.registerTypeAdapter(String.class, new StringConverter());
                                Gson gson = builder.create();
                                MyBalanceModel balanceModel = gson.fromJson(requestBackModel.getDatas(), MyBalanceModel.class);
                                if (balanceModel != null) {
                                    // The total is replaced on every successful reply, including
                                    // pull-up pages, and shown with a currency suffix.
                                    totalConsumTv.setText(CustomStringUtils.getFormatDouble(balanceModel.getTotalAmountOfMoney())+"元");
                                    List<MyBalanceModel.RecordsListBean.ModelListEntity> modelList = balanceModel.getRecordsList().getModelList();
                                    // With PageSize 5: the first load returns 5 rows, so PageIndex
                                    // becomes 2; a pull-up returns 3, so PageIndex becomes 3 with
                                    // 8 rows; a further pull-up returns none, PageIndex stays 3
                                    // and the toast shows.
                                    if (modelList != null && modelList.size() > 0) {
                                        PageIndex++;
                                        entities.addAll(modelList);
                                    } else {
                                        if (isOnUpRefresh) {
                                            showToast("全部加载完毕..");
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showToast(requestBackModel.getMessage());
                            }
                        } else {
                            showToast("请求失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void errorData(VolleyError volleyError) {
                    commit_listview.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
                }
            });
        } catch (Exception e) {
            commit_listview.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    @Event(R.id.select_pay_ll)
    private void selectStartEndLl(View view) {
        if (mSelectTimeDialog == null) {
            // The picker selects year, month and day, and the listener receives a start date and
            // an end date.
            mSelectTimeDialog = new SelectTimeTwoDialog(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
            mSelectTimeDialog.setOnTimeSelectListener(new SelectTimeTwoDialog.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date startDate, Date endDate) {
                    try {
                        // The chosen range replaces start and end before the reset, so paging
                        // restarts at page 1 within the new range.
                        start = sdf.format(startDate);
                        end = sdf.format(endDate);
                        select_time_tv.setText(sdfShow.format(startDate) + "-" + sdfShow.format(endDate));
                        PageIndex = 1;
                        entities.clear();
                        mAdapter.notifyDataSetChanged();
                        isOnUpRefresh = false;
                        requestData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Shown on every tap, reusing the same dialog instance.
        mSelectTimeDialog.show();
    }

    /**
     * After a recharge, runs the full reset and reloads page 1 for the current range.
     */
    public void onEventMainThread(RechargeSuccessEvent event){
        PageIndex = 1;
        entities.clear();
        mAdapter.notifyDataSetChanged();
        isOnUpRefresh = false;
        requestData();
    }
}
