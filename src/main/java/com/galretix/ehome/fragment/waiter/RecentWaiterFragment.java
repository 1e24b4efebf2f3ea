/*
 * Loads the member's recently used employees for one service item from the server, sorts them by
 * ascending distance and shows them in a list. Arguments read in initViewsAndEvents fill the
 * fields that both server requests reuse, so that method must run before any request, and an empty
 * item_id stops it before the adapter is attached or a request is sent. The waiters list is shared
 * by the adapter and both click handlers, which index into it by row position. Tapping a row's
 * more icon either returns that employee to the calling activity or asks the server to check the
 * employee's schedule and shows the reply in a notice dialog.
 */
package com.galretix.ehome.fragment.waiter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseFragment;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.order.WaiterDetailActivity;
import com.galretix.ehome.adapter.order.RecentWaiterAdapter;
import com.galretix.ehome.adapter.serviceitem.WaiterListAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.SelectServerTimemodel;
import com.galretix.ehome.model.WaiterModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @des : 最近服务的员工
 */
public class RecentWaiterFragment extends BaseFragment implements
        WaiterListAdapter.OnMoreIvClickListener {

    @ViewInject(R.id.recent_lv)
    ListView recent_lv;

    /**
     * Registered as the empty view of recent_lv, so it is shown instead of the list whenever the
     * adapter holds no waiters, including while the first request is still running.
     */
    @ViewInject(R.id.empty_ll)
    ListView empty_ll;
    /**
     * Created only when item_id is present; it wraps the same waiters list, so the list is changed
     * in place and then notifyDataSetChanged is called.
     */
    private RecentWaiterAdapter mRecentWaiterAdapter;

    private String mainItemId;
    private String addressId;
    private String serviceDate;
    /**
     * Selected time slot; when isCircle is false, its start and end times are joined with
     * serviceDate to build the request time range.
     */
    private SelectServerTimemodel model;
    /**
     * When true, both requests send empty startTime and endTime values instead of a time range.
     */
    private boolean isCircle;
    /**
     * Backing list shared with the adapter; it is filled once by requestWaiters and read by
     * position in onMoreIvClick and onItemClick.
     */
    private List<WaiterModel.ModelListEntity> waiters = new ArrayList<>();
    /**
     * Created on the first schedule check, reused for later ones, and dismissed in onDestroy.
     */
    private NoticeDialog mNoticeDialog;
    private String itemId;

    @Override
    //初始化View和事件
    protected void initViewsAndEvents() {

        // The fragment must be created with an arguments Bundle, because every key is read from it
        // directly and a missing Bundle would throw here.
        Bundle arguments = getArguments();
        mainItemId = arguments.getString("mainItemId");
        addressId = arguments.getString("addressId");
        itemId = arguments.getString("item_id");
        serviceDate = arguments.getString("selected_server_date");
        model = (SelectServerTimemodel) arguments
                .getSerializable("selected_server_time");
        isCircle = arguments.getBoolean("isCircle", false);

        // Without an item id the adapter is never attached and no request is sent, so the list
        // stays unset.
        if (TextUtils.isEmpty(itemId)) {
            showToast("数据异常");
            return;
        }

        mRecentWaiterAdapter = new RecentWaiterAdapter(mActivity,
                R.layout.item_recent, waiters, this);
        recent_lv.setAdapter(mRecentWaiterAdapter);
        recent_lv.setEmptyView(empty_ll);

        requestWaiters();

    }

    /**
     * Calls the server method GetMemberRecentUsageEmployeRecord for this member, item and address,
     * appends the returned employees to waiters, sorts them by distance and refreshes the adapter.
     */
    private void requestWaiters() {

        // The loading dialog is dismissed in both the success callback and the error callback.
        showShapeLoadingDialog();

        HashMap<String, Object> map = new HashMap<>();
        // 项目id
        map.put("serviceItemId", itemId);
        map.put("memberId", LoginUserBean.getInstance().getMemberId());
        map.put("mainItemId", mainItemId);
        map.put("addressId", addressId);
        if (isCircle) {
            map.put("startTime", "");
            map.put("endTime", "");
        } else {
            // yyyy-MM-dd HH:mm:ss
            if (model != null) {
                // Example: a start time of 09:00 with serviceDate D gives "D 09:00:00"; the
                // appended ":00" matches the yyyy-MM-dd HH:mm:ss form only if getStartTime returns
                // HH:mm.
                map.put("startTime", serviceDate + " " + model.getStartTime()
                        + ":00");
                map.put("endTime", serviceDate + " " + model.getEndTime()
                        + ":00");
            } else {
                // With no selected slot, both ends get the same fixed time string.
                map.put("startTime", "1900-01-01 00:00:00");
                map.put("endTime", "1900-01-01 00:00:00");
            }
        }

        RequestUtils.makeRequestParamsNew(map,
                "GetMemberRecentUsageEmployeRecord",
                new NetDataBackListener() {

                    @Override
                    public void successData(RequestBackModel requestBackModel) {

                        dismissShapeLoadingDialog();

                        if (requestBackModel != null) {
                            // Only result type 1 is parsed; for any other type the list is left
                            // unchanged and no message is shown.
                            if (requestBackModel.getResultType() == 1) {
                                LogUtils.e(TAG_LOG, "requestBackModel==>data=>"
                                        + requestBackModel.getDatas());
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                // StringConverter is registered for String, so Gson reads every
                                // String field of the entries through it.
                                gsonBuilder.registerTypeAdapter(String.class,
                                        new StringConverter());
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // which Gson needs to build ModelListEntity objects rather than
                                // maps.
                                Type listType = new TypeToken<List<WaiterModel.ModelListEntity>>() {
                                }.getType();
                                List<WaiterModel.ModelListEntity> recentWaiters = gsonBuilder
                                        .create().fromJson(requestBackModel.getDatas(),
                                                listType);

                                // A null or empty result adds nothing, but the adapter is still
                                // notified.
                                if (recentWaiters != null && recentWaiters.size() > 0) {
                                    waiters.addAll(recentWaiters);

                                    // The whole list is re-sorted after appending; for example,
                                    // distances 3.2, 0.5 and 1.0 end up as 0.5, 1.0, 3.2.
                                    Collections.sort(waiters, comparator);
                                }
                                mRecentWaiterAdapter.notifyDataSetChanged();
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
     * The BaseFragment visibility callbacks do nothing here; the list loads only once, from
     * initViewsAndEvents.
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
    protected int getContentViewLayoutID() {
        return R.layout.fragment_recent_waiter;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * If the waiter's isNonReservationReason flag is set, the waiter is passed back as the
     * "waiter" extra with RESULT_OK and the host activity closes; otherwise the server is asked to
     * check that employee's schedule.
     */
    @Override
    public void onMoreIvClick(int position) {

        // Positions at or past the end of the list are ignored.
        if (waiters != null && position < waiters.size()) {
            WaiterModel.ModelListEntity waiter = waiters
                    .get(position);

            if (waiter.isNonReservationReason()) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("waiter", waiters.get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The result is set on the host activity rather than the fragment, so it goes to
                // whichever caller started that activity.
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            } else {

                checkSchedule(waiter.getEmployeeId());
            }

        }

    }

    /**
     * Calls ValidateMemberRecentUsageEmployeScheule with the employee, item, address and a time
     * range, then shows the server's message in the notice dialog.
     */
    private void checkSchedule(String employeeId) {
        showShapeLoadingDialog();

        HashMap<String, Object> map = new HashMap<>();
        // 员工id
        map.put("employeeId", employeeId);
        // 项目id
        map.put("serviceItemId", itemId);
        map.put("addressId", addressId);
        // Uses the same time-range rules as requestWaiters, so the check covers the slot that the
        // list was loaded for.
        if (isCircle) {
            map.put("startTime", "");
            map.put("endTime", "");
        } else {
            // yyyy-MM-dd HH:mm:ss
            if (model != null) {
                map.put("startTime", serviceDate + " " + model.getStartTime()
                        + ":00");
                map.put("endTime", serviceDate + " " + model.getEndTime()
                        + ":00");
            } else {
                map.put("startTime", "1900-01-01 00:00:00");
                map.put("endTime", "1900-01-01 00:00:00");
            }
        }

        RequestUtils.makeRequestParamsNew(map,
                "ValidateMemberRecentUsageEmployeScheule",
                new NetDataBackListener() {

                    @Override
                    public void successData(RequestBackModel requestBackModel) {

                        dismissShapeLoadingDialog();

                        if (requestBackModel != null) {
                            if (mNoticeDialog == null) {
                                mNoticeDialog = new NoticeDialog(mActivity);
                            }
                            // The message is shown whatever the result type, because this callback
                            // does not branch on getResultType.
                            mNoticeDialog.setDesc(requestBackModel.getMessage());
                            mNoticeDialog.show();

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
     * A row tap opens WaiterDetailActivity with request code 0 and the tapped waiter under the
     * "waiter" key.
     */
    @Override
    public void onItemClick(int position) {
        if (waiters != null && position < waiters.size()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("waiter", waiters.get(position));
            goForResult(WaiterDetailActivity.class, 0, bundle);
        }
    }

    /**
     * Orders waiters by ascending getDistance and treats equal distances as 0; Collections.sort is
     * stable, so equal entries keep their arrival order.
     */
    private Comparator<WaiterModel.ModelListEntity> comparator = new Comparator<WaiterModel.ModelListEntity>() {

        @Override
        public int compare(WaiterModel.ModelListEntity before,
                           WaiterModel.ModelListEntity after) {
            // Any exception from the getters, such as one from a null entry, makes the pair
            // compare as equal instead of aborting the sort.
            try {

                if (before.getDistance() > after.getDistance()) {
                    return 1;
                } else if (before.getDistance() < after.getDistance()) {

                    return -1;
                } else {
                    return 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dialog exists only after a schedule check has succeeded; dismissing it here stops it
        // from staying on screen after the fragment is destroyed.
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
    }

}
