/*
 * Binds points records into rows. The points value is shown with two decimals: in red with a plus
 * sign when it is zero or positive, and in grey when it is negative. Each row also shows the
 * record time and a source name. convertToInt is a standalone static helper that turns any object
 * into an int, with a fallback value.
 */
package com.galretix.ehome.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.MyPointsModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class MyPointsListAdapter extends MyBaseAdapter<MyPointsModel.PointsModelListBean.ModelListEntity> {
    public MyPointsListAdapter(Context context, int itemResource, List<MyPointsModel.PointsModelListBean.ModelListEntity> lists) {
        super(context, itemResource, lists);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, MyPointsModel.PointsModelListBean.ModelListEntity modelListEntity) {

        // signum below tests the sign of this value.
        BigDecimal points = new BigDecimal(modelListEntity.getPoints());
        DecimalFormat df = new DecimalFormat("0.00");

        TextView mPoints_tv = (TextView) viewHolder.getView(R.id.AmountOfMoney_tv);

        // Zero counts as a gain. For example, 0 shows as "+0.00" in red and 12.5 as "+12.50",
        // while -3.1 shows as "-3.10" in grey.
        if (points.signum() >= 0) {
            mPoints_tv.setTextColor(Color.parseColor("#FC0505"));
            // The value is rounded half up to two places, and the "0.00" pattern then pads it, so
            // 7 gives "7.00".
            mPoints_tv.setText("+" + df.format(points.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));

        } else {
            mPoints_tv.setTextColor(Color.parseColor("#4f4f4f"));
            mPoints_tv.setText(df.format(points.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        }

        viewHolder.setTextView(R.id.IncomeTime_tv, modelListEntity.getRecordDateTime());
        // A null or empty source name falls back to the fixed label "签到赚积分".
        viewHolder.setTextView(R.id.BalanceOrderName_tv, TextUtils.isEmpty(modelListEntity.getPointsSourceName()) ? "签到赚积分" : modelListEntity.getPointsSourceName());

    }

    /**
     * Returns defaultValue for null or blank input and for anything that neither parser reads. A
     * non-integer goes through Double and truncates toward zero, e.g. "3.9" gives 3 and "-2.7"
     * gives -2.
     */
    public static final int convertToInt(Object obj, int defaultValue) {
        if (obj == null || "".equals(obj.toString().trim())) {
            return defaultValue;
        }
        int result;
        try {
            // Integer.valueOf rejects surrounding spaces and decimals. " 5 " fails here but gives
            // 5 on the Double path, because Double.valueOf trims whitespace.
            result = Integer.valueOf(obj.toString());
            return result;
        } catch (Exception e) {
            try {
                // intValue saturates, so "1e10" gives 2147483647 and "NaN" gives 0.
                result = Double.valueOf(obj.toString()).intValue();
                return result;
            } catch (Exception e2) {
                return defaultValue;
            }
        }
    }
}
