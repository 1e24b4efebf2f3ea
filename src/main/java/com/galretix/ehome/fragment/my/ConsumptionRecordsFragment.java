/*
 * Shows the member's expenditure records for a date range in a pull-to-refresh list, five rows per
 * page, with the range total in a label above the list. initViewsAndEvents sets the default range
 * from the first of the current month to today, wires the list and makes the first request. A
 * pull-down, a new range from the date dialog, or a RechargeSuccessEvent each reset to page 1 and
 * clear the list before calling requestData. A pull-up keeps the current page and appends to the
 * list. Every path shares entities, PageIndex, isOnUpRefresh, start and end, and requestData reads
 * them when it builds each request.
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
import com.galretix.ehome.adapter.home.MyConsumptionListAdapter;
import com.galretix.ehome.event.RechargeSuccessEvent;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.ConsumptionsModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.SelectTimeTwoDialog;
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
 * 交易记录
 */
public class ConsumptionRecordsFragment extends BaseFragment {

    /**
     * Rewritten from every successful reply, later pages included, as a two-place formatted amount
     * followed by the yuan sign.
     */
    @ViewInject(R.id.totalConsumTv)
    TextView totalConsumTv;
    /**
     * Shows the current range in dotted form, yyyy.MM.dd-yyyy.MM.dd, kept in step with start and
     * end.
     */
    @ViewInject(R.id.select_time_tv)
    TextView select_time_tv;
    @ViewInject(R.id.commit_listview)
    PullToRefreshListView commit_listview;

    /**
     * Set as the list's empty view, so it appears whenever entities holds no rows, including the
     * moment after a reset clears it.
     */
    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;


    private MyConsumptionListAdapter mAdapter = null;
    /**
     * Backing list shared with mAdapter; replies append to it and resets clear it, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<ConsumptionsModel.RecordsListBean.ModelListBean> entities = new ArrayList<>();
    /**
     * Next 1-based page to ask for; it advances only after a reply with at least one row, so an
     * empty page is asked for again on the next pull-up.
     */
    private int PageIndex = 1;
    private int PageSize = 5;
    /**
     * True only for pull-up loads; it decides whether an empty reply shows the all-loaded toast.
     */
    private boolean isOnUpRefresh = false;
    /**
     * Range bounds sent to the service as yyyy-MM-dd strings, set at start-up and by the date
     * dialog.
     */
    private String start;
    private String end;



    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_consumption_records;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is created only on the first tap of the range row, so it is null if the user
        // never opened it.
        if(mSelectTimeDialog!=null){
            mSelectTimeDialog.dismiss();
        }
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

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The literal 01 in the day slot turns any date into the first of its month, so the default
     * range opens on day one.
     */
    private SimpleDateFormat sdffirst = new SimpleDateFormat("yyyy-MM-01");

    private SimpleDateFormat sdfShow = new SimpleDateFormat("yyyy.MM.dd");
    private SimpleDateFormat sdfShowFirst = new SimpleDateFormat("yyyy.MM.01");

    @Override
    protected void initViewsAndEvents() {
        // Default range: first of the current month through today, in the format the service
        // receives.
        start = sdffirst.format(new Date());
        end = sdf.format(new Date());

        select_time_tv.setText(sdfShowFirst.format(new Date()) + "-" + sdfShow.format(new Date()));
        mAdapter = new MyConsumptionListAdapter(mActivity, R.layout.item_my_balance, entities);
        commit_listview.setAdapter(mAdapter);
        commit_listview.setEmptyView(empty_ll);
        // BOTH enables pull-down for reload and pull-up for the next page.
        commit_listview.setMode(PullToRefreshBase.Mode.BOTH);
        commit_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(mActivity.getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is emptied here, before the reply arrives, and the adapter is told at
                // once.
                PageIndex = 1;
                entities.clear();
                mAdapter.notifyDataSetChanged();
                // Cleared so an empty first page shows no all-loaded toast.
                isOnUpRefresh = false;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PageIndex and entities are kept, so the reply is added after the rows already
                // shown.
                isOnUpRefresh = true;
                requestData();
            }
        });
        requestData();
    }

    protected void requestData() {
        // Each outcome below (success, error, or an exception while building the request) ends the
        // refresh animation and dismisses this dialog.
        showShapeLoadingDialog();
        try {
            HashMap jsonParamsMap = new HashMap<>();
            jsonParamsMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
            //开始时间
            jsonParamsMap.put("StartDate", start);
            //结束时间
            jsonParamsMap.put("EndDate", end);

            // The page model is nested as a JSON string inside the flat parameter map, with
            // PageIndex sent as text and PageSize as a number.
            JSONObject pageItem = new JSONObject();
            pageItem.put("PageIndex", PageIndex + "");
            pageItem.put("PageSize", PageSize);
            jsonParamsMap.put("PageModel", pageItem.toString());
            LogUtils.e(TAG_LOG, "json==>" + jsonParamsMap.toString());
            RequestUtils.makeRequestParamsNew(jsonParamsMap, "GetMemberRecordsOfExpenditure", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Done before parsing, so the list leaves its loading state even if parsing
                    // throws.
                    commit_listview.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    try {
                        if (requestBackModel != null) {
                            // Only ResultType 1 is parsed; any other value shows the server's
                            // message instead.
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                                ConsumptionsModel model = gsonBuilder.create().fromJson(requestBackModel.getDatas(), ConsumptionsModel.class);
                                if (model != null) {

                                    totalConsumTv.setText(CustomStringUtils.getFormatDouble(model.getTotalAmountOfMoney())+"元");

                                    // If getRecordsList() returns null, the exception is caught
                                    // below, and the list and adapter are left as they were.
                                    List<ConsumptionsModel.RecordsListBean.ModelListBean> modelList = model.getRecordsList().getModelList();
                                    if (modelList != null && modelList.size() > 0) {
                                        // E.g. page 1 returns 5 rows so PageIndex becomes 2; if
                                        // page 2 comes back empty, PageIndex stays 2 and a pull-up
                                        // shows the toast.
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
            // Reached only when building the request throws, so no callback will come to close the
            // dialog and the refresh.
            commit_listview.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    private SelectTimeTwoDialog mSelectTimeDialog;

    @Event(R.id.select_time_ll)
    private void selectStartEndLl(View view) {
        // Built and given its listener once, then reused on later taps with the same listener.
        if (mSelectTimeDialog == null) {
            mSelectTimeDialog = new SelectTimeTwoDialog(mActivity, TimePickerView.Type.YEAR_MONTH_DAY);
            mSelectTimeDialog.setOnTimeSelectListener(new SelectTimeTwoDialog.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date startDate, Date endDate) {
                    try {
                        // A new range resets paging the same way pull-down does, so rows from the
                        // old range are not mixed with the new one.
                        start = sdf.format(startDate);
                        end = sdf.format(endDate);
                        select_time_tv.setText(sdfShow.format(startDate) + "-" + sdfShow.format(endDate));
                        PageIndex = 1;
                        entities.clear();
                        mAdapter.notifyDataSetChanged();
                        isOnUpRefresh = false;
                        requestData();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        mSelectTimeDialog.show();
    }


    /**
     * Reloads from page 1 after a recharge, so the list and total reflect the new state.
     */
    public void onEventMainThread(RechargeSuccessEvent rechargeSuccessEvent) {
        PageIndex = 1;
        entities.clear();
        mAdapter.notifyDataSetChanged();
        isOnUpRefresh = false;
        requestData();
    }
}
