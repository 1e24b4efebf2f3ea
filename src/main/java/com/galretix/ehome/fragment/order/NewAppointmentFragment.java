/*
 * Shows a member's appointment orders in three collapsible sections, filled from the server
 * methods MemberReservationOrderInfo, GetLongTermOrderInfo and GetMainNannyOrderInfo. Each section
 * has its own pull-to-refresh list, row list, page counter, pull-up flag and adapter. Every loader
 * posts a paged request of five rows through RequestUtils, decodes the reply with Gson into
 * OrderModel, appends only order ids it does not already hold, and moves to the next page only
 * when a page has rows. Tapping a section header opens that section, closes the other two and
 * reloads it from page 1, while login and logout events collapse all three sections and reload or
 * empty the lists. Cancelling goes through confirmation dialogs, and a successful cancel clears
 * and reloads the affected lists.
 */
package com.galretix.ehome.fragment.order;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseFragment;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.order.NoPayOrderDetailActivity;
import com.galretix.ehome.activity.order.NormalAppointmentActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.adapter.BaomuOrderAdapter;
import com.galretix.ehome.adapter.LongCycleOrderAdapter;
import com.galretix.ehome.adapter.order.AppointmentOrderAdapter;
import com.galretix.ehome.event.LoginSuccessEvent;
import com.galretix.ehome.event.LogoutSuccessEvent;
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
public class NewAppointmentFragment extends BaseFragment implements AppointmentOrderAdapter.OnCustomBtnClickListener, LongCycleOrderAdapter.OnCustomBtnClickListener {

    /**
     * Adapter of the first section, bound to orderList; each change to orderList below is followed
     * by notifyDataSetChanged on this adapter so the rows on screen match the list.
     */
    private AppointmentOrderAdapter orderAdapter;

    /**
     * Arrow icons of the three section headers; setViewStatus swaps their backgrounds to match the
     * open flags.
     */
    @ViewInject(R.id.normal_iv)
    ImageView normal_iv;

    @ViewInject(R.id.long_iv)
    ImageView long_iv;

    @ViewInject(R.id.baomu_iv)
    ImageView baomu_iv;

    /**
     * Open state of each section. All start false, so every section starts collapsed, and at most
     * one is true after any header click because onClick clears the other two flags.
     */
    private boolean isNormalShow = false;
    private boolean isCycleShow = false;
    private boolean isBaomuShow = false;

    /**
     * The three section lists; their visibility follows the open flags through setViewStatus.
     */
    @ViewInject(R.id.normal_lv)
    PullToRefreshListView normal_lv;

    @ViewInject(R.id.cycle_lv)
    PullToRefreshListView cycle_lv;

