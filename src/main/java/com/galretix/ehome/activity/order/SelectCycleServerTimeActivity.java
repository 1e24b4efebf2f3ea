/*
 * Lets the user pick weekly recurring service slots for one employee between a start date and an
 * end date, checks them with the server, and hands them back to the calling screen. A top strip of
 * seven day buttons and a grid of seven ListViews scroll together. The columns start at tomorrow's
 * weekday and wrap round the week. requestServerTime fills the column lists from one
 * CycleTimeModel, and the lists hold the same item objects as that model, so checks made in the
 * columns are later read back from the model by getCheckedList. Changing either date reloads the
 * slots, and the commit button posts the checked slots and finishes with them as the result.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.utils.ScreenUtils;
import com.ehome.baselibrary.view.pickerview.TimePickerView;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.home.SelectCycleServerTimeAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.CycleTimeModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.ServerTimeCheckedModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CustomHorizontalScrollview;
import com.galretix.ehome.view.CycleDescDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.SelectCycleTimeDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>Title:SelectCycleServerTimeActivity.java </p>
 * <p>Description: 预约 选择周期单的服务时间 <p/>
 */
public class SelectCycleServerTimeActivity extends EHomeBaseWithTopBarActivity implements View.OnClickListener {
    /**
     * Reminder bar. getNotice makes it visible only when it receives non-empty reminder text.
     */
    @ViewInject(R.id.notice_ll)
    LinearLayout notice_ll;
    @ViewInject(R.id.notice_tv)
    TextView notice_tv;

    /**
     * Chosen start date as yyyy-MM-dd text. initData sets it to tomorrow, and every request reads
     * the dates straight from these two views rather than from fields.
     */
    @ViewInject(R.id.start_time_tv)
    TextView start_time_tv;
    /**
     * Chosen end date. It stays empty until the user picks one, and while it is empty
     * onCustomItemClick refuses every slot tap.
     */
    @ViewInject(R.id.end_time_tv)
    TextView end_time_tv;


    /**
     * The seven day columns in display order. lv_one is tomorrow's weekday and each later column
     * is the next day, wrapping from Sunday to Monday.
     */
    @ViewInject(R.id.lv_one)
    ListView lv_one;
    @ViewInject(R.id.lv_two)
    ListView lv_two;
    @ViewInject(R.id.lv_three)
    ListView lv_three;
    @ViewInject(R.id.lv_four)
    ListView lv_four;
    @ViewInject(R.id.lv_five)
    ListView lv_five;
    @ViewInject(R.id.lv_six)
    ListView lv_six;
    @ViewInject(R.id.lv_seven)
    ListView lv_seven;

    /**
     * Top strip that holds the day buttons. Its horizontal scroll is mirrored onto serverTimehsv
     * and the other way round, so each header stays above its column.
     */
    @ViewInject(R.id.horizontalScrollView)
    CustomHorizontalScrollview horizontalScrollView;
    /**
     * Horizontal scroll view around the seven slot columns, kept level with the top strip.
     */
    @ViewInject(R.id.serverTimehsv)
    CustomHorizontalScrollview serverTimehsv;

    /**
     * Arrow images that step the top strip left or right through onClick.
     */
    @ViewInject(R.id.imgUpPager)
    ImageView imgUpPager;
    @ViewInject(R.id.imgNextPager)
    ImageView imgNextPager;

    /**
     * Container that receives the day buttons, in the order of dateList.
     */
    @ViewInject(R.id.layoutServerTime)
    LinearLayout layoutServerTime;

    /**
     * One adapter per column, each wrapping the matching list field below. requestServerTime
     * notifies all seven after it refills the lists.
     */
    private SelectCycleServerTimeAdapter serverTimeAdapterOne;
    private SelectCycleServerTimeAdapter serverTimeAdapterTwo;
    private SelectCycleServerTimeAdapter serverTimeAdapterThree;
    private SelectCycleServerTimeAdapter serverTimeAdapterFour;
    private SelectCycleServerTimeAdapter serverTimeAdapterFive;
    private SelectCycleServerTimeAdapter serverTimeAdapterSix;
    private SelectCycleServerTimeAdapter serverTimeAdapterSeven;

    /**
     * Column data. Each list is cleared and refilled in place on every reply, so the adapters keep
     * pointing at the same list objects. The items are the very objects held inside
     * mCycleTimeModel, so toggling isChecked here also marks them in the model.
     */
    private List<CycleTimeModel.CycleTimeModelItemBean> listOne = new ArrayList<>();
    private List<CycleTimeModel.CycleTimeModelItemBean> listTwo = new ArrayList<>();
    private List<CycleTimeModel.CycleTimeModelItemBean> listThree = new ArrayList<>();
    private List<CycleTimeModel.CycleTimeModelItemBean> listFour = new ArrayList<>();
    private List<CycleTimeModel.CycleTimeModelItemBean> listFive = new ArrayList<>();
    private List<CycleTimeModel.CycleTimeModelItemBean> listSix = new ArrayList<>();
    private List<CycleTimeModel.CycleTimeModelItemBean> listSeven = new ArrayList<>();

    /**
     * Button labels, one per column, built in the same rotated order as the column lists.
     */
    private List<String> dateList = new ArrayList<>();
    private Context mContext;

    /**
     * Calendar day of week (Sunday = 1 … Saturday = 7), read in GMT+8 and then incremented once in
     * initData. It therefore holds 2..8, where 8 stands for Sunday. getXingQi and
     * requestServerTime both branch on this shifted value.
     */
    private int mCurrentDayOfWeek;
    /**
     * Only a fixed day used to turn HH:mm slot times into Dates. Both sides of every comparison
     * use the same date part, so only the clock time affects the result.
     */
    private String currentServiceDate = "2016-11-16";
    /**
     * Id from the extras that every slot request needs. When it is empty, initData shows an error
     * and loads nothing.
     */
    private String EmployeeId = "";

