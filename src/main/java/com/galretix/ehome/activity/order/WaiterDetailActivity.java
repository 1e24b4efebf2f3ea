/*
 * Shows one service worker's profile, received in the launching bundle, and loads that worker's
 * comments page by page from the ServiceCommentList request into a list. getBundleExtras must run
 * before initViewsAndEvents, because the header views, the adapter and the first request all read
 * entity. A pull-down resets paging and clears the list; a pull-up asks for the next page. Each
 * non-empty reply advances PageIndex, appends its rows to the shared commitsEntities list, and
 * re-sorts the whole list so the newest comments come first.
 */
package com.galretix.ehome.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.view.FixRowListView;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshScrollView;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.commit.CommitListAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.CommitModel;
import com.galretix.ehome.model.WaiterModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class WaiterDetailActivity extends EHomeBaseWithTopBarActivity{
    @ViewInject(R.id.head_iv)
    ImageView head_iv;
    @ViewInject(R.id.star_iv)
    ImageView star_iv;

    @ViewInject(R.id.waiter_name_tv)
    TextView waiter_name_tv;
    @ViewInject(R.id.waiter_desc_tv)
    TextView waiter_desc_tv;
    @ViewInject(R.id.waiter_more_desc_tv)
    TextView waiter_more_desc_tv;

    @ViewInject(R.id.commit_listview)
    FixRowListView commit_listview;

    @ViewInject(R.id.empty_ll)
    LinearLayout empty_ll;

    @ViewInject(R.id.scroll_view)
    PullToRefreshScrollView scroll_view;


    private CommitListAdapter mAdapter = null;
    private List<CommitModel.ModelListEntity> commitsEntities = new ArrayList<>();


    private WaiterModel.ModelListEntity entity = null;

    private int PageIndex = 1;
    /**
     * Number of comments asked for per request; PageIndex starts at 1 and moves up only after a
     * page actually returns rows.
     */
    private int PageSize = 5;

    /**
     * Only decides whether an empty reply shows the "all loaded" toast: true for pull-up loads,
     * false for the first load and for pull-down reloads.
     */
    private boolean isOnUpRefresh = false;


    /**
     * The comparator parses commentTime with this pattern, so comment times must look like
     * 2019-05-01 10:05:00 to be ordered.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // Newest comments first
    private Comparator<CommitModel.ModelListEntity> comparator = new Comparator<CommitModel.ModelListEntity>() {

        @Override
        public int compare(CommitModel.ModelListEntity t1, CommitModel.ModelListEntity t2) {


            // A comment at 10:05 against one at 09:30 on the same day gives l1 > l2 and returns
            // -1, so the later comment sorts first. If either time is null or fails to parse, the
            // exception is caught and the pair compares as equal.
            try {
                Date date1 = sdf.parse(t1.getCommentTime());
                Date date2 = sdf.parse(t2.getCommentTime());

                long l1 = date1.getTime();
                long l2 = date2.getTime();

                if (l1 > l2) {
                    return -1;
                } else if (l1 < l2) {
                    return 1;
                } else {
                    return 0;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_waiter_detail;
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        entity = (WaiterModel.ModelListEntity) bundle.getSerializable("waiter");
    }

    @Override
    protected void initViewsAndEvents() {

        topbar.setTitle("服务人员详情");

        // Returning here skips the refresh listener, the adapter and the request, so mAdapter
        // stays null and the screen shows only the title.
        if (entity==null){
            showToast("数据异常");
            return;
        }

        scroll_view.setMode(PullToRefreshBase.Mode.BOTH);

        scroll_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The page index is reset and the list cleared before the request goes out, so
                // stale rows vanish at once. The adapter is notified right away. Clearing
                // isOnUpRefresh keeps an empty first page from reporting "all loaded".
                PageIndex = 1;
                commitsEntities.clear();
                mAdapter.notifyDataSetChanged();
                isOnUpRefresh = false;
                requestCommitList();
            }

            @Override

            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isOnUpRefresh = true;
                requestCommitList();
            }
        });

        waiter_name_tv.setText(entity.getEmployeeName());
        // Keeps two decimals and at least one integer digit: a distance of 3.456 prints as 3.46,
        // and 0.5 prints as 0.50.
        DecimalFormat format = new DecimalFormat("######0.00");
        // The photo is decoded at 50dp. The same default picture shows while it loads and if it
        // fails to load.
        Glide.with(this).load(entity.getEmployeeImageUrl())
                .apply(new RequestOptions()
                        .override(AutoSizeUtils.dp2px(this,50))
                        .placeholder(R.drawable.default_ayi_pic)
                        .error(R.drawable.default_ayi_pic)).into(head_iv);

        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreview.getInstance()
                        .setContext( WaiterDetailActivity.this)
                        .setFolderName("Ehome/imgs")
                        .setImage(entity.getEmployeeImageUrl())
                        .start();
            }
        });
        waiter_desc_tv.setText("服务区域：" + entity.getServiceRegion() 
                + "  " + entity.getAge() + "岁" 
                + "  " + format.format(entity.getDistance()) + "Km");
        // Only star levels 3 to 6 have icons. Any other level leaves star_iv as the layout defines
        // it.
        switch (entity.getStarLevel()) {
            case 3:
                Glide.with(this).load(R.drawable.three_star_icon).into(star_iv);
                break;
            case 4:
                Glide.with(this).load(R.drawable.four_star_icon).into(star_iv);
                break;
            case 5:
                Glide.with(this).load(R.drawable.five_star_icon).into(star_iv);
                break;
            case 6:
                Glide.with(this).load(R.drawable.six_star_icon).into(star_iv);
                break;
        }

        waiter_more_desc_tv.setText("服务：" + entity.getServiceCount()+"次");

        mAdapter = new CommitListAdapter(this, R.layout.item_commit_list, commitsEntities);

        commit_listview.setAdapter(mAdapter);

        // The empty view shows whenever the adapter has no rows, including while the first page is
        // still loading.
        commit_listview.setEmptyView(empty_ll);

        requestCommitList();

    }


    /**
     * Sends EmployeeId and a PageModel JSON string built from the current paging fields. The
     * loading dialog opened here is closed, and the pull-to-refresh spinner stopped, on the
     * success path, on the Volley error path and in the catch block.
     */
    private void requestCommitList() {

        showLoadingDialog();

        HashMap params = null;

        try {

            params = new HashMap<>();

            params.put("EmployeeId", entity.getEmployeeId());


            JSONObject pageModel = new JSONObject();

            // PageIndex goes in as a string and PageSize as a number, for example
            // {"PageIndex":"2","PageSize":5}.
            pageModel.put("PageIndex", "" + PageIndex);
            pageModel.put("PageSize", PageSize);

            params.put("PageModel", pageModel.toString());


            LogUtils.e(TAG_LOG, "json==>" + params.toString());

            RequestUtils.makeRequestParamsNew(params, "ServiceCommentList", new NetDataBackListener() {
                @Override
                public void successData(RequestBackModel requestBackModel) {

                    scroll_view.onRefreshComplete();

                    dismissLoadingDialog();


                    if (requestBackModel != null) {
                        //操作成功
                        if (requestBackModel.getResultType() == 1) {

                            LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                            // 用自定义的转化器
                            GsonBuilder gb = new GsonBuilder();
                            // Every String-typed field of CommitModel is read through
                            // StringConverter instead of Gson's default handling.
                            gb.registerTypeAdapter(String.class, new StringConverter());
                            Gson gson = gb.create();
                            CommitModel commitModel = gson.fromJson(requestBackModel.getDatas(), CommitModel.class);

                            if (commitModel != null) {

                                List<CommitModel.ModelListEntity> entities = commitModel.getModelList();
                                // An empty or missing model list leaves PageIndex unchanged.
                                // Pulling up after the last page therefore asks for the same index
                                // again.
                                if (entities != null && entities.size() > 0) {
                                    PageIndex++;
                                    commitsEntities.addAll(entities);
                                    // The whole accumulated list is re-sorted after each append.
                                    // Rows from different pages end up in one newest-first order,
                                    // whatever order the server sent them in.
                                    Collections.sort(commitsEntities, comparator);//排序
                                    mAdapter.notifyDataSetChanged();

                                } else {
                                    if (isOnUpRefresh) {
                                        showToast("评论全部加载完毕..");
                                    }
                                }

                            }

                        } else {
                            //操作失败
                            showToast(requestBackModel.getMessage());

                        }
                    } else {

                        showToast("请求失败");
                    }


                }

                @Override
                public void errorData(VolleyError error) {

                    scroll_view.onRefreshComplete();
                    dismissLoadingDialog();

                    showToast(R.string.VolleyError);
                    LogUtils.e(TAG_LOG, "error:" + error.getMessage());

                }
            });

        } catch (Exception e) {

            // Reached if building the parameters or starting the request throws. The spinner and
            // dialog are released here because no callback will come.
            scroll_view.onRefreshComplete();

            dismissLoadingDialog();
            e.printStackTrace();
        }


    }

    /**
     * Returns a null transition mode, and false for the custom-transition and event-bus hooks
     * below.
     */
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
}