    @ViewInject(R.id.baomu_lv)
    PullToRefreshListView baomu_lv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_new_appointment;
    }

    /**
     * Returning true asks the base class to bind this fragment to the event bus; the two
     * onEventMainThread methods at the end handle the login and logout events.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * Rows of the first section, the list handed to orderAdapter.bindData; requestOrderList fills
     * it through addIfNew.
     */
    private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();
    /**
     * Next 1-based page to ask for. Refresh resets it to 1 and each non-empty reply adds one: page
     * 1 brings 5 rows, so the next pull-up asks for page 2.
     */
    private int PageIndex = 1;
    /**
     * Rows per page; sent to the server as the string "5" inside PageModel.
     */
    private int PageSize = 5;
    /**
     * True only while the running request came from a pull-up; it decides whether an empty page
     * shows the all-loaded toast.
     */
    private boolean isOnUpRefresh = false;
    /**
     * One field serves every cancel flow of all three sections; each flow builds a new dialog
     * here, replacing the reference, and onDestroy dismisses the one last stored.
     */
    private CancelOrderDialog mCancelOrderDialog;
    /**
     * Dialog listing the deduction rules before a type 2 order is cancelled.
     */
    private CutPayDialog mCutPayDialog;

    /**
     * Orders cancel rules by ascending sort index, e.g. indexes 3, 1, 2 become 1, 2, 3. Ties
     * return 0 and Collections.sort is stable, so equal indexes keep the server's order.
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


    /**
     * Sets up the three sections in turn and starts their first loads while all are still
     * collapsed, so the rows are ready when a header is opened. Each adapter is created before its
     * load starts so the reply can notify it, and setViewStatus runs last to hide the lists.
     */
    @Override
    protected void initViewsAndEvents() {

        LogUtils.e(TAG_LOG, "NoPayOrderFragment=>initViewsAndEvents");
        // Passing this makes onCancelBtnClick receive the cancel button taps of this section.
        orderAdapter = new AppointmentOrderAdapter(mActivity, this);
        orderAdapter.bindData(orderList);
        normal_lv.setAdapter(orderAdapter);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        normal_lv.setMode(PullToRefreshBase.Mode.BOTH);
        normal_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Logged in: restart from page 1 and empty the rows first so old rows vanish
                // before page 1 arrives. Logged out: no request runs, so the indicator is stopped
                // here or it would keep spinning.
                if (LoginUserBean.getInstance().isLogin()) {
                    PageIndex = 1;
                    orderList.clear();
                    orderAdapter.notifyDataSetChanged();
                    isOnUpRefresh = false;
                    requestOrderList();
                } else {
                    normal_lv.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                if (LoginUserBean.getInstance().isLogin()) {
                    // PageIndex is left as it is so the next page is fetched; the flag lets an
                    // empty reply show the all-loaded toast.
                    isOnUpRefresh = true;
                    requestOrderList();
                } else {
                    normal_lv.onRefreshComplete();
                }
            }

        });

        normal_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The row is read through the parent's adapter, the one the clicked position
                // indexes, and sent with isAppoint set; this section does not add isLong.
                bundle.putSerializable("select_nopay_order_detail", (OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
                bundle.putBoolean("isAppoint", true);
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });
        // Loads page 1 now even though the section is hidden.
        startGetData();


        // Passing this routes this adapter's cancel and detail taps to onCancelLongCycle and
        // onGoToDetail.
        mLongCycleOrderAdapter = new LongCycleOrderAdapter(mActivity, R.layout.item_long_cycle, orderListForCycle, this);
        cycle_lv.setAdapter(mLongCycleOrderAdapter);
        cycle_lv.setMode(PullToRefreshBase.Mode.BOTH);
        cycle_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Same reset as the first section, applied to the long-term state: page 1, empty
                // rows, pull-up flag off.
                if (LoginUserBean.getInstance().isLogin()) {
                    PageIndexForCycle = 1;
                    orderListForCycle.clear();
                    mLongCycleOrderAdapter.notifyDataSetChanged();
                    isOnUpRefreshForCycle = false;
                    requestCycle();
                } else {
                    cycle_lv.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                if (LoginUserBean.getInstance().isLogin()) {
                    // Keeps PageIndexForCycle so the following page is requested.
                    isOnUpRefreshForCycle = true;
                    requestCycle();
                } else {
                    cycle_lv.onRefreshComplete();
                }
            }
        });

        cycle_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_nopay_order_detail", (OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
                bundle.putBoolean("isAppoint", true);
                // Long-term rows open the same detail screen with isLong added.
                bundle.putBoolean("isLong", true);
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });
        // First load of the long-term section, again while it is hidden.
        startGetCycle();

        // This adapter gets its own inline listener because the fragment's onCancelLongCycle and
        // onGoToDetail work on orderListForCycle; these copies work on orderListForBaomu.
        mBaomuOrderAdapter = new BaomuOrderAdapter(mActivity, R.layout.item_long_cycle_bao_mu, orderListForBaomu, new BaomuOrderAdapter.OnCustomBtnClickListener() {

            @Override
            public void onCancelLongCycle(final int positionBaomu) {

                // Skips positions past the end: with 3 rows, 2 passes since 3 - 1 >= 2, and 3 is
                // ignored.
                if (orderListForBaomu.size() - 1 >= positionBaomu) {
                    mCancelOrderDialog = new CancelOrderDialog(mActivity);
                    mCancelOrderDialog.setDesc("取消本单会连带包含的所有子订单一并取消\n确定要取消吗？");
                    mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mCancelOrderDialog.dismiss();
                            // The row is looked up when confirm is pressed and cancelled through
                            // the same long-term call the second section uses.
                            CancelMainLongTermOrder(orderListForBaomu.get(positionBaomu));
                        }
                    });
                    mCancelOrderDialog.show();
                }
            }

            @Override
            public void onGoToDetail(int positionBaomu) {

                if (orderListForBaomu.size() - 1 >= positionBaomu) {
                    OrderModel.ModelListEntity itemBaomu = orderListForBaomu.get(positionBaomu);
                    Bundle bundleBaomu = new Bundle();
                    bundleBaomu.putSerializable("data", itemBaomu);
                    // The detail tap opens NormalAppointmentActivity with the row under "data",
                    // while a row tap opens NoPayOrderDetailActivity.
                    go(NormalAppointmentActivity.class, bundleBaomu);
                }
            }
        });

        baomu_lv.setAdapter(mBaomuOrderAdapter);
        baomu_lv.setMode(PullToRefreshBase.Mode.BOTH);
        baomu_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (LoginUserBean.getInstance().isLogin()) {
                    // Same page 1 reset for the third section.
                    PageIndexForBaomu = 1;
                    orderListForBaomu.clear();
                    mBaomuOrderAdapter.notifyDataSetChanged();
                    isOnUpRefreshForBaomu = false;
                    requestBaomu();
                } else {
                    baomu_lv.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                if (LoginUserBean.getInstance().isLogin()) {
                    // Keeps PageIndexForBaomu so the following page is requested.
                    isOnUpRefreshForBaomu = true;
                    requestBaomu();
                } else {
                    baomu_lv.onRefreshComplete();
                }
            }
        });

        baomu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("select_nopay_order_detail", (OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
                bundle.putBoolean("isAppoint", true);
                // Same extras as the long-term rows, so the detail screen treats these as
                // long-term orders too.
                bundle.putBoolean("isLong", true);
                go(NoPayOrderDetailActivity.class, bundle);
            }
        });

        // All three loads are started before setViewStatus, which hides every list because all
        // open flags are still false.
        startGetBaomu();
        setViewStatus();
    }

    /**
     * Runs only when logged in and otherwise does nothing. The adapter check lets it run before
     * initViewsAndEvents has built the adapter; the request is sent either way.
     */
    private void startGetData() {
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefresh = false;
            PageIndex = 1;
            orderList.clear();
            if (orderAdapter != null)
                orderAdapter.notifyDataSetChanged();
            requestOrderList();
        }
    }

    /**
     * Same reset and load for the third section.
     */
    private void startGetBaomu() {
        if (LoginUserBean.getInstance().isLogin()) {

            isOnUpRefreshForBaomu = false;
            PageIndexForBaomu = 1;
            orderListForBaomu.clear();
            if (mBaomuOrderAdapter != null)
                mBaomuOrderAdapter.notifyDataSetChanged();
            requestBaomu();
        }
    }

    /**
     * Same reset and load for the long-term section.
     */
    private void startGetCycle() {
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefreshForCycle = false;
            PageIndexForCycle = 1;
            orderListForCycle.clear();
            if (mLongCycleOrderAdapter != null)
                mLongCycleOrderAdapter.notifyDataSetChanged();
            requestCycle();
        }
    }

    /**
     * Header taps work as an accordion: with the first section open, tapping the long-term header
     * closes the first, opens the long-term one and reloads it; tapping an open header closes it
     * without a request.
     */
    @Event(value = {R.id.normal_appointment_ll,
            R.id.cycle_appointment_ll,
            R.id.baomu_appointment_ll})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.normal_appointment_ll:
                if (LoginUserBean.getInstance().isLogin()) {
                    isCycleShow = false;
                    isBaomuShow = false;
                    isNormalShow = !isNormalShow;
                    if (isNormalShow)
                        startGetData();
                    setViewStatus();
                } else {
                    // Logged out: the login screen opens and no open flag changes.
                    go(LoginActivity.class);
                }
                break;
            case R.id.cycle_appointment_ll:
                if (LoginUserBean.getInstance().isLogin()) {
                    isCycleShow = !isCycleShow;
                    isNormalShow = false;
                    isBaomuShow = false;
                    if (isCycleShow)
                        startGetCycle();
                    setViewStatus();
                } else {
                    go(LoginActivity.class);
                }
                break;
            case R.id.baomu_appointment_ll:
                if (LoginUserBean.getInstance().isLogin()) {
                    isCycleShow = false;
                    isNormalShow = false;
                    isBaomuShow = !isBaomuShow;
                    if (isBaomuShow)
                        startGetBaomu();
                    setViewStatus();
                } else {
                    go(LoginActivity.class);
                }
                break;
        }
    }

    /**
     * Each open section shows its list with arrow_right_icon; each closed one hides its list with
     * View.GONE, which frees its space, and shows arrow_down_icon.
     */
    private void setViewStatus() {
        if (isNormalShow) {
            normal_lv.setVisibility(View.VISIBLE);
            normal_iv.setBackgroundResource(R.drawable.arrow_right_icon);
        } else {
            normal_lv.setVisibility(View.GONE);
            normal_iv.setBackgroundResource(R.drawable.arrow_down_icon);
        }

        if (isCycleShow) {
            cycle_lv.setVisibility(View.VISIBLE);
            long_iv.setBackgroundResource(R.drawable.arrow_right_icon);
        } else {
            cycle_lv.setVisibility(View.GONE);
            long_iv.setBackgroundResource(R.drawable.arrow_down_icon);
        }

        if (isBaomuShow) {
            baomu_lv.setVisibility(View.VISIBLE);
            baomu_iv.setBackgroundResource(R.drawable.arrow_right_icon);
        } else {
            baomu_lv.setVisibility(View.GONE);
            baomu_iv.setBackgroundResource(R.drawable.arrow_down_icon);
        }
    }

    /**
     * The visibility hooks are empty; loading is driven by initViewsAndEvents, header taps and the
     * login events.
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
     * Dismisses the dialogs still referenced so none stays attached after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCancelOrderDialog != null)
            mCancelOrderDialog.dismiss();

        if (mCutPayDialog != null)
            mCutPayDialog.dismiss();
    }

    /**
     * 请求预约订单
     */
    private void requestOrderList() {
        // Returns before the loading dialog is shown, so a logged-out call leaves no dialog up.
        if (!LoginUserBean.getInstance().isLogin()) return;
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            // All three loaders send these same fixed values; only the server method name and the
            // page fields differ.
            params.put("OrderBy", "1");
            params.put("Filtration", "");
            params.put("OrderCategory", "2");
            JSONObject jsonPage = new JSONObject();
            // PageModel is sent as a JSON string inside the params, e.g.
            // {"PageIndex":"1","PageSize":"5"}.
            jsonPage.put("PageIndex", PageIndex + "");
            jsonPage.put("PageSize", PageSize + "");
            params.put("PageModel", jsonPage.toString());
            RequestUtils.makeRequestParamsNew(params, "MemberReservationOrderInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    // Indicator and loading dialog are closed before any branch, so every outcome
                    // of the reply clears them.
                    normal_lv.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        // A result type of 1 marks success; any other value shows the server's
                        // message.
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gBuilder = new GsonBuilder();
                            // StringConverter is registered for every String field Gson decodes
                            // into OrderModel.
                            gBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gBuilder.create();
                            OrderModel info = gson.fromJson(requestBackModel.getDatas(), OrderModel.class);
                            if (info != null) {
                                List<OrderModel.ModelListEntity> result = info.getModelList();
                                if (result != null && result.size() > 0) {
                                    // The counter rises only when the page has rows. If page 3
                                    // comes back empty it stays at 3, and the next pull-up asks
                                    // for page 3 again.
                                    PageIndex++;
                                    // addIfNew drops rows whose order id is already listed, e.g. a
                                    // row repeated on two pages.
                                    for (int i = 0; i < result.size(); i++)
                                        addIfNew(result.get(i));
                                } else {
                                    // The toast appears only on pull-up; an empty first load or
                                    // pull-down stays silent.
                                    if (isOnUpRefresh)
                                        showToast("订单全部加载完毕");
                                }
                                // Runs whenever the reply decodes, including for an empty page.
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
                    normal_lv.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    // Network failure: the indicator and dialog close and a fixed error string is
                    // shown.
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });
        } catch (Exception e) {
            normal_lv.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * State of the long-term section, with the same roles as PageIndex, PageSize and isOnUpRefresh
     * above.
     */
    private int PageIndexForCycle = 1;
    private int PageSizeForCycle = 5;
    private boolean isOnUpRefreshForCycle = false;

    /**
     * Rows of the long-term section, given to mLongCycleOrderAdapter at construction.
     */
    private List<OrderModel.ModelListEntity> orderListForCycle = new ArrayList<>();

    private LongCycleOrderAdapter mLongCycleOrderAdapter;

    /**
     * 请求长期单
     */
    private void requestCycle() {
        // Same flow as requestOrderList for the long-term section, but with no login check of its
        // own; pull, startGetCycle and the login event check before calling it.
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            params.put("OrderBy", "1");
            params.put("Filtration", "");
            params.put("OrderCategory", "2");
            JSONObject jsonPage = new JSONObject();
            jsonPage.put("PageIndex", PageIndexForCycle + "");
            jsonPage.put("PageSize", PageSizeForCycle + "");
            params.put("PageModel", jsonPage.toString());
            // Only the server method name differs from the first loader's request.
            RequestUtils.makeRequestParamsNew(params, "GetLongTermOrderInfo", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {
                    cycle_lv.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gBuilder = new GsonBuilder();
                            gBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gBuilder.create();
                            OrderModel info = gson.fromJson(requestBackModel.getDatas(), OrderModel.class);
                            if (info != null) {
                                List<OrderModel.ModelListEntity> result = info.getModelList();
                                if (result != null && result.size() > 0) {
                                    // Advances only on a non-empty page, as in the first loader.
                                    PageIndexForCycle++;
                                    for (int i = 0; i < result.size(); i++) {
                                        addIfNewForCycle(result.get(i));
                                    }
                                } else {
                                    // The all-loaded toast only follows a pull-up.
                                    if (isOnUpRefreshForCycle)
                                        showToast("订单全部加载完毕");
                                }
                                mLongCycleOrderAdapter.notifyDataSetChanged();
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
                    cycle_lv.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });
        } catch (Exception e) {
            cycle_lv.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * State of the third section, with the same roles as the first section's fields.
     */
    private int PageIndexForBaomu = 1;
    private int PageSizeForBaomu = 5;
    private boolean isOnUpRefreshForBaomu = false;
    private List<OrderModel.ModelListEntity> orderListForBaomu = new ArrayList<>();
    private BaomuOrderAdapter mBaomuOrderAdapter;

    /**
     * 请求宝母单
     */
    private void requestBaomu() {
        // Same flow as requestCycle for the third section, also without a login check of its own.
        showShapeLoadingDialog();
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("MemberId", LoginUserBean.getInstance().getMemberId());
            params.put("OrderBy", "1");
            params.put("Filtration", "");
            params.put("OrderCategory", "2");
            JSONObject jsonPage = new JSONObject();
            jsonPage.put("PageIndex", PageIndexForBaomu + "");
            jsonPage.put("PageSize", PageSizeForBaomu + "");
            params.put("PageModel", jsonPage.toString());
            // Only the server method name differs from the other two loaders.
            RequestUtils.makeRequestParamsNew(params, "GetMainNannyOrderInfo", new NetDataBackListener() {

                @Override
                public void successData(RequestBackModel requestBackModel) {
                    baomu_lv.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    if (requestBackModel != null) {
                        if (requestBackModel.getResultType() == 1) {
                            LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            GsonBuilder gBuilder = new GsonBuilder();
                            gBuilder.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gBuilder.create();
                            OrderModel info = gson.fromJson(requestBackModel.getDatas(), OrderModel.class);
                            if (info != null) {
                                List<OrderModel.ModelListEntity> result = info.getModelList();
                                if (result != null && result.size() > 0) {
                                    // Advances only on a non-empty page.
                                    PageIndexForBaomu++;
                                    for (int i = 0; i < result.size(); i++) {
                                        addIfNewForBaomu(result.get(i));
                                    }
                                } else {
                                    // The all-loaded toast only follows a pull-up.
                                    if (isOnUpRefreshForBaomu) {
                                        showToast("订单全部加载完毕");
                                    }
                                }
                                mBaomuOrderAdapter.notifyDataSetChanged();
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
                    baomu_lv.onRefreshComplete();
                    dismissShapeLoadingDialog();
                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                }
            });
        } catch (Exception e) {
            baomu_lv.onRefreshComplete();
            dismissShapeLoadingDialog();
            e.printStackTrace();
        }
    }

    /**
     * Linear scan by order id keeps the first copy of each order. Adding 5 new rows to a list of
     * 20 costs 20 + 21 + 22 + 23 + 24 = 110 comparisons. All three add methods lock the same
     * fragment instance.
     */
    private synchronized void addIfNew(OrderModel.ModelListEntity info) {
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getOrderId().equals(info.getOrderId())) {
                return;
            }
        }
        orderList.add(info);
    }

    /**
     * Same duplicate check for the long-term rows.
     */
    private synchronized void addIfNewForCycle(OrderModel.ModelListEntity info) {
        for (int i = 0; i < orderListForCycle.size(); i++) {
            if (orderListForCycle.get(i).getOrderId().equals(info.getOrderId())) {
                return;
            }
        }
        orderListForCycle.add(info);
    }

    /**
     * Same duplicate check for the third section's rows.
     */
    private synchronized void addIfNewForBaomu(OrderModel.ModelListEntity info) {
        for (int i = 0; i < orderListForBaomu.size(); i++) {
            if (orderListForBaomu.get(i).getOrderId().equals(info.getOrderId())) {
                return;
            }
        }
        orderListForBaomu.add(info);
    }

    /**
     * Cancels one order of the first section, sending UserId rather than the MemberId used for
     * listing, and OrderCategory "2".
     */
    private void requestCancel(String orderId) {
        showShapeLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderId", orderId);
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        params.put("OrderCategory", "2");
        RequestUtils.makeRequestParamsNew(params, "CancelOrder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissShapeLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        showToast("取消成功");
                        // On success only the first section is cleared and reloaded from page 1;
                        // the open flags stay as they are.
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

    /**
     * Called by AppointmentOrderAdapter. Orders of type 2 first show deduction rules and then ask
     * for confirmation; other types go straight to the confirmation dialog.
     */
    @Override
    public void onCancelBtnClick(final int position) {
        //取消订单
        if (orderList.size() - 1 >= position) {
            if (orderList.get(position).getOrderType() == 2) {//获取扣款规则说明
                showShapeLoadingDialog();
                HashMap<String, Object> params = new HashMap<>();
                // Rules are fetched for the order's item in the region id stored under
                // "RegionId_key".
                params.put("ItemId", orderList.get(position).getItemId());
                params.put("RegionId", SPUtils.get(mActivity, "RegionId_key", ""));
                RequestUtils.makeRequestParamsNew(params, "GetDeductionRulesTip", new NetDataBackListener() {
                    @Override
                    public void successData(RequestBackModel requestBackModel) {
                        dismissShapeLoadingDialog();
                        if (requestBackModel != null) {
                            if (requestBackModel.getResultType() == 1) {
                                Gson gson = new Gson();
                                // The TypeToken supplies the generic List type that Gson cannot
                                // read from a class literal.
                                List<CancelRuleModel> result = gson.fromJson(requestBackModel.getDatas(), new TypeToken<List<CancelRuleModel>>() {
                                }.getType());
                                // If the rule list is missing or empty, or the result type is not
                                // 1, only the loading dialog closes and no cancel dialog is
                                // offered.
                                if (result != null && !result.isEmpty()) {
                                    // Lower sort index first, through comparatorCancelRule.
                                    Collections.sort(result, comparatorCancelRule);
                                    StringBuilder dataCanRule = new StringBuilder();
                                    for (CancelRuleModel model : result) {
                                        // Each rule description goes on its own line, with a
                                        // trailing newline after the last.
                                        dataCanRule.append(model.getDescription()).append("\n");
                                    }
                                    mCutPayDialog = new CutPayDialog(mActivity);
                                    mCutPayDialog.setDesc(dataCanRule.toString());
                                    // The rules dialog's delete button chains into the shared
                                    // confirmation dialog; cancel is sent only after both are
                                    // accepted.
                                    mCutPayDialog.setDelListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCutPayDialog.dismiss();
                                            mCancelOrderDialog = new CancelOrderDialog(mActivity);
                                            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mCancelOrderDialog.dismiss();
                                                    // The order id is read from orderList when confirm
                                                    // is pressed.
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
                // Orders not of type 2 skip the rules and go straight to confirmation.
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

    @Override
    public void onCancelLongCycle(final int position) {
        // Same bounds check as the third section's cancel, applied to the long-term rows.
        if (orderListForCycle.size() - 1 >= position) {
            mCancelOrderDialog = new CancelOrderDialog(mActivity);
            mCancelOrderDialog.setDesc("取消本单会连带包含的所有子订单一并取消\n确定要取消吗？");
            mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCancelOrderDialog.dismiss();
                    CancelMainLongTermOrder(orderListForCycle.get(position));
                }
            });
            mCancelOrderDialog.show();
        }
    }

    /**
     * Cancels a main long-term order, sending its stage type with it. Both the cycle and the baomu
     * sections use this call. On success both lists are cleared and reloaded from page 1.
     */
    private void CancelMainLongTermOrder(OrderModel.ModelListEntity info) {
        // The key is sent as lowercase stagetype, unlike the capitalised keys elsewhere. The first
        // section's list is not touched on success.
        showShapeLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("OrderId", info.getOrderId());
        params.put("stagetype", info.getStageType());
        params.put("UserId", LoginUserBean.getInstance().getUserId());
        RequestUtils.makeRequestParamsNew(params, "CancelMainLongTermOrder", new NetDataBackListener() {

            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissShapeLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        showToast("取消成功");
                        // The long-term list is cleared and reloaded inline, while the third
                        // section reloads through startGetBaomu, which runs only when logged in.
                        orderListForCycle.clear();
                        mLongCycleOrderAdapter.notifyDataSetChanged();
                        PageIndexForCycle = 1;
                        isOnUpRefreshForCycle = false;
                        requestCycle();
                        startGetBaomu();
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
    public void onGoToDetail(int position) {
        // Opens NormalAppointmentActivity for the long-term row under "data", past-the-end
        // positions ignored.
        if (orderListForCycle.size() - 1 >= position) {
            OrderModel.ModelListEntity item = orderListForCycle.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", item);
            go(NormalAppointmentActivity.class, bundle);
        }
    }


    /**
     * On logout the three sections collapse and their lists are emptied. Their adapters are then
     * notified.
     */
    public void onEventMainThread(LogoutSuccessEvent event) {
        // Page counters and pull-up flags keep their values; each later load through a start
        // method or pull-down resets them to page 1.
        isCycleShow = false;
        isNormalShow = false;
        isBaomuShow = false;
        setViewStatus();
        orderList.clear();
        orderListForCycle.clear();
        orderListForBaomu.clear();
        // Notifying each adapter after clearing makes every list drop its rows on screen.
        mLongCycleOrderAdapter.notifyDataSetChanged();
        orderAdapter.notifyDataSetChanged();
        mBaomuOrderAdapter.notifyDataSetChanged();
    }

    /**
     * On login the three sections collapse, and their lists reload from page 1 with pull-up
     * cleared, so the toast cannot appear on this first load.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        isCycleShow = false;
        isNormalShow = false;
        isBaomuShow = false;
        setViewStatus();
        // The third section goes through startGetBaomu; the next two blocks do the same for the
        // other sections inline, calling the adapters without a null check.
        startGetBaomu();
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefresh = false;
            PageIndex = 1;
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
            requestOrderList();
        }
        if (LoginUserBean.getInstance().isLogin()) {
            isOnUpRefreshForCycle = false;
            PageIndexForCycle = 1;
            orderListForCycle.clear();
            mLongCycleOrderAdapter.notifyDataSetChanged();
            requestCycle();
        }
    }
}
