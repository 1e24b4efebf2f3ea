/*
 * Shows a screen where a member rates an order from one to five stars and writes a comment. The
 * order arrives as a Serializable extra, and initViewsAndEvents then draws the stars, wires the
 * star touches and a character counter, and loads the order's existing comments into the list.
 * Pressing the confirm button checks the text and posts it together with the current level. That
 * level is the state shared by the star listeners, setStar and requestCommit. Both server calls
 * show a loading dialog and dismiss it in each callback.
 */
package com.galretix.ehome.activity.commit;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.commit.MakeCommitAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.MakeCommitModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MakeCommitActivity extends EHomeBaseWithTopBarActivity {

    @ViewInject(R.id.commit_lv)
    ListView commit_lv;

    @ViewInject(R.id.rating_iv_one)
    ImageView rating_iv_one;
    @ViewInject(R.id.rating_iv_two)
    ImageView rating_iv_two;
    @ViewInject(R.id.rating_iv_three)
    ImageView rating_iv_three;
    @ViewInject(R.id.rating_iv_four)
    ImageView rating_iv_four;
    @ViewInject(R.id.rating_iv_five)
    ImageView rating_iv_five;

    @ViewInject(R.id.rating_ll)
    LinearLayout rating_ll;

    @ViewInject(R.id.rating_tv)
    TextView rating_tv;

    @ViewInject(R.id.commit_msg_et)
    EditText commit_msg_et;

    @ViewInject(R.id.num_tv)
    TextView num_tv;


    private MakeCommitAdapter mMakeCommitAdapter;
    /**
     * The adapter holds this list; requestList replaces its contents in place, so the adapter
     * keeps the same reference.
     */
    private List<MakeCommitModel> commits = new ArrayList<MakeCommitModel>();

    /**
     * Star rating from 1 to 5. It starts at 5, so submitting without touching a star sends
     * ServiceLevel 5.
     */
    private int level = 5;

    /**
     * The order being rated, read from the OrderModel extra; both requests send its OrderId.
     */
    private OrderModel.ModelListEntity orderModel = null;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_make_commit;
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

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The cast throws ClassCastException if the extra holds another Serializable type. A
        // missing key leaves orderModel null, which initViewsAndEvents checks.
        orderModel = (OrderModel.ModelListEntity) extras.getSerializable("OrderModel");
    }

    @Override
    protected void initViewsAndEvents() {
        topbar.setTitle("评价");
        // This early return leaves the star listeners, the counter, the list adapter and the list
        // request all unset when no order was passed.
        if(orderModel == null){
            showToast("数据异常");
            return;
        }
        // Draws the default level 5 before any touch.
        setStar();
        // Each star sets level and redraws on the touch event itself rather than on a click.
        // Returning false leaves the event unconsumed.
        rating_iv_one.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                level = 1;
                setStar();
                return false;
            }
        });

        rating_iv_two.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                level = 2;
                setStar();
                return false;
            }
        });
        rating_iv_three.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                level = 3;
                setStar();
                return false;
            }
        });
        rating_iv_four.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                level = 4;
                setStar();
                return false;
            }
        });
        rating_iv_five.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                level = 5;
                setStar();
                return false;
            }
        });

        commit_msg_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty and shows the full 500. Otherwise the count
                // uses the untrimmed length; for example, "ab " has length 3 and shows 497/500.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    num_tv.setText("500/500");
                } else {
                    int remaining = 500 - s.toString().length();
                    num_tv.setText(remaining + "/500");
                }
            }
        });

        // The adapter is created before requestList so that the success callback has an adapter to
        // notify.
        mMakeCommitAdapter = new MakeCommitAdapter(this, R.layout.item_make_commit, commits);
        commit_lv.setAdapter(mMakeCommitAdapter);
        requestList();
    }

    private void requestList() {
        showLoadingDialog();
        final HashMap<String, Object> map = new HashMap<>();
        // Only OrderId is sent, and the Datas field of the response is parsed as a JSON array of
        // MakeCommitModel.
        map.put("OrderId", orderModel.getOrderId());
        RequestUtils.makeRequestParamsNew(map, "GetMemberOrderCommentList", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    // ResultType 1 is the success case; any other value shows the server's message
                    // instead.
                    if (requestBackModel.getResultType() == 1) {
                        Gson gson = new Gson();
                        List<MakeCommitModel> list = gson.fromJson(requestBackModel.getDatas(), new TypeToken<List<MakeCommitModel>>() {
                        }.getType());
                        // A null parse result, for example when Datas is null, keeps the list's
                        // previous contents.
                        if (list != null) {
                            commits.clear();
                            commits.addAll(list);
                            mMakeCommitAdapter.notifyDataSetChanged();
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
                // The dialog is dismissed on failure too, so the screen stays usable with whatever
                // the list already held.
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    @Event(value = {R.id.confirm_commit_btn})
    private void goConfirmCommit(View v) {
        // The untrimmed text is what gets submitted; trimming is used only to reject blank input.
        String commit_msg = commit_msg_et.getText().toString();
        if (TextUtils.isEmpty(commit_msg)) {
            showToast("请填写评论");
            return;
        }
        // Catches whitespace-only input such as three spaces, which passes the first check.
        if (TextUtils.isEmpty(commit_msg.trim())) {
            showToast("请填写评论");
            return;
        }
        requestCommit(commit_msg);
    }

    private void requestCommit(String commit_msg) {
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<>();
        // MemberId comes from the logged-in user singleton. ServiceLevel is sent as a string, so
        // level 4 becomes "4".
        map.put("MemberId", LoginUserBean.getInstance().getMemberId());
        map.put("OrderId", orderModel.getOrderId());
        map.put("Comments", commit_msg);
        map.put("ServiceLevel", level + "");
        RequestUtils.makeRequestParamsNew(map, "InsertOrderEvaluation", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        showToast("评论成功");
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
                // Closes the screen after any server response, whether it succeeded or not. Only a
                // network error in errorData keeps the screen open so the user can retry.
                finish();
            }

            @Override
            public void errorData(VolleyError error) {
                dismissLoadingDialog();
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    private void setStar() {
        // Clamps level into the range 1 to 5 before drawing, so 0 becomes 1 and 7 becomes 5.
        if (level < 1) {
            level = 1;
        }
        if (level > 5) {
            level = 5;
        }

        // All five stars are reset to empty first, so lowering the rating clears the stars above
        // the new level.
        rating_iv_one.setBackgroundResource(R.drawable.star_empty_iv);
        rating_iv_two.setBackgroundResource(R.drawable.star_empty_iv);
        rating_iv_three.setBackgroundResource(R.drawable.star_empty_iv);
        rating_iv_four.setBackgroundResource(R.drawable.star_empty_iv);
        rating_iv_five.setBackgroundResource(R.drawable.star_empty_iv);

        // Levels 1 and 2 fill their stars gray with gray label text. Level 3 fills three orange
        // stars but keeps gray text. Levels 4 and 5 use orange stars and orange label text.
        if (level == 1) {
            rating_iv_one.setBackgroundResource(R.drawable.star_gray_iv);
            rating_tv.setText("失望");
            rating_tv.setTextColor(Color.parseColor("#a4a4a4"));
        } else if (level == 2) {
            rating_iv_one.setBackgroundResource(R.drawable.star_gray_iv);
            rating_iv_two.setBackgroundResource(R.drawable.star_gray_iv);
            rating_tv.setText("不满");
            rating_tv.setTextColor(Color.parseColor("#a4a4a4"));
        } else if (level == 3) {
            rating_iv_one.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_two.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_three.setBackgroundResource(R.drawable.star_orange_iv);
            rating_tv.setText("一般");
            rating_tv.setTextColor(Color.parseColor("#a4a4a4"));
        } else if (level == 4) {
            rating_iv_one.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_two.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_three.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_four.setBackgroundResource(R.drawable.star_orange_iv);
            rating_tv.setText("满意");
            rating_tv.setTextColor(Color.parseColor("#FF6600"));
        } else if (level == 5) {
            rating_iv_one.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_two.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_three.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_four.setBackgroundResource(R.drawable.star_orange_iv);
            rating_iv_five.setBackgroundResource(R.drawable.star_orange_iv);
            rating_tv.setText("惊喜");
            rating_tv.setTextColor(Color.parseColor("#FF6600"));
        }
    }
}
