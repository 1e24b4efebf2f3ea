/*
 * Lets the user choose a service date within the next seven days and a service duration, loads the
 * bookable time slots for that pair, and returns the tapped slot to the caller as the activity
 * result. initViewsAndEvents builds the date buttons from parseDate and sets the duration, either
 * from the comma-separated times extra or from a duration list the server supplies. refreshBtn
 * keeps the duration between 2 and 6 hours and calls requestServerTime, which filters and sorts
 * the slots and then posts to the handler to rebuild the grid. The grid, click handlers and
 * filters share list, currentServiceDate, mCurrentDay, duration and the isToday/isTomorrow flags.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.utils.ScreenUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.home.SelectServerTimeAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.SelectServerTimemodel;
import com.galretix.ehome.model.TimeDurationModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.utils.CustomStringUtils;
import com.galretix.ehome.view.ServerTimeGridView;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能说明：选择服务时间
 */
public class SelectServerTimeActity extends EHomeBaseWithTopBarActivity implements View.OnClickListener {

    @ViewInject(R.id.layoutServerTime)
    LinearLayout layoutServerTime;
    /**
     * Set at the start of initViewsAndEvents, so every helper that uses it runs after that point.
     */
    private Context mContext;
    /**
     * Slots shown in the grid. requestServerTime clears and refills this same instance, and the
     * handler, the item-click handler and the date-button labelling all read from it.
     */
    private List<SelectServerTimemodel> list = new ArrayList<SelectServerTimemodel>();
    /**
     * Durations offered to normal orders, replaced only when the server returns a non-empty list.
     */
    private List<TimeDurationModel> mTimeDurationModels = new ArrayList<>();
    /**
     * Seven maps from parseDate, today first. Each holds DAY_OF_MONTH as yyyy-MM-dd and
     * DAY_OF_WEEK as one Chinese weekday character. Index i matches both the tag and the child
     * position of the i-th date button.
     */
    private List<Map<String, String>> dateList = new ArrayList<Map<String, String>>();
    @ViewInject(R.id.gvServerTime)
    ServerTimeGridView gvServerTime;
    @ViewInject(R.id.imgNextPager)
    ImageView imgNextPager;
    @ViewInject(R.id.imgUpPager)
    ImageView imgUpPager;
    @ViewInject(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    private String AddressId;
    private String MainItemId;
    private String ServiceItemId;
    private SelectServerTimeAdapter serverTimeAdapter;
    /**
     * Filled only for first orders, by splitting the times extra on commas; "2,3,4" gives three
     * entries.
     */
    private String[] hourChoices;
    @ViewInject(R.id.duration_tv)
    TextView duration_tv;
    @ViewInject(R.id.duration_tv_of_first)
    TextView duration_tv_of_first;
    @ViewInject(R.id.normal_time_duration_sel_ll)
    LinearLayout normal_time_duration_sel_ll;
    @ViewInject(R.id.first_sp_rl)
    LinearLayout first_sp_rl;
    @ViewInject(R.id.add_iv)
    ImageView add_iv;
    @ViewInject(R.id.jian_iv)
    ImageView jian_iv;
    @ViewInject(R.id.notice_ll)
    LinearLayout notice_ll;
    @ViewInject(R.id.notice_tv)
    TextView notice_tv;

    /**
     * Day of the last slot request, as yyyy-MM-dd. The comparator, isInTwoHour, is730, is800 and
     * the item-click check prefix it to the slots' HH:mm times to get full date-times.
     */
    private String currentServiceDate = "";
    private Animation animation = null;
    private boolean only_two = false; // 是否只选择两小时内的时间


    /**
     * True only while the second date button, index 1, is selected. It switches on the evening
     * check in requestServerTime.
     */
    private boolean isTomorrow = false;

    /*** 默认选中今天 **/
    private boolean isToday = true;

    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper.
     * Each message replaces the grid adapter with one over the current list, then labels the date
     * button that matches the first usable slot as free.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            serverTimeAdapter = new SelectServerTimeAdapter(mContext, R.layout.item_server_time, list, only_two);
            gvServerTime.setAdapter(serverTimeAdapter);
            serverTimeAdapter.bindDate(currentServiceDate);
            serverTimeAdapter.notifyDataSetChanged();

            // Only the first usable slot in list order counts, and the list is sorted by start
            // time by then. If no slot is usable, no date button changes its text.
            SelectServerTimemodel model = null;
            // 遍历找到可用的时间，放到今天明天后天上
            for (SelectServerTimemodel model2 : list) {
                if (model2.isUsable()) {
                    model = model2;
                    break;
                }
            }
            if (model != null) {
                // Assumes child i is the Button made from dateList entry i, which holds because
                // initData adds exactly one button per entry, in order.
                for (int i = 0; i < layoutServerTime.getChildCount(); i++) {
                    Button child = (Button) layoutServerTime.getChildAt(i);
                    String date = dateList.get(i).get("DAY_OF_MONTH");
                    String day = dateList.get(i).get("DAY_OF_WEEK");
                    // Tests whether the slot's start-time text contains the button's yyyy-MM-dd
                    // date. Only the first match is relabelled, with the first two buttons keeping
                    // their today and tomorrow wording.
                    if (model.getStartTime().contains(date)) {
                        if (i == 0) {
                            child.setText("今天(空闲)\n" + date);
                        } else if (i == 1) {
                            child.setText("明天(空闲)\n" + date);
                        } else {
                            child.setText(day + "(空闲)\n" + date);
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Reads the caller's booking context. The ids go unchanged into the slot and duration
     * requests. only_two restricts choices to slots of at most two hours. times is read only when
     * is_from_first is set.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        only_two = extras.getBoolean("only_two");
        MainItemId = extras.getString("MainItemId");
        ServiceItemId = extras.getString("ServiceItemId");
        AddressId = extras.getString("AddressId");
        is_from_first = extras.getBoolean("is_from_first");
        if (is_from_first) {
            // 首次下单
            times = extras.getString("times");
        }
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
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_server_time;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * Order matters here. initData sets mCurrentDay and, for first orders, the duration, and
     * refreshBtn then uses both to make the first slot request. For normal orders duration is
     * still 0 at this point, so refreshBtn only clears the label.
     */
    @Override
    protected void initViewsAndEvents() {
        mContext = this;
        initData();
        bindListener();
        refreshBtn();
        getNotice();
    }

    /**
     * Asks for a reminder text with no parameters and shows the notice bar only when the text is
     * non-empty. A failed result code shows the server message as a toast.
     */
    private void getNotice() {
        HashMap<String, Object> params = new HashMap<>();

        RequestUtils.makeRequestParamsNew(params, "SingleOrderScheduleKindlyReminder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "getNotice=>requestBackModel==>data=>" + requestBackModel.getDatas());

                        if (!TextUtils.isEmpty(requestBackModel.getDatas())) {
                            notice_ll.setVisibility(View.VISIBLE);
                            notice_tv.setText(requestBackModel.getDatas());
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
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Builds one button per dateList entry and sets up the initial grid and duration mode. It must
     * run before refreshBtn.
     */
    @SuppressLint("InflateParams")
    private void initData() {
        topbar.setTitle("选择服务时间");
        animation = AnimationUtils.loadAnimation(mContext, R.anim.my_scale_anim);

        parseDate();
        for (int i = 0; i < dateList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_simple_button, null);
            final Button button = (Button) view;
            // Each button is a quarter of the screen width less 43dp, and 60dp high. For example,
            // on a 1080px screen at density 3, 43dp is 129px, so each button is (1080 - 129) / 4 =
            // 237px wide.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ScreenUtils
                    .getScreenWidth(SelectServerTimeActity.this) - ScreenUtils
                    .dp2px(mContext, 43)) / 4, ScreenUtils.dp2px(mContext, 60));
            if (i == 0) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(ScreenUtils.dp2px(SelectServerTimeActity.this, 1), 0, 0, 0);
            }
            button.setLayoutParams(params);
            button.setTag(i);
            // Selection is encoded only in colours: an orange background with white text marks the
            // selected day. The click handler tests the white text colour to tell whether a button
            // is already selected.
            if (i == 0) {
                button.setBackgroundColor(0xffff702e);
                button.setTextColor(0xffffffff);
            } else if (i == 1) {
                button.setBackgroundColor(0x00000000);
                button.setTextColor(0xff838790);
            } else {
                button.setBackgroundColor(0x00000000);
                button.setTextColor(0xff838790);
            }

            // Today and tomorrow get fixed labels. Later days show 星期 plus the weekday character;
            // a Sunday reads 星期天.
            Map<String, String> map = dateList.get(i);
            String day = "星期" + map.get("DAY_OF_WEEK");
            final String date = map.get("DAY_OF_MONTH");
            if (i == 0) {
                button.setText("今天\n" + date);
            } else if (i == 1) {
                button.setText("明天\n" + date);
            } else {
                button.setText(day + "\n" + date);
            }
            layoutServerTime.addView(button);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //button的坐标
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // A click on the already selected (white-text) button does nothing. Otherwise
                    // every child is reset to the unselected colours, and the tag decides the
                    // flags: tag 1 sets isTomorrow, tag 0 sets isToday, and any other tag clears
                    // both.
                    if (((Button) v).getCurrentTextColor() != 0xFFFFFFFF) {
                        for (int position = 0; position < layoutServerTime
                                .getChildCount(); position++) {
                            // 所有的初始化成未点状态
                            View view = layoutServerTime.getChildAt(position);
                            view.setBackgroundColor(0x00000000);
                            ((Button) layoutServerTime.getChildAt(position)).setTextColor(0xff838790);
                        }
                        //选择的是明天
                        if (((Integer)(v.getTag())) == 1) {
                            isTomorrow = true;
                        } else {
                            isTomorrow = false;
                        }
                        //选择的是今天
                        if (((Integer)(v.getTag())) == 0) {
                            isToday = true;
                        } else {
                            isToday = false;
                        }
                        button.setBackgroundColor(0xffff702e);
                        ((Button) v).setTextColor(0xFFFFFFFF);
                        button.startAnimation(animation);
                        moveItemToCenter(button);
                        // The day is stored before the request so later duration changes re-query
                        // the same day. Without a duration yet, as in refreshBtn, nothing is asked.
                        mCurrentDay = date;
                        if (duration != 0) {
                            requestServerTime(mCurrentDay, duration + "");
                        }
                    }
                }
            });

        }
        // Today is the default day, matching the first button's selected colours, so the first
        // request from refreshBtn targets today.
        mCurrentDay = dateList.get(0).get("DAY_OF_MONTH");
        serverTimeAdapter = new SelectServerTimeAdapter(mContext, R.layout.item_server_time,
                list, only_two);
        gvServerTime.setAdapter(serverTimeAdapter);
        serverTimeAdapter.notifyDataSetChanged();
        isToday = true;
        // First orders hide the normal duration row, show the first-order picker and take the
        // first entry of times as the starting duration. For example, times "3,4" gives a label of
        // 3小时 and a duration of 3.0.
        if (is_from_first) {
            normal_time_duration_sel_ll.setVisibility(View.GONE);
            first_sp_rl.setVisibility(View.VISIBLE);
            hourChoices = times.split(",");
            duration_tv_of_first.setText(hourChoices[0] + "小时");
            duration = CustomStringUtils.getDoubleFromStr(hourChoices[0]);
        } else {
            normal_time_duration_sel_ll.setVisibility(View.VISIBLE);
            first_sp_rl.setVisibility(View.GONE);
            // Normal orders leave duration at 0 until the user picks from the list this request
            // fetches.
            requestTimeDurations();
        }
    }

    /**
     * Fetches the allowed durations for the main item and the region stored under RegionId_key. A
     * non-empty result replaces mTimeDurationModels and opens the picker straight away.
     */
    private void requestTimeDurations() {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("MainServiceItemId", MainItemId);
        params.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));

