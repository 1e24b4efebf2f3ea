/*
 * Shows the acceptance standards of one order as a list of groups that open and close, and submits
 * a pass result for each item. The order arrives as a serialized extra. Setup titles the screen,
 * binds the adapter to the shared datas list and fetches the standards, which replace datas and
 * refresh the adapter. Taps on a group header come back through topClick and toggle that group.
 * The submit button flattens every group's items into a JSON array of pass flags and posts it with
 * the order id and the logged-in user's id. A notice dialog then shows the server's reply and
 * either closes the screen or reloads the standards.
 */
package com.galretix.ehome.activity.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.utils.LogUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseWithTopBarActivity;
import com.galretix.ehome.adapter.order.AcceptanceAdapter;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.AcceptResultModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.StandInfoModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.view.NoticeDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AcceptanceActivity extends EHomeBaseWithTopBarActivity implements AcceptanceAdapter.OnTopLlClickListener {

    /**
     * Order passed in under the "OrderModel" extra; while it is null, setup stops early and submit
     * does nothing.
     */
    private OrderModel.ModelListEntity mModelListEntity;
    /**
     * Backing list shared with the adapter. It is only cleared and refilled in place, never
     * reassigned, so the adapter always holds the same list object.
     */
    private List<StandInfoModel> datas = new ArrayList<>();
    private AcceptanceAdapter mAcceptanceAdapter;
    @ViewInject(R.id.list_view)
    ListView list_view;
    /**
     * Both dialogs are created on the first reply of their kind and reused after that; only their
     * text changes on later replies.
     */
    private NoticeDialog mSuccessDialog;
    private NoticeDialog mFailureDialog;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_acceptance;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing extra leaves the field null, which the null checks in setup and submit then
        // handle.
        mModelListEntity = (OrderModel.ModelListEntity) extras.getSerializable("OrderModel");
    }

    @Override
    protected void initViewsAndEvents() {
        // Returns before the adapter is made, so without an order the list stays empty and no
        // request is sent.
        if(mModelListEntity==null){
            return;
        }
        topbar.setTitle(mModelListEntity.getItemName()+"验收");
        // The activity passes itself as the header click listener, so header taps reach topClick.
        mAcceptanceAdapter= new AcceptanceAdapter(this,R.layout.item_acceptance,datas,this);
        list_view.setAdapter(mAcceptanceAdapter);
        // Runs after the adapter is set, because the reply handler calls notifyDataSetChanged on
        // it.
        getServiceAccptanStandardInfo();
    }

    private void getServiceAccptanStandardInfo() {
        // The loading dialog is dismissed in both the success and the error callback.
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderID", mModelListEntity.getOrderId());
        LogUtils.e(TAG_LOG,"json==>"+ map.toString());
        RequestUtils.makeRequestParamsNew(map, "GetServiceAccptanStandardInfo", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // String fields are parsed through StringConverter instead of Gson's
                        // default String handling; the reply data is read as a JSON array of
                        // standard groups.
                        GsonBuilder gsonb = new GsonBuilder();
                        StringConverter stringConverter = new StringConverter();
                        gsonb.registerTypeAdapter(String.class, stringConverter);
                        Gson gson = gsonb.create();
                        List<StandInfoModel> standInfoModels = gson.fromJson(requestBackModel.getDatas(), new TypeToken<List<StandInfoModel>>() {}.getType());
                        // A null parse result leaves the current list as it is. Otherwise the
                        // whole list is replaced, so a reload drops any ticks the user made
                        // earlier.
                        if (standInfoModels != null) {
                            datas.clear();
                            datas.addAll(standInfoModels);
                            mAcceptanceAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any result type other than 1 is treated as a refusal, and the server's
                        // message is shown.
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

    @Override
    public void topClick(int position) {
        // The open state is stored on the model itself, and the adapter is refreshed so it draws
        // the new state.
        StandInfoModel standInfoModel = datas.get(position);
        standInfoModel.setOpen(!standInfoModel.isOpen());
        mAcceptanceAdapter.notifyDataSetChanged();
        // Only opening scrolls, bringing the tapped group to the top so its items show below it.
        // Closing leaves the scroll position unchanged.
        if(standInfoModel.isOpen()){
            list_view.smoothScrollToPositionFromTop(position, 0);
        }
    }

    @Event(value = R.id.btn_submit_1)
    private void commit(View view){
        // Without an order there is nothing to submit, as setup skips it too.
        if(mModelListEntity==null){
            return;
        }
        showLoadingDialog();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", mModelListEntity.getOrderId());
        map.put("userId", LoginUserBean.getInstance().getUserId());
        List<AcceptResultModel> lists= new ArrayList<>();
        for (int i = 0; i <datas.size() ; i++) {
            StandInfoModel standInfoModel = datas.get(i);
            for (int j = 0; j <standInfoModel.getModelList().size() ; j++) {
                AcceptResultModel acceptResultModel=new AcceptResultModel();
                acceptResultModel.setAcceptanceID(standInfoModel.getModelList().get(j).getID());
                if(standInfoModel.getModelList().get(j).isIsPass()||standInfoModel.getModelList().get(j).isChecked()){
                    acceptResultModel.setIsAcceptance(true);
                }else{
                    acceptResultModel.setIsAcceptance(false);
                }
                lists.add(acceptResultModel);
            }
        }
        // Each item of each group becomes one object. For example, groups with 2 and 3 items give
        // a 5-element array of {"AcceptanceID": id, "IsAcceptance": flag}.
        JSONArray jsonarray = new JSONArray();
        JSONObject jsonObject;
        try {
            for (int i = 0; i <datas.size() ; i++) {
                StandInfoModel standInfoModel = datas.get(i);
                for (int j = 0; j <standInfoModel.getModelList().size() ; j++) {
                    jsonObject = new JSONObject();
                    jsonObject.put("AcceptanceID", standInfoModel.getModelList().get(j).getID());
                    // An item counts as accepted if it was already marked passed or the user
                    // ticked it; only items with neither flag are sent as false.
                    if(standInfoModel.getModelList().get(j).isIsPass()||standInfoModel.getModelList().get(j).isChecked()){
                        jsonObject.put("IsAcceptance", true);
                    }else{
                        jsonObject.put("IsAcceptance", false);
                    }
                    jsonarray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The results travel as one JSON text value inside the parameter map, not as a nested
        // structure.
        map.put("acceptanceresults", jsonarray.toString());
        LogUtils.e(TAG_LOG,"json==>"+ map.toString());
        RequestUtils.makeRequestParamsNew(map, "SubmitAcceptance", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                dismissLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.i(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        // The success dialog's button dismisses it and finishes the activity.
                        if(mSuccessDialog==null){
                            mSuccessDialog = new NoticeDialog(AcceptanceActivity.this);
                            mSuccessDialog.setOnKeyListener(keylistener);
                            mSuccessDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mSuccessDialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        mSuccessDialog.setDesc(requestBackModel.getMessage());
                        mSuccessDialog.show();
                    } else{
                        // The failure dialog's button reloads the standards, which shows the
                        // loading dialog again and replaces the list.
                        if(mFailureDialog==null){
                            mFailureDialog = new NoticeDialog(AcceptanceActivity.this);
                            mFailureDialog.setOnKeyListener(keylistener);
                            mFailureDialog.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mFailureDialog.dismiss();
                                    getServiceAccptanStandardInfo();
                                }
                            });
                        }
                        mFailureDialog.setDesc(requestBackModel.getMessage());
                        mFailureDialog.show();
                    }
                } else {
                    // A null reply gets only a toast, with no dialog, so the user stays on the
                    // list.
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
     * Consumes a back key event whose repeat count is 0, so the notice dialogs ignore back and the
     * user must use their button; other keys fall through to the default handling.
     */
    private DialogInterface.OnKeyListener keylistener= new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
                return true;
            }
            return false;
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses whichever notice dialogs exist, so no dialog window stays attached to a
        // destroyed activity.
        if(mSuccessDialog!=null){
            mSuccessDialog.dismiss();
        }
        if(mFailureDialog!=null){
            mFailureDialog.dismiss();
        }
    }

    /**
     * No custom transition: the null type here goes with false from isCustomPendingTransition.
     */
    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }
}
