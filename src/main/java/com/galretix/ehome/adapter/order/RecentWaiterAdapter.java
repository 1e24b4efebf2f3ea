/*
 * Binds the staff members who recently served the user into rows showing region, age and distance,
 * name, service count and a photo loaded by Glide. Taps on the booking button and on the row are
 * forwarded by position to a WaiterListAdapter.OnMoreIvClickListener. A tap on the photo opens an
 * ImagePreview of it inside the adapter.
 */
package com.galretix.ehome.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.adapter.serviceitem.WaiterListAdapter;
import com.galretix.ehome.model.WaiterModel;

import java.text.DecimalFormat;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * @desc 最近服务服务人员列表adapter
 */

public class RecentWaiterAdapter extends MyBaseAdapter<WaiterModel.ModelListEntity> {
    private WaiterListAdapter.OnMoreIvClickListener listener;

    public RecentWaiterAdapter(Context context, int layoutId, List<WaiterModel.ModelListEntity> list,
                               WaiterListAdapter.OnMoreIvClickListener listener) {
        super(context, layoutId, list);
        this.listener = listener;
    }

    @Override
    public void setConvert(final BaseViewHolder viewHolder, final WaiterModel.ModelListEntity item) {
        // The pattern keeps at least one integer digit and exactly two decimals, so a distance of
        // 3.456 shows as 3.46Km and 0.5 shows as 0.50Km.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        viewHolder.setTextView(R.id.age_tv,
                item.getServiceRegion() + "  " + item.getAge() + "岁  " + decimalFormat.format(item.getDistance()) + "Km");
        viewHolder.setTextView(R.id.waiter_name_tv, item.getEmployeeName());
        viewHolder.setTextView(R.id.count_tv, "服务:" + item.getServiceCount() + "次");
        // The image is decoded at 50dp converted to pixels for the screen. The same default
        // drawable covers both loading and a failed or missing URL.
        Glide.with(getContext()).load(item.getEmployeeImageUrl())
                .apply(new RequestOptions().override(AutoSizeUtils.dp2px(getContext(), 50))
                        .placeholder(R.drawable.default_ayi_pic).error(R.drawable.default_ayi_pic))
                .into((ImageView) viewHolder.getView(R.id.head_iv));

        // The star marker is always hidden in this list.
        viewHolder.getView(R.id.star_iv).setVisibility(View.GONE);

        //预约方式
        Button waiterMoreIv = (Button) viewHolder.getView(R.id.waiter_more_iv);
        // When isNonReservationReason is true, the button is labelled for booking; when false, it
        // is labelled for viewing why booking is not possible. The same click callback fires in
        // both cases.
        if (item.isNonReservationReason()) {
            waiterMoreIv.setText("预约");
        } else {
            waiterMoreIv.setText("不可预约原因");
        }
        //预约按钮
        viewHolder.getView(R.id.waiter_more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreIvClick(viewHolder.getPosition());
                }
            }
        });
        //item
        viewHolder.getView(R.id.item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder.getPosition());
                }
            }
        });
        //头像
        viewHolder.getView(R.id.head_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the preview for a null or empty URL, since there would be no image to
                // show.
                if (!TextUtils.isEmpty(item.getEmployeeImageUrl())) {
                    ImagePreview.getInstance().setContext(getContext()).setFolderName("Ehome/imgs")
                            .setImage(item.getEmployeeImageUrl()).start();
                }
            }
        });
    }

    public interface OnMoreIvClickListener {
        public void onMoreIvClick(int position);

        public void onItemClick(int position);
    }
}