    /**
     * Parses "date HH:mm" strings for slot comparisons and for the VIP expiry. sdf2 formats the
     * yyyy-MM-dd text shown in the two date views.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared message dialog for validation and server messages. It is created in
     * initViewsAndEvents before any handler can show it.
     */
    private NoticeDialog mNoticeDialog;
    /**
     * Last parsed slot reply. It is null until the first successful reply, and checkIsCanComfirm
     * refuses to commit while it is null.
     */
    private CycleTimeModel mCycleTimeModel;

    /**
     * End-date and start-date pickers. Each is created on first tap and then reused, so its
     * listener is attached only once.
     */
    private SelectCycleTimeDialog mSelectTimeDialog, mSelectTimeDialogStart;
    /**
     * Orders slots by start time with the later start first: 10:00 against 08:00 gives -1, so
     * 10:00 sorts ahead. requestServerTime reverses each sorted list, which leaves the earliest
     * slot at the top.
     */
    private Comparator<CycleTimeModel.CycleTimeModelItemBean> comparator = new Comparator<CycleTimeModel.CycleTimeModelItemBean>() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public int compare(CycleTimeModel.CycleTimeModelItemBean o1, CycleTimeModel.CycleTimeModelItemBean o2) {
            // Both times are prefixed with the same fixed date, so only their HH:mm part decides
            // the order.
            try {
                Date dt1 = sdf.parse(currentServiceDate + " " + o1.getStartTime());
                Date dt2 = sdf.parse(currentServiceDate + " " + o2.getStartTime());

                long time1 = dt1.getTime();
                long time2 = dt2.getTime();

                if (time1 > time2) {
                    return -1;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                // A start time that does not parse as HH:mm ends here, and the pair is reported as
                // equal (0).
                e.printStackTrace();
            }
            return 0;
        }
    };
    /**
     * Ids taken from the extras and sent back to the server. MainItemId is sent by
     * requestServerTime; ServiceItemId and AddressId are sent by checkOrderNumbers.
     */
    private String ServiceItemId;
    private String MainItemId;
    private String AddressId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_cycle_server_time;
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
    protected boolean isBindEventBus() {
        return false;
    }

    /**
     * Reads the four ids this screen sends to the server. A missing key yields null, and only
     * EmployeeId is checked, in initData.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        EmployeeId = extras.getString("EmployeeId");
        MainItemId = extras.getString("MainItemId");
        ServiceItemId = extras.getString("ServiceItemId");
        AddressId = extras.getString("AddressId");
    }

    /**
     * The order matters. The notice dialog must exist before the click handlers and server
     * callbacks use it, since checkOrderNumbers' callbacks show it without a null check. initData
     * binds the adapters before its own slot request can return. getNotice runs on its own.
     */
    @Override
    protected void initViewsAndEvents() {
        mContext = this;

        mNoticeDialog = new NoticeDialog(this);
        initData();
        bindListener();
        getNotice();
    }