        RequestUtils.makeRequestParamsNew(params, "GetTemplateShiftHourList", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                dismissLoadingDialog();
                if (requestBackModel.getResultType() == 1) {
                    Type type = new TypeToken<List<TimeDurationModel>>() {
                    }.getType();
                    // An empty or null list leaves the earlier durations in place. Initially they
                    // are empty, so showDurations then only shows a loading toast.
                    List<TimeDurationModel> hours = new Gson().fromJson(requestBackModel.getDatas(), type);
                    if (null != hours && !hours.isEmpty()) {
                        mTimeDurationModels.clear();
                        mTimeDurationModels.addAll(hours);
                        showDurations();
                    }

                } else {
                    showToast(requestBackModel.getMessage());
                }
            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /**
     * Offers the first-order hours, each labelled with 小时. The tapped position indexes hourChoices
     * directly, and refreshBtn then clamps the chosen value to the 2 to 6 hour range and reloads
     * the slots.
     */
    private void showActionSheetDialog() {
        String[] items = new String[hourChoices.length];
        for (int i = 0; i < hourChoices.length; i++) {
            items[i] = hourChoices[i] + "小时";
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(mContext, items, null);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择时间

                duration_tv_of_first.setText(hourChoices[position] + "小时");
                duration = CustomStringUtils.getDoubleFromStr(hourChoices[position]);
                refreshBtn();
                dialog.dismiss();
            }
        });
    }

    // 是否是在两小时之内
    private boolean isInTwoHour(String start, String end) {
        // Returns true when the slot lasts no more than two hours, and also when parsing fails,
        // because the flag starts as true. For example, 09:00–11:00 is exactly 7,200,000 ms and
        // passes, while 09:00–11:30 fails.
        boolean isTwo = true;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = format.parse(currentServiceDate + " " + start);
            endDate = format.parse(currentServiceDate + " " + end);
            // 两小时以外 不让拖单和下单
            if ((endDate.getTime() - startDate.getTime()) > (2 * 60 * 60 * 1000)) {
                isTwo = false;
            } else {
                isTwo = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isTwo;
    }

    /**
     * Scrolls horizontally by the distance from the button's centre to the screen's centre. For
     * example, a 237px button at x = 600 on a 1080px screen scrolls 600 + 118 - 540 = 178px to the
     * right; a negative value scrolls left.
     */
    private void moveItemToCenter(Button button) {
        //button的坐标
        int[] location = new int[2];
        button.getLocationInWindow(location);
        int width = button.getWidth();
        horizontalScrollView
                .smoothScrollBy(
                        location[0] + width / 2
                                - ScreenUtils.getScreenWidth(SelectServerTimeActity.this) / 2,
                        0);
    }


    /**
     * The arrow images scroll the date strip through onClick. A grid tap returns a slot only if it
     * passes three checks in order: the slot is usable, it is short enough when only_two is set,
     * and it starts at least two hours from now.
     */
    private void bindListener() {
        imgNextPager.setOnClickListener(this);
        imgUpPager.setOnClickListener(this);

        /**
         * 开始时间是在当前时间的两小时之后 否则 不能点击
         */
        gvServerTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position maps straight into list because the current adapter was built over that
                // same list.
                SelectServerTimemodel model = list.get(position);
                // 不可用
                if (!model.isUsable()) {
                    showToast("该时间段已经被预约了，请选择其他时间");
                    return;
                }

                // 两小时以内
                if (only_two) {
                    // With only_two set, a slot longer than two hours is ignored without any
                    // message.
                    boolean inTwoHours = isInTwoHour(model.getStartTime(), model.getEndTime());
                    if (!inTwoHours) {
                        return;
                    }
                }

                //比较时间
                if (dateCompare(currentServiceDate + " " + model.getStartTime())) {
                    // Reached only when dateCompare accepts the start time; earlier starts are
                    // ignored without a message. The caller receives the slot model, the day, the
                    // slot's hourly description and the current duration, and the activity then
                    // finishes.
                    Intent i = new Intent();
                    i.putExtra("selected_server_time", model);
                    i.putExtra("selected_server_date", currentServiceDate);
                    // 小时服务的描述
                    i.putExtra("shiftDepict", model.getShiftDepict());
                    i.putExtra("duration", duration);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });

    }

    /**
     * Orders slots by start time, latest first, breaking ties by the later end time.
     * requestServerTime reverses the list after sorting to get ascending order. A parse failure
     * yields 0, and equal starts never yield 0.
     */
    private Comparator<SelectServerTimemodel> comparator = new Comparator<SelectServerTimemodel>() {

        @SuppressLint("SimpleDateFormat")
        @Override
        public int compare(SelectServerTimemodel lhs, SelectServerTimemodel rhs) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date lhsStart = null;
            Date rhsStart = null;
            Date lhsEnd = null;
            Date rhsEnd = null;
            try {
                lhsStart = format.parse(currentServiceDate + " " + lhs.getStartTime());
                rhsStart = format.parse(currentServiceDate + " " + rhs.getStartTime());
                if (lhsStart.getTime() > rhsStart.getTime()) {
                    return -1;
                } else if (lhsStart.getTime() < rhsStart.getTime()) {
                    return 1;
                } else {
                    lhsEnd = format.parse(currentServiceDate + " " + lhs.getEndTime());
                    rhsEnd = format.parse(currentServiceDate + " " + rhs.getEndTime());
                    if (lhsEnd.getTime() > rhsEnd.getTime()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    };
    /**
     * Set from extras. It switches the UI to the first-order picker, adds IsFristOrder to slot
     * requests, and makes is730 and is800 mark matching slots as full.
     */
    private boolean is_from_first;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by both night-window checks to rebuild today's boundary times with seconds, in the
     * default time zone.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The day the next slot request will use. The date buttons set it, and refreshBtn reuses it
     * whenever the duration changes.
     */
    private String mCurrentDay;
    private String times;

    /**
     * 当前时间在今天20点到明天早上5点之间时，
     * 将该时间段设置为约满不可用
     */
    private void isToday20ToTomorrow5(SelectServerTimemodel model) {
        // Now always falls on today's date, so it is always before tomorrow 05:00. The check
        // therefore comes down to now being later than 20:00:00 today. For example, at 21:15 a
        // usable tomorrow slot covering 07:30 becomes 约满 (full).
        Date nowDate = null;

        try {

            nowDate = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(nowDate);
            cal.add(Calendar.DAY_OF_MONTH, +1);
            String todayDate = sdf.format(nowDate);
            // Adding one day to today's date, and not to a fixed millisecond count, gives the next
            // calendar date for the 05:00 bound, even across a month end.
            String date = sdf.format(cal.getTime());
            String today20String = todayDate + " 20:00:00";
            String tomorrow5String = date + " 05:00:00";

            Date today20 = sdf2.parse(today20String);
            Date tomorrow5 = sdf2.parse(tomorrow5String);
            if (nowDate.getTime() > today20.getTime()
                    && nowDate.getTime() < tomorrow5.getTime()) {
                model.setBooking("约满");
                model.setUsable(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前时间在今天00点到今天5点之间时，
     * 将该时间段设置为约满不可用
     */
    private void isToday00ToToday5(SelectServerTimemodel model) {
        // Marks the slot 约满 (full) when now lies strictly between 00:00 and 05:00 today.
        Date nowDate = null;

        try {

            // The bounds are exclusive. At exactly 05:00:00.000 the slot stays usable, and from
            // 05:00:00.001 on it does as well.
            nowDate = new Date();

            String todayDate = sdf.format(nowDate);
            String today0String = todayDate + " 00:00:00";
            String today5String = todayDate + " 05:00:00";

            Date today0 = sdf2.parse(today0String);
            Date today5 = sdf2.parse(today5String);
            if (nowDate.getTime() > today0.getTime()
                    && nowDate.getTime() < today5.getTime()) {
                model.setBooking("约满");
                model.setUsable(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds seven consecutive dates starting today. Each pass formats the calendar's current
     * date, resets the calendar to that date at midnight by parsing it back, reads the weekday,
     * then moves forward one day.
     */
    @SuppressLint("SimpleDateFormat")
    private void parseDate() {
        Calendar cal = Calendar.getInstance();
        String[] dates = new String[10];
        String days[] = new String[10];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < 7; i++) {
            Map<String, String> map = new HashMap<String, String>();

            try {
                dates[i] = sdf.format(new Date(cal.getTimeInMillis()));

                cal.setTime(sdf.parse(dates[i]));
                int k = cal.get(Calendar.DAY_OF_WEEK);
                // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so 1 maps to 天
                // (Sunday) and 2 to 7 map to 一 through 六.
                if (k == 1) {
                    days[i] = "天";
                } else if (k == 2) {
                    days[i] = "一";
                } else if (k == 3) {
                    days[i] = "二";
                } else if (k == 4) {
                    days[i] = "三";
                } else if (k == 5) {
                    days[i] = "四";
                } else if (k == 6) {
                    days[i] = "五";
                } else if (k == 7) {
                    days[i] = "六";
                }
                map.put("DAY_OF_MONTH", dates[i]);
                map.put("DAY_OF_WEEK", days[i]);
                // If parsing fails, that day's map is not added, while the calendar still moves
                // one day forward.
                cal.add(Calendar.DATE, 1);
                dateList.add(map);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据日期请求服务时间
     */
    private void requestServerTime(String day, String duration) {
        // Loads the slots for one day and duration, then posts to the handler so the grid is
        // rebuilt from the refreshed list.
        LogUtils.e(TAG_LOG, "date=>" + day);

        showLoadingDialog();

        // Stored before the request goes out, so parsing the response and every later tap uses the
        // same day as its date prefix.
        currentServiceDate = day;

        HashMap<String, Object> params = new HashMap<>();
        // Only first orders send this flag. The Hour parameter carries the duration's double text,
        // such as "2.5".
        if (is_from_first) {
            params.put("IsFristOrder", "1");
        }
        params.put("AddressId", AddressId);
        params.put("ServiceDate", day);
        params.put("MainItemId", MainItemId);
        params.put("ServiceItemId", ServiceItemId);
        params.put("Hour", duration);
        params.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));

        RequestUtils.makeRequestParamsNew(params, "ScheduleByTimeList", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());

                        GsonBuilder builder = new GsonBuilder();
                        // StringConverter is registered for every String field of the slot model
                        // during parsing.
                        Gson gson = builder.registerTypeAdapter(String.class, new StringConverter()).create();
                        Type type = new TypeToken<ArrayList<SelectServerTimemodel>>() {
                        }.getType();
                        List<SelectServerTimemodel> lists = gson.fromJson(requestBackModel.getDatas(), type);

                        // An empty or null result leaves no slots. The grid is still rebuilt
                        // through the handler.
                        list.clear();
                        if (lists != null && !lists.isEmpty()) {
                            list.addAll(lists);

                            // Applies only when tomorrow is selected, and only to usable slots
                            // covering 07:30 or 08:00. Because || short-circuits, is800 is skipped
                            // when is730 already matched. On first orders either call also marks
                            // the slot full by itself.
                            if (isTomorrow) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).isUsable()) {
                                        if (is730(list.get(i)) || is800(list.get(i))) {
                                            isToday20ToTomorrow5(list.get(i));
                                        }
                                    }
                                }
                            }
                            // Today's counterpart: matching slots become full between midnight and
                            // 05:00. For dates after tomorrow neither block runs, so is730 and
                            // is800 never mark first-order slots there.
                            if (isToday) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).isUsable()) {
                                        if (is730(list.get(i)) || is800(list.get(i))) {
                                            isToday00ToToday5(list.get(i));
                                        }
                                    }
                                }
                            }
                            // The comparator gives latest-first order, and reversing turns that
                            // into ascending start times. For example, slots starting at 14:00,
                            // 08:00 and 10:00 end up as 08:00, 10:00, 14:00.
                            Collections.sort(list, comparator);
                            Collections.reverse(list);
                        }

                        // Sent even when the result is empty, so the grid is rebuilt and shows no
                        // slots.
                        handler.sendEmptyMessage(0);
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /***
     * 时间段是否包含7:30，首次下单时设置为约满
     */
    private boolean is730(SelectServerTimemodel slot) {
        // Returns true when the slot covers 07:30, ends included. For example, 07:30–09:30 and
        // 06:00–07:30 both match, while 07:31–09:00 does not. A parse failure returns false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date start = null;
        Date end = null;
        Date mark = null;
        try {
            start = format.parse(currentServiceDate + " " + slot.getStartTime());
            end = format.parse(currentServiceDate + " " + slot.getEndTime());
            mark = format.parse(currentServiceDate + " " + "07:30");

            if (start.getTime() <= mark.getTime()
                    && end.getTime() >= mark.getTime()) {
                // Marking happens here as a side effect, so calling this method already changes
                // first-order slots, whatever the caller does with the result.
                if (is_from_first) {
                    // 首次下单的设置约满
                    slot.setBooking("约满");
                    slot.setUsable(false);
                }
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;

    }

    /***
     * 时间段是否包含8:00，首次下单时设置为约满
     */
    private boolean is800(SelectServerTimemodel slot) {
        // Same test as is730 but for 08:00. For example, 06:00–08:00 matches because the end
        // equals the mark.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date start = null;
        Date end = null;
        Date mark = null;
        try {
            start = format.parse(currentServiceDate + " " + slot.getStartTime());
            end = format.parse(currentServiceDate + " " + slot.getEndTime());
            mark = format.parse(currentServiceDate + " " + "08:00");

            // Both ends are inclusive, so a slot starting exactly at 08:00 also matches.
            if (start.getTime() <= mark.getTime()
                    && end.getTime() >= mark.getTime()) {
                if (is_from_first) {
                    // 首次下单的设置约满
                    slot.setBooking("约满");
                    slot.setUsable(false);
                }
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Each arrow moves the date strip one focus step in its direction, using
     * HorizontalScrollView.arrowScroll.
     */
    @Override
    public void onClick(View v) {
        if (v == imgNextPager) {
            horizontalScrollView.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
        }
        if (v == imgUpPager) {
            horizontalScrollView.arrowScroll(HorizontalScrollView.FOCUS_LEFT);
        }
    }

    /**
     * xUtils binds this to the four duration controls. The minus and plus steps are 0.5 hours, and
     * refreshBtn reloads slots after each change.
     */
    @Event({R.id.jian_ll, R.id.first_sp_rl, R.id.add_ll, R.id.normal_time_duration_sel_ll})
    private void onTimeDurationClick(View view) {
        switch (view.getId()) {
            case R.id.first_sp_rl:
                // 首次下单，直接点击服务时间
                if (is_from_first) {
                    showActionSheetDialog();
                }
                break;
            case R.id.normal_time_duration_sel_ll:
                showDurations();
                break;
            case R.id.jian_ll:
                // Lowering is allowed only above 2.0, so the value never drops below 2 through
                // this path. At 0, meaning no duration yet, the minus does nothing.
                if (duration > 2.0) {
                    duration -= 0.5;
                    refreshBtn();
                }
                break;
            case R.id.add_ll:
                // Raising is allowed only below 6.0. At 0 a tap gives 0.5, which refreshBtn then
                // lifts to 2.0 before requesting slots.
                if (duration < 6.0) {
                    duration += 0.5;
                    refreshBtn();
                }
                break;
        }
    }

    /**
     * Builds parallel arrays from the duration models: labels with 小时 for display, and raw hour
     * strings that the tapped position maps back to a double.
     */
    private void showDurations() {
        if (mTimeDurationModels != null && !mTimeDurationModels.isEmpty()) {
            final String[] items = new String[mTimeDurationModels.size()];
            final String[] data = new String[mTimeDurationModels.size()];
            for (int i = 0; i < mTimeDurationModels.size(); i++) {
                items[i] = mTimeDurationModels.get(i).getHour() + "小时";
                data[i] = mTimeDurationModels.get(i).getHour() + "";
            }
            final ActionSheetDialog dialog = new ActionSheetDialog(SelectServerTimeActity.this, items, null);
            dialog.isTitleShow(true)
                    .title("服务时长")
                    .showAnim(null)
                    .layoutAnimation(null)
                    .show();
            dialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    duration = CustomStringUtils.getDoubleFromStr(data[position]);
                    refreshBtn();
                }
            });
        } else {
            showToast("数据加载中...");
        }
    }

    // 加减按钮
    private void refreshBtn() {
        // A duration of 0 means none has been chosen yet. The label is cleared and no request is
        // sent, which keeps normal orders quiet until the user picks a duration.
        if (duration == 0) {
            duration_tv.setText("");
            return;
        } else if (duration <= 2.0) {
            duration = 2.0;
            add_iv.setBackgroundResource(R.drawable.jia_normal);
            jian_iv.setBackgroundResource(R.drawable.jian_enabl);
        } else if (duration >= 6.0) {
            duration = 6.0;
            add_iv.setBackgroundResource(R.drawable.jia_enable);
            jian_iv.setBackgroundResource(R.drawable.jian_normal);
        } else {
            add_iv.setBackgroundResource(R.drawable.jia_normal);
            jian_iv.setBackgroundResource(R.drawable.jian_normal);
        }
        // The label uses the double's text, so 2 shows as 2.0小时. The slot request always goes to
        // mCurrentDay.
        duration_tv.setText(duration + "小时");
        requestServerTime(mCurrentDay, duration + "");
    }

    /**
     * Service length in hours, in half-hour steps. It is 0 until chosen, and after any call to
     * refreshBtn it lies between 2.0 and 6.0.
     */
    private double duration = 0;

    // 比较时间
    @SuppressLint("SimpleDateFormat")
    private boolean dateCompare(String dateTime) {
        // Returns true when the slot starts no earlier than now plus two hours, both at minute
        // precision, because the earliest time is formatted and parsed back to drop seconds. For
        // example, at 13:47:30 the earliest start is 15:47, so 15:47 passes and 15:30 fails.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date earliestStart = null;
        Date start = null;
        // 2小时
        long twoHour = 2 * 60 * 60 * 1000;
        // 当前时间加2小时
        String nowDate = format.format(new Date(System.currentTimeMillis() + twoHour));
        try {
            earliestStart = format.parse(nowDate);
            start = format.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 两小时以外 不让拖单和下单
        return (earliestStart.getTime() - start.getTime()) <= 0;
    }

    @Override
    protected void onDestroy() {
        // Cancels the shared scale animation before the base class tears down the activity.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        super.onDestroy();
    }

}
