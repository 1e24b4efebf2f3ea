/*
 * Binds consumption records into rows in the same way as the balance list, writing the same three
 * view ids, so one item layout can serve both lists.
 */
package com.galretix.ehome.adapter.home;

import android.content.Context;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.ConsumptionsModel;

import java.util.List;

public class MyConsumptionListAdapter extends MyBaseAdapter<ConsumptionsModel.RecordsListBean.ModelListBean> {
    /**
     * itemResource must contain AmountOfMoney_tv, IncomeTime_tv and BalanceOrderName_tv, the ids
     * written in setConvert.
     */
    public MyConsumptionListAdapter(Context context, int itemResource, List<ConsumptionsModel.RecordsListBean.ModelListBean> lists) {
        super(context, itemResource, lists);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, ConsumptionsModel.RecordsListBean.ModelListBean modelListEntity) {
        viewHolder.setTextView(R.id.AmountOfMoney_tv,modelListEntity.getAmountOfMoney());
        viewHolder.setTextView(R.id.IncomeTime_tv,modelListEntity.getIncomeTime());
        viewHolder.setTextView(R.id.BalanceOrderName_tv,modelListEntity.getConsumptionName());
    }
}