    /**
     * Fetches a reminder text with no parameters and shows it in the notice bar. An empty text
     * leaves the bar as it was, and a failed reply only shows a toast.
     */
    private void getNotice() {
        HashMap<String, Object> params = new HashMap<>();
        RequestUtils.makeRequestParamsNew(params, "DilyLongOrderScheduleKindlyReminder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    // ResultType 1 is the success value in every reply this screen handles. Any
                    // other value shows the server's message as a toast.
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
                    // A null reply is treated as a failed request (请求失败).
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                // On a network error the loading dialog is closed and a generic error toast is
                // shown.
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * Asks the server what occupies an unavailable slot on the given weekday within the chosen
     * date range. The returned lines are shown in a dialog titled with the Chinese weekday name.
     * The dates are read from the two date views, so it is only useful once the end date is set,
     * which onCustomItemClick ensures before calling it.
     */
    private void checkTime(String startTime, String endTime, String weekDay) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("employeeId", EmployeeId);
        params.put("startDate", start_time_tv.getText().toString());
        params.put("endDate", end_time_tv.getText().toString());
        params.put("startTimeStr", startTime);
        params.put("endTimeStr", endTime);
        params.put("weekDay", weekDay);
        RequestUtils.makeRequestParamsNew(params, "PromptDilyLongOrderScheduleOccupyInfo", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "checkTime=>requestBackModel==>data=>" + requestBackModel.getDatas());
                        Gson gson = new Gson();
                        // Datas is read as a JSON array of strings. A null or empty result shows
                        // no dialog at all.
                        List<String> times = gson.fromJson(requestBackModel.getDatas(), new TypeToken<List<String>>() {
                        }.getType());
                        if (times != null && !times.isEmpty()) {
                            // Joins the lines with newlines and no trailing newline: ["a", "b"]
                            // becomes "a\nb".
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < times.size(); i++) {
                                if (i == 0) {
                                    sb.append(times.get(i));
                                } else {
                                    sb.append("\n" + times.get(i));
                                }
                            }
                            CycleDescDialog cycleDescDialog = new CycleDescDialog(SelectCycleServerTimeActivity.this);
                            cycleDescDialog.setDesc(sb.toString());
                            // The title comes from getZhouJi, so a weekday name it does not know
                            // gives an empty title.
                            cycleDescDialog.setTitle(getZhouJi(weekDay));
                            cycleDescDialog.show();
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
    }

    /**
     * Maps the English weekday names that getXingQi produces to the short Chinese names, for
     * example Monday to 周一. Any other string, including the empty string getXingQi returns for
     * unknown input, gives "".
     */
    public String getZhouJi(String week) {
        switch (week) {
            case "Monday":
                return "周一";
            case "Tuesday":
                return "周二";
            case "Wednesday":
                return "周三";
            case "Thursday":
                return "周四";
            case "Friday":
                return "周五";
            case "Saturday":
                return "周六";
            case "Sunday":
                return "周日";
        }
        return "";
    }

    /**
     * 初始化数据
     */
    @SuppressLint("InflateParams")
    private void initData() {
        // Without an employee id nothing is set up: no adapters, no day buttons and no slot
        // request.
        if (TextUtils.isEmpty(EmployeeId)) {
            showToast("数据异常");
            return;
        }

        // Default start date is tomorrow, taken from the device's default time zone and formatted
        // as yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        start_time_tv.setText(sdf2.format(calendar.getTime()));

        topbar.setTitle("选择服务时间");

        // The weekday is read in GMT+8, so the column order follows that zone's calendar day.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
        cal.setTimeZone(tz);
        mCurrentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);//星期
        // Adapters are bound before requestServerTime runs, because its callback notifies all
        // seven.
        serverTimeAdapterOne = new SelectCycleServerTimeAdapter(mContext, R.layout.item_cycle_server_time, listOne);
        lv_one.setAdapter(serverTimeAdapterOne);

        serverTimeAdapterTwo = new SelectCycleServerTimeAdapter(mContext, R.layout.item_cycle_server_time, listTwo);
        lv_two.setAdapter(serverTimeAdapterTwo);

        serverTimeAdapterThree = new SelectCycleServerTimeAdapter(mContext, R.layout.item_cycle_server_time, listThree);
        lv_three.setAdapter(serverTimeAdapterThree);

        serverTimeAdapterFour = new SelectCycleServerTimeAdapter(mContext, R.layout.item_cycle_server_time, listFour);
        lv_four.setAdapter(serverTimeAdapterFour);

        serverTimeAdapterFive = new SelectCycleServerTimeAdapter(mContext, R.layout.item_cycle_server_time, listFive);
        lv_five.setAdapter(serverTimeAdapterFive);

        serverTimeAdapterSix = new SelectCycleServerTimeAdapter(mContext, R.layout.item_cycle_server_time, listSix);
        lv_six.setAdapter(serverTimeAdapterSix);

        serverTimeAdapterSeven = new SelectCycleServerTimeAdapter(mContext, R.layout.item_cycle_server_time, listSeven);
        lv_seven.setAdapter(serverTimeAdapterSeven);

        // Mirrors top-strip scrolling onto the slot grid, but only while the top strip is the one
        // the user last touched. This flag keeps the mirrored scroll from being echoed straight
        // back by the other view's listener.
        horizontalScrollView.setOnScrollChangedListener(new CustomHorizontalScrollview.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (isTouchTop)
                    serverTimehsv.smoothScrollTo(l, 0);
            }
        });


        serverTimehsv.setOnScrollChangedListener(new CustomHorizontalScrollview.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The grid drives the top strip only after the user has touched the grid.
                if (isTouchBottom) {
                    horizontalScrollView.smoothScrollTo(l, 0);
                }
            }
        });

        // These touch listeners only record which view the user is driving. They return false so
        // the scroll views still handle the gesture themselves.
        serverTimehsv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isTouchTop = false;
                isTouchBottom = true;
                return false;
            }
        });

        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                isTouchTop = true;
                isTouchBottom = false;
                return false;
            }
        });
        // Shifts the value so the first column is tomorrow. On a Tuesday, DAY_OF_WEEK is 3 and
        // becomes 4: the first loop adds Wednesday to Saturday (4..7) and the second adds Sunday
        // to Tuesday (1..3), seven labels in all. On a Saturday the value becomes 8, the first
        // loop adds nothing, and the second covers all seven days starting at Sunday.
        mCurrentDayOfWeek++;
        // Adds days from the shifted value up to Saturday (7), each labelled 星期 plus the Chinese
        // day character.
        for (int i = mCurrentDayOfWeek; i < 8; i++) {
            String temp = "";
            switch (i) {
                case 1:
                    temp = "天";
                    break;
                case 2:
                    temp = "一";
                    break;
                case 3:
                    temp = "二";
                    break;
                case 4:
                    temp = "三";
                    break;
                case 5:
                    temp = "四";
                    break;
                case 6:
                    temp = "五";
                    break;
                case 7:
                    temp = "六";
                    break;
            }
            dateList.add("星期" + temp);
        }
        // Then wraps round from Sunday (1) up to and including today.
        for (int q = 1; q < mCurrentDayOfWeek; q++) {
            String temp = "";
            switch (q) {
                case 1:
                    temp = "天";
                    break;
                case 2:
                    temp = "一";
                    break;
                case 3:
                    temp = "二";
                    break;
                case 4:
                    temp = "三";
                    break;
                case 5:
                    temp = "四";
                    break;
                case 6:
                    temp = "五";
                    break;
                case 7:
                    temp = "六";
                    break;
            }
            dateList.add("星期" + temp);
        }

        // Adds one button per label, 85 by 60 dp, with a 1 dp gap before every button except the
        // first. The first button starts highlighted in orange with white text.
        for (int i = 0; i < dateList.size(); i++) {
            final Button item = (Button) LayoutInflater.from(mContext).inflate(R.layout.view_simple_button, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(mContext, 85), ScreenUtils.dp2px(mContext, 60));
            if (i != 0) {
                params.setMargins(ScreenUtils.dp2px(mContext, 1), 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            item.setLayoutParams(params);
            if (i == 0) {
                item.setBackgroundColor(0xffff702e);
                item.setTextColor(0xffffffff);
            } else {
                item.setBackgroundColor(0x00000000);
                item.setTextColor(0xff838790);
            }
            item.setText(dateList.get(i));
            layoutServerTime.addView(item);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);//获得控件在屏幕中的绝对坐标
                    // White text marks the highlighted button, so tapping it again does nothing.
                    // Otherwise every button is reset to the plain style, this one is highlighted,
                    // and both strips scroll to centre it. The buttons only scroll; they never
                    // filter the columns.
                    if (((Button) v).getCurrentTextColor() != 0xffffffff) {
                        for (int d = 0; d < layoutServerTime.getChildCount(); d++) {
                            layoutServerTime.getChildAt(d).setBackgroundColor(0x00000000);
                            ((Button) layoutServerTime.getChildAt(d)).setTextColor(0xff838790);
                        }
                        item.setBackgroundColor(0xffff702e);
                        item.setTextColor(0xffffffff);

                        moveItemToCenter(item);

                    }
                }
            });
        }

        // The first slot request runs with tomorrow as the start date and an empty end date.
        requestServerTime();
    }

    /**
     * 移动控件至中心位置
     */
    private void moveItemToCenter(Button item) {

        // Scrolls both views by the distance between the button's centre and the screen's centre.
        // A button at x = 400 px that is 255 px wide, on a 1080 px screen, gives 400 + 127 - 540 =
        // -13, a 13 px scroll to the left. The same amount is applied to both views so headers and
        // columns stay aligned.
        int[] location = new int[2];
        item.getLocationInWindow(location);
        int width = item.getWidth();

        horizontalScrollView.smoothScrollBy(location[0] + width / 2 - ScreenUtils.getScreenWidth(this) / 2, 0);
        serverTimehsv.smoothScrollBy(location[0] + width / 2 - ScreenUtils.getScreenWidth(this) / 2, 0);

    }

    /**
     * Which scroll view the user touched last. The touch listeners in initData set these flags and
     * the scroll listeners read them to decide which view drives the other. Both start false, so
     * nothing is mirrored before the first touch.
     */
    private boolean isTouchTop = false;
    private boolean isTouchBottom = false;


    /**
     * 配置监听器
     */
    private void bindListener() {
        // Arrow taps are handled in onClick. Each column passes its own list, adapter and column
        // index (0 = tomorrow's weekday) to onCustomItemClick.
        imgNextPager.setOnClickListener(this);
        imgUpPager.setOnClickListener(this);

        lv_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCustomItemClick(position, listOne, serverTimeAdapterOne, 0);
            }
        });
        lv_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCustomItemClick(position, listTwo, serverTimeAdapterTwo, 1);
            }
        });
        lv_three.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCustomItemClick(position, listThree, serverTimeAdapterThree, 2);

            }
        });
        lv_four.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCustomItemClick(position, listFour, serverTimeAdapterFour, 3);
            }
        });
        lv_five.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCustomItemClick(position, listFive, serverTimeAdapterFive, 4);
            }
        });
        lv_six.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCustomItemClick(position, listSix, serverTimeAdapterSix, 5);
            }
        });
        lv_seven.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCustomItemClick(position, listSeven, serverTimeAdapterSeven, 6);
            }
        });

    }

    /**
     * Converts a column index into the English weekday name sent to the server, using the same
     * rotation as the day buttons and requestServerTime. With mCurrentDayOfWeek = 4 (today
     * Tuesday), column 0 is Wednesday and column 6 is Tuesday. An index outside 0..6, or a value
     * outside 2..8, gives "".
     */
    private String getXingQi(int column) {
        if (mCurrentDayOfWeek == 2) {
            switch (column) {
                case 0:
                    return "Monday";
                case 1:
                    return "Tuesday";
                case 2:
                    return "Wednesday";
                case 3:
                    return "Thursday";
                case 4:
                    return "Friday";
                case 5:
                    return "Saturday";
                case 6:
                    return "Sunday";
            }
        } else if (mCurrentDayOfWeek == 3) {
            switch (column) {
                case 0:
                    return "Tuesday";
                case 1:
                    return "Wednesday";
                case 2:
                    return "Thursday";
                case 3:
                    return "Friday";
                case 4:
                    return "Saturday";
                case 5:
                    return "Sunday";
                case 6:
                    return "Monday";
            }
        } else if (mCurrentDayOfWeek == 4) {
            switch (column) {
                case 0:
                    return "Wednesday";
                case 1:
                    return "Thursday";
                case 2:
                    return "Friday";
                case 3:
                    return "Saturday";
                case 4:
                    return "Sunday";
                case 5:
                    return "Monday";
                case 6:
                    return "Tuesday";
            }
        } else if (mCurrentDayOfWeek == 5) {
            switch (column) {
                case 0:
                    return "Thursday";
                case 1:
                    return "Friday";
                case 2:
                    return "Saturday";
                case 3:
                    return "Sunday";
                case 4:
                    return "Monday";
                case 5:
                    return "Tuesday";
                case 6:
                    return "Wednesday";
            }
        } else if (mCurrentDayOfWeek == 6) {
            switch (column) {
                case 0:
                    return "Friday";
                case 1:
                    return "Saturday";
                case 2:
                    return "Sunday";
                case 3:
                    return "Monday";
                case 4:
                    return "Tuesday";
                case 5:
                    return "Wednesday";
                case 6:
                    return "Thursday";
            }
        } else if (mCurrentDayOfWeek == 7) {
            switch (column) {
                case 0:
                    return "Saturday";
                case 1:
                    return "Sunday";
                case 2:
                    return "Monday";
                case 3:
                    return "Tuesday";
                case 4:
                    return "Wednesday";
                case 5:
                    return "Thursday";
                case 6:
                    return "Friday";
            }
        } else if (mCurrentDayOfWeek == 8) {
            switch (column) {
                case 0:
                    return "Sunday";
                case 1:
                    return "Monday";
                case 2:
                    return "Tuesday";
                case 3:
                    return "Wednesday";
                case 4:
                    return "Thursday";
                case 5:
                    return "Friday";
                case 6:
                    return "Saturday";
            }
        }
        return "";
    }

    /**
     * Handles a tap on a slot in one column. The end date must be set first. A slot that is not
     * usable is never toggled; instead checkTime shows what occupies it. A usable unchecked slot
     * is checked only if checkIsCanClick finds no overlap with the checked slots of the same
     * column, and a checked slot is always unchecked. Overlap is checked per column only, so the
     * same time on different weekdays is allowed.
     */
    public void onCustomItemClick(int position, List<CycleTimeModel.CycleTimeModelItemBean> list, SelectCycleServerTimeAdapter adapter, int weekDayCount) {
        CycleTimeModel.CycleTimeModelItemBean cycleTimeModelItemBean = list.get(position);
        if (TextUtils.isEmpty(end_time_tv.getText().toString())) {
            if (mNoticeDialog != null) {
                mNoticeDialog.setDesc("请选择上方的服务开始与结束时间！");
                mNoticeDialog.show();
            }
            return;
        }
        if (!cycleTimeModelItemBean.isUsable()) {
            // weekDayCount is the column index, turned into the weekday name that matches that
            // column's header.
            checkTime(cycleTimeModelItemBean.getStartTime(), cycleTimeModelItemBean.getEndTime(), getXingQi(weekDayCount));
            return;
        }
        if (!list.get(position).isChecked()) {
            if (checkIsCanClick(list.get(position), list)) {
                // The adapter is notified so the row redraws its new checked state.
                list.get(position).setChecked(!list.get(position).isChecked());
                adapter.notifyDataSetChanged();
            }
        } else {
            list.get(position).setChecked(!list.get(position).isChecked());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns whether itemCheckBean may be checked next to the already checked slots of its list,
     * and shows the overlap message on the first conflict. Ranges are closed at both ends, so
     * slots that only touch count as overlapping: with 09:00-11:00 checked, 11:00-13:00 is refused
     * because its start equals the checked end.
     */
    private boolean checkIsCanClick(CycleTimeModel.CycleTimeModelItemBean itemCheckBean, List<CycleTimeModel.CycleTimeModelItemBean> list) {
        // With nothing checked yet, any slot is accepted without parsing its times.
        if (getCheckedCount(list) == 0)
            return true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                CycleTimeModel.CycleTimeModelItemBean checkedModel = list.get(i);
                if (checkedModel != null) {
                    try {
                        Date sDate = sdf.parse(currentServiceDate + " " + checkedModel.getStartTime());
                        Date eDate = sdf.parse(currentServiceDate + " " + checkedModel.getEndTime());

                        Date curStart = sdf.parse(currentServiceDate + " " + itemCheckBean.getStartTime());
                        Date curEnd = sdf.parse(currentServiceDate + " " + itemCheckBean.getEndTime());

                        // Three overlap cases are tested in turn: the new start falls inside a
                        // checked range, the new end falls inside it, or the new range covers it
                        // completely.
                        if (curStart.getTime() >= sDate.getTime() && curStart.getTime() <= eDate.getTime()) {
                            if (mNoticeDialog != null) {
                                mNoticeDialog.setDesc("当前时段与已选时段重叠请重新选择！");
                                mNoticeDialog.show();
                            }
                            return false;
                        } else if (curEnd.getTime() >= sDate.getTime() && curEnd.getTime() <= eDate.getTime()) {
                            if (mNoticeDialog != null) {
                                mNoticeDialog.setDesc("当前时段与已选时段重叠请重新选择！");
                                mNoticeDialog.show();
                            }
                            return false;
                        } else if (curStart.getTime() <= sDate.getTime() && curEnd.getTime() >= eDate.getTime()) {
                            if (mNoticeDialog != null) {
                                mNoticeDialog.setDesc("当前时段与已选时段重叠请重新选择！");
                                mNoticeDialog.show();
                            }
                            return false;
                        } else {
                            continue;
                        }

                    } catch (Exception e) {
                        // A pair whose times fail to parse is skipped and treated as not
                        // overlapping, and the scan moves on to the next checked slot.
                        e.printStackTrace();
                    }
                }

            }

        }
        return true;
    }

    /**
     * Counts checked items. checkIsCanClick only compares the count with zero, to skip the overlap
     * scan.
     */
    private int getCheckedCount(List<CycleTimeModel.CycleTimeModelItemBean> list) {
        if (list.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the first checked item of the list, or null when none is checked.
     */
    private CycleTimeModel.CycleTimeModelItemBean getCheckedModel(List<CycleTimeModel.CycleTimeModelItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked())
                return list.get(i);
        }
        return null;
    }

    /**
     * 请求服务时间
     */
    private void requestServerTime() {
        // Loads the employee's weekly slots for the current date range and rebuilds all seven
        // columns. Each reply fills the columns with freshly parsed objects, so earlier check
        // states are not carried over when a date changes. The loading dialog shown here is closed
        // in both callbacks.
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        // With the end view still empty on the first load, EndServiceDate is sent as an empty
        // string.
        params.put("StartServiceDate", start_time_tv.getText().toString());
        params.put("EndServiceDate", end_time_tv.getText().toString());
        params.put("EmployeeId", EmployeeId);
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        params.put("MainItemId", MainItemId);
        // Region id comes from shared preferences, with "" as the default.
        params.put("Regionid", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        RequestUtils.makeRequestParamsNew(params, "EmployeeWeekByScheduleList", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        Gson gson = new Gson();
                        // mCycleTimeModel is replaced even when parsing yields null. In that case
                        // the column lists keep their old contents, and commit is refused until a
                        // later reply parses.
                        mCycleTimeModel = gson.fromJson(requestBackModel.getDatas(), CycleTimeModel.class);

                        if (mCycleTimeModel != null) {
                            // Each branch fills column 0 with the model's list for tomorrow's
                            // weekday and continues round the week. For example, mCurrentDayOfWeek
                            // 3 (today Monday) starts with 星期二 (Tuesday) and ends with 星期一. Each
                            // column is sorted with comparator, which puts later starts first,
                            // then reversed so the earliest slot is on top. This mapping must
                            // match getXingQi and the dateList order.
                            if (mCurrentDayOfWeek == 2) {
                                listOne.clear();
                                listOne.addAll(mCycleTimeModel.get星期一());
                                Collections.sort(listOne, comparator);
                                Collections.reverse(listOne);
                                listTwo.clear();
                                listTwo.addAll(mCycleTimeModel.get星期二());
                                Collections.sort(listTwo, comparator);
                                Collections.reverse(listTwo);
                                listThree.clear();
                                listThree.addAll(mCycleTimeModel.get星期三());
                                Collections.sort(listThree, comparator);
                                Collections.reverse(listThree);
                                listFour.clear();
                                listFour.addAll(mCycleTimeModel.get星期四());
                                Collections.sort(listFour, comparator);
                                Collections.reverse(listFour);
                                listFive.clear();
                                listFive.addAll(mCycleTimeModel.get星期五());
                                Collections.sort(listFive, comparator);
                                Collections.reverse(listFive);
                                listSix.clear();
                                listSix.addAll(mCycleTimeModel.get星期六());
                                Collections.sort(listSix, comparator);
                                Collections.reverse(listSix);
                                listSeven.clear();
                                listSeven.addAll(mCycleTimeModel.get星期日());
                                Collections.sort(listSeven, comparator);
                                Collections.reverse(listSeven);
                            } else if (mCurrentDayOfWeek == 3) {
                                listOne.clear();
                                listOne.addAll(mCycleTimeModel.get星期二());
                                Collections.sort(listOne, comparator);
                                Collections.reverse(listOne);
                                listTwo.clear();
                                listTwo.addAll(mCycleTimeModel.get星期三());
                                Collections.sort(listTwo, comparator);
                                Collections.reverse(listTwo);
                                listThree.clear();
                                listThree.addAll(mCycleTimeModel.get星期四());
                                Collections.sort(listThree, comparator);
                                Collections.reverse(listThree);
                                listFour.clear();
                                listFour.addAll(mCycleTimeModel.get星期五());
                                Collections.sort(listFour, comparator);
                                Collections.reverse(listFour);
                                listFive.clear();
                                listFive.addAll(mCycleTimeModel.get星期六());
                                Collections.sort(listFive, comparator);
                                Collections.reverse(listFive);
                                listSix.clear();
                                listSix.addAll(mCycleTimeModel.get星期日());
                                Collections.sort(listSix, comparator);
                                Collections.reverse(listSix);
                                listSeven.clear();
                                listSeven.addAll(mCycleTimeModel.get星期一());
                                Collections.sort(listSeven, comparator);
                                Collections.reverse(listSeven);
                            } else if (mCurrentDayOfWeek == 4) {
                                listOne.clear();
                                listOne.addAll(mCycleTimeModel.get星期三());
                                Collections.sort(listOne, comparator);
                                Collections.reverse(listOne);
                                listTwo.clear();
                                listTwo.addAll(mCycleTimeModel.get星期四());
                                Collections.sort(listTwo, comparator);
                                Collections.reverse(listTwo);
                                listThree.clear();
                                listThree.addAll(mCycleTimeModel.get星期五());
                                Collections.sort(listThree, comparator);
                                Collections.reverse(listThree);
                                listFour.clear();
                                listFour.addAll(mCycleTimeModel.get星期六());
                                Collections.sort(listFour, comparator);
                                Collections.reverse(listFour);
                                listFive.clear();
                                listFive.addAll(mCycleTimeModel.get星期日());
                                Collections.sort(listFive, comparator);
                                Collections.reverse(listFive);
                                listSix.clear();
                                listSix.addAll(mCycleTimeModel.get星期一());
                                Collections.sort(listSix, comparator);
                                Collections.reverse(listSix);
                                listSeven.clear();
                                listSeven.addAll(mCycleTimeModel.get星期二());
                                Collections.sort(listSeven, comparator);
                                Collections.reverse(listSeven);
                            } else if (mCurrentDayOfWeek == 5) {
                                listOne.clear();
                                listOne.addAll(mCycleTimeModel.get星期四());
                                Collections.sort(listOne, comparator);
                                Collections.reverse(listOne);
                                listTwo.clear();
                                listTwo.addAll(mCycleTimeModel.get星期五());
                                Collections.sort(listTwo, comparator);
                                Collections.reverse(listTwo);
                                listThree.clear();
                                listThree.addAll(mCycleTimeModel.get星期六());
                                Collections.sort(listThree, comparator);
                                Collections.reverse(listThree);
                                listFour.clear();
                                listFour.addAll(mCycleTimeModel.get星期日());
                                Collections.sort(listFour, comparator);
                                Collections.reverse(listFour);
                                listFive.clear();
                                listFive.addAll(mCycleTimeModel.get星期一());
                                Collections.sort(listFive, comparator);
                                Collections.reverse(listFive);
                                listSix.clear();
                                listSix.addAll(mCycleTimeModel.get星期二());
                                Collections.sort(listSix, comparator);
                                Collections.reverse(listSix);
                                listSeven.clear();
                                listSeven.addAll(mCycleTimeModel.get星期三());
                                Collections.sort(listSeven, comparator);
                                Collections.reverse(listSeven);
                            } else if (mCurrentDayOfWeek == 6) {
                                listOne.clear();
                                listOne.addAll(mCycleTimeModel.get星期五());
                                Collections.sort(listOne, comparator);
                                Collections.reverse(listOne);
                                listTwo.clear();
                                listTwo.addAll(mCycleTimeModel.get星期六());
                                Collections.sort(listTwo, comparator);
                                Collections.reverse(listTwo);
                                listThree.clear();
                                listThree.addAll(mCycleTimeModel.get星期日());
                                Collections.sort(listThree, comparator);
                                Collections.reverse(listThree);
                                listFour.clear();
                                listFour.addAll(mCycleTimeModel.get星期一());
                                Collections.sort(listFour, comparator);
                                Collections.reverse(listFour);
                                listFive.clear();
                                listFive.addAll(mCycleTimeModel.get星期二());
                                Collections.sort(listFive, comparator);
                                Collections.reverse(listFive);
                                listSix.clear();
                                listSix.addAll(mCycleTimeModel.get星期三());
                                Collections.sort(listSix, comparator);
                                Collections.reverse(listSix);
                                listSeven.clear();
                                listSeven.addAll(mCycleTimeModel.get星期四());
                                Collections.sort(listSeven, comparator);
                                Collections.reverse(listSeven);
                            } else if (mCurrentDayOfWeek == 7) {
                                listOne.clear();
                                listOne.addAll(mCycleTimeModel.get星期六());
                                Collections.sort(listOne, comparator);
                                Collections.reverse(listOne);
                                listTwo.clear();
                                listTwo.addAll(mCycleTimeModel.get星期日());
                                Collections.sort(listTwo, comparator);
                                Collections.reverse(listTwo);
                                listThree.clear();
                                listThree.addAll(mCycleTimeModel.get星期一());
                                Collections.sort(listThree, comparator);
                                Collections.reverse(listThree);
                                listFour.clear();
                                listFour.addAll(mCycleTimeModel.get星期二());
                                Collections.sort(listFour, comparator);
                                Collections.reverse(listFour);
                                listFive.clear();
                                listFive.addAll(mCycleTimeModel.get星期三());
                                Collections.sort(listFive, comparator);
                                Collections.reverse(listFive);
                                listSix.clear();
                                listSix.addAll(mCycleTimeModel.get星期四());
                                Collections.sort(listSix, comparator);
                                Collections.reverse(listSix);
                                listSeven.clear();
                                listSeven.addAll(mCycleTimeModel.get星期五());
                                Collections.sort(listSeven, comparator);
                                Collections.reverse(listSeven);
                            } else if (mCurrentDayOfWeek == 8) {
                                listOne.clear();
                                listOne.addAll(mCycleTimeModel.get星期日());
                                Collections.sort(listOne, comparator);
                                Collections.reverse(listOne);
                                listTwo.clear();
                                listTwo.addAll(mCycleTimeModel.get星期一());
                                Collections.sort(listTwo, comparator);
                                Collections.reverse(listTwo);
                                listThree.clear();
                                listThree.addAll(mCycleTimeModel.get星期二());
                                Collections.sort(listThree, comparator);
                                Collections.reverse(listThree);
                                listFour.clear();
                                listFour.addAll(mCycleTimeModel.get星期三());
                                Collections.sort(listFour, comparator);
                                Collections.reverse(listFour);
                                listFive.clear();
                                listFive.addAll(mCycleTimeModel.get星期四());
                                Collections.sort(listFive, comparator);
                                Collections.reverse(listFive);
                                listSix.clear();
                                listSix.addAll(mCycleTimeModel.get星期五());
                                Collections.sort(listSix, comparator);
                                Collections.reverse(listSix);
                                listSeven.clear();
                                listSeven.addAll(mCycleTimeModel.get星期六());
                                Collections.sort(listSeven, comparator);
                                Collections.reverse(listSeven);
                            }
                        }

                        // All seven adapters are notified after any successful reply, whether or
                        // not the lists changed.
                        serverTimeAdapterOne.notifyDataSetChanged();
                        serverTimeAdapterTwo.notifyDataSetChanged();
                        serverTimeAdapterThree.notifyDataSetChanged();
                        serverTimeAdapterFour.notifyDataSetChanged();
                        serverTimeAdapterFive.notifyDataSetChanged();
                        serverTimeAdapterSix.notifyDataSetChanged();
                        serverTimeAdapterSeven.notifyDataSetChanged();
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
    }

    /**
     * Steps the top strip one move in the arrow's direction. The grid follows only if the top
     * strip was the last view touched, as the scroll listeners decide.
     */
    @Override
    public void onClick(View v) {
        if (v == imgNextPager) {
            horizontalScrollView.arrowScroll(View.FOCUS_RIGHT);
        } else if (v == imgUpPager) {
            horizontalScrollView.arrowScroll(View.FOCUS_LEFT);
        }
    }

    /**
     * Commit goes ahead only when slots are loaded and at least one is checked. The checked list
     * is built once for that test and again for the request.
     */
    @Event(R.id.btnCommit)
    private void commitOrder(View view) {
        if (checkIsCanComfirm()) {
            checkOrderNumbers(getCheckedList());
        }
    }

    /**
     * Opens the end-date picker. A chosen date is refused with a toast if it is after the VIP
     * expiry, before the start date, or more than six months from now. If the VIP expiry is empty
     * or any parse fails, the choice is dropped without a message. An accepted date is written to
     * end_time_tv and the slots are reloaded.
     */
    @Event(R.id.end_time_tv)
    private void selectEndTime(View view) {
        if (mSelectTimeDialog == null) {
            mSelectTimeDialog = new SelectCycleTimeDialog(this, TimePickerView.Type.YEAR_MONTH_DAY);
            mSelectTimeDialog.setOnTimeSelectListener(new SelectCycleTimeDialog.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    try {
                        String vipActiveTime = LoginUserBean.getInstance().getVIPActiveTime();
                        if (TextUtils.isEmpty(vipActiveTime))
                            return;
                        // The VIP expiry is parsed with the yyyy-MM-dd HH:mm pattern. A string in
                        // another shape throws, and the catch below drops the choice.
                        Date vipActTime = sdf.parse(vipActiveTime);
                        if (vipActTime.before(date)) {
                            showToast("选择时间超过VIP结束时间");
                            return;
                        }
                        // The digits in this pattern are literal text, so formatting always writes
                        // 00:00:00 and parsing gives midnight; format-then-parse truncates a time
                        // to the start of its day. An empty start date falls back to today.
                        SimpleDateFormat midnightFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
                        String start = start_time_tv.getText().toString();
                        Date start_time = midnightFormat.parse(midnightFormat.format(TextUtils.isEmpty(start) ? new Date() : midnightFormat.parse(start + " 00:00:00")));
                        // The end date may fall on the start day itself, as long as the picked
                        // date is not before midnight of the start date.
                        if (start_time.compareTo(date) > 0) {
                            showToast("选择时间需在开始时间之后");
                            return;
                        }

                        // Six-month limit: subtract six months from the picked date and refuse it
                        // if the result is still after now. A date six months and one day ahead
                        // subtracts to tomorrow and is refused.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.add(Calendar.MONTH, -6);
                        if (cal.getTime().after(new Date())) {
                            showToast("结束时间间隔当前时间超过半年");
                            return;
                        }
                        // The activity's own sdf2 gives the "yyyy-MM-dd" text; midnightFormat
                        // would append 00:00:00.
                        end_time_tv.setText(sdf2.format(date));
                        requestServerTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        // The picker is shown on every tap, whether it was just created or reused.
        mSelectTimeDialog.show();
    }


    /**
     * Opens the start-date picker. It applies the same VIP check, then refuses dates before
     * today's midnight and, when an end date exists, dates after it. An accepted date is written
     * to start_time_tv and the slots are reloaded.
     */
    @Event(R.id.start_time_tv)
    private void selectStartTime(View view) {
        if (mSelectTimeDialogStart == null) {
            mSelectTimeDialogStart = new SelectCycleTimeDialog(this, TimePickerView.Type.YEAR_MONTH_DAY);
            mSelectTimeDialogStart.setOnTimeSelectListener(new SelectCycleTimeDialog.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    try {
                        String vipActiveTime = LoginUserBean.getInstance().getVIPActiveTime();
                        if (TextUtils.isEmpty(vipActiveTime))
                            return;
                        Date vipActTime = sdf.parse(vipActiveTime);
                        if (vipActTime.before(date)) {
                            showToast("选择时间超过VIP结束时间");
                            return;
                        }

                        SimpleDateFormat midnightFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
                        // Today truncated to midnight, so any date on today's day is accepted.
                        String now = midnightFormat.format(new Date());
                        Date now_time = midnightFormat.parse(now);
                        if (now_time.compareTo(date) > 0) {
                            showToast("选择时间需在当前时间之后");
                            return;
                        }

                        // Both dates are compared at midnight, so a start equal to the end date is
                        // allowed.
                        String end = end_time_tv.getText().toString();
                        if (!TextUtils.isEmpty(end)) {
                            String start = midnightFormat.format(date);
                            end += " 00:00:00";
                            Date end_time = midnightFormat.parse(end);
                            if (midnightFormat.parse(start).compareTo(end_time) > 0) {
                                showToast("开始时间不能大于结束时间");
                                return;
                            }
                        }
                        start_time_tv.setText(sdf2.format(date));
                        // The end date is kept as it was, and the reload uses both current views.
                        requestServerTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        mSelectTimeDialogStart.show();
    }


    /**
     * Dismisses every dialog that was created, after the base class has handled its own destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
        if (mSelectTimeDialog != null) {
            mSelectTimeDialog.dismiss();
        }
        if (mSelectTimeDialogStart != null) {
            mSelectTimeDialogStart.dismiss();
        }
    }

    /**
     * Commit needs a loaded model and at least one checked slot. A missing model returns false
     * without any message.
     */
    private boolean checkIsCanComfirm() {
        if (mCycleTimeModel == null)
            return false;
        if (getCheckedList().isEmpty()) {
            if (mNoticeDialog != null) {
                mNoticeDialog.setDesc("请选择服务时间！");
                mNoticeDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Sends the checked slots as JSON under DilyLongWeekJson, together with the dates and ids. On
     * success it returns the same slots and both date strings to the caller with RESULT_OK and
     * closes. Otherwise it shows the server message, or a retry message, in the notice dialog.
     */
    private void checkOrderNumbers(final ArrayList<ServerTimeCheckedModel> times) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("ServiceItemId", ServiceItemId);
        params.put("MemberId", LoginUserBean.getInstance().getMemberId());
        params.put("RegionId", SPUtils.get(getApplicationContext(), "RegionId_key", ""));
        params.put("StartServiceDate", start_time_tv.getText().toString());
        params.put("EndServiceDate", end_time_tv.getText().toString());
        params.put("AddressId", AddressId);
        Gson gson = new Gson();
        // Each element serializes to the weekday, start time and end time set in makeCheckedList.
        String json = gson.toJson(times);
        params.put("DilyLongWeekJson", json);
        RequestUtils.makeRequestParamsNew(params, "ComputeDilyCycleOrderByServiceTotalPrice", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                LogUtils.e(TAG_LOG, "successData==>" + requestBackModel.getDatas());
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        // Result extras: "times" holds the list of checked slots, and "start" and
                        // "end" hold the yyyy-MM-dd strings from the date views.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("times", times);
                        bundle.putString("start", start_time_tv.getText().toString());
                        bundle.putString("end", end_time_tv.getText().toString());
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        mNoticeDialog.setDesc(requestBackModel.getMessage());
                        mNoticeDialog.show();
                    }
                } else {
                    // A null reply and a network error both show the same retry message
                    // (周期单单数检查失败，请重试！).
                    mNoticeDialog.setDesc("周期单单数检查失败，请重试！");
                    mNoticeDialog.show();
                }
            }

            @Override
            public void errorData(VolleyError volleyError) {
                dismissLoadingDialog();
                mNoticeDialog.setDesc("周期单单数检查失败，请重试！");
                mNoticeDialog.show();
                LogUtils.e(TAG_LOG, "error:" + volleyError.getMessage());
            }
        });
    }

    /**
     * Collects the checked slots from the model's seven day lists, Monday first, regardless of the
     * column rotation. The checks are found on these objects because the columns share them. It
     * requires mCycleTimeModel to be non-null, which checkIsCanComfirm tests before its own call.
     */
    private ArrayList<ServerTimeCheckedModel> getCheckedList() {
        ArrayList<ServerTimeCheckedModel> list = new ArrayList<>();

        makeCheckedList(list, mCycleTimeModel.get星期一(), "Monday", "周一");
        makeCheckedList(list, mCycleTimeModel.get星期二(), "Tuesday", "周二");
        makeCheckedList(list, mCycleTimeModel.get星期三(), "Wednesday", "周三");
        makeCheckedList(list, mCycleTimeModel.get星期四(), "Thursday", "周四");
        makeCheckedList(list, mCycleTimeModel.get星期五(), "Friday", "周五");
        makeCheckedList(list, mCycleTimeModel.get星期六(), "Saturday", "周六");
        makeCheckedList(list, mCycleTimeModel.get星期日(), "Sunday", "周日");
        return list;
    }

    /**
     * Appends one entry per checked item, carrying the given English weekday and the item's start
     * and end times. An empty day list adds nothing.
     */
    private void makeCheckedList(List<ServerTimeCheckedModel> list, List<CycleTimeModel.CycleTimeModelItemBean> itemList, String weekday, String desc) {
        if (itemList.isEmpty()) {
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).isChecked()) {
                ServerTimeCheckedModel checkedModel = new ServerTimeCheckedModel();
                checkedModel.setWeekDay(weekday);
                checkedModel.setEndTime(itemList.get(i).getEndTime());
                checkedModel.setStartTime(itemList.get(i).getStartTime());
                list.add(checkedModel);
            }
        }
    }
}
