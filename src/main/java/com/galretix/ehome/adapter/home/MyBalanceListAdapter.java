/*
 * Binds balance records to rows: each entity's amount, time and consumption name go into three
 * text views of the item layout given to the constructor.
 */
package com.galretix.ehome.adapter.home;

import android.content.Context;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.MyBalanceModel;

import java.util.List;

/**
 *  我的余额列表Adapter
 */

public class MyBalanceListAdapter extends MyBaseAdapter<MyBalanceModel.RecordsListBean.ModelListEntity> {
    /**
     * itemResource must contain AmountOfMoney_tv, IncomeTime_tv and BalanceOrderName_tv, the ids
     * written in setConvert.
     */
    public MyBalanceListAdapter(Context context, int itemResource, List<MyBalanceModel.RecordsListBean.ModelListEntity> lists) {
        super(context, itemResource, lists);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, MyBalanceModel.RecordsListBean.ModelListEntity modelListEntity) {

        viewHolder.setTextView(R.id.AmountOfMoney_tv,modelListEntity.getAmountOfMoney());
        viewHolder.setTextView(R.id.IncomeTime_tv,modelListEntity.getIncomeTime());
        // The name column comes from getConsumptionName, the same getter the consumption list
        // uses.
        viewHolder.setTextView(R.id.BalanceOrderName_tv,modelListEntity.getConsumptionName());

    }
}
