package com.galretix.ehome.adapter.serviceitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.WaiterModel;

import java.text.DecimalFormat;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Staff list of the waiter pickers. Each row shows photo, name, region, age, distance, star level
 * and service count. A tap on the row reports onItemClick (details) and a tap on the button
 * reports onMoreIvClick (choose this waiter); a tap on the photo previews it.
 */
public class WaiterListAdapter extends MyBaseAdapter<WaiterModel.ModelListEntity> {

    private OnMoreIvClickListener listener;

    public WaiterListAdapter(Context context, int layoutId, List<WaiterModel.ModelListEntity> list,
                             OnMoreIvClickListener listener) {
        super(context, layoutId, list);
        this.listener = listener;
    }

    @Override
    public void setConvert(final BaseViewHolder viewHolder, final WaiterModel.ModelListEntity item) {
        // Always two decimals: 3.456 becomes "3.46" and 0.5 becomes "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        viewHolder.setTextView(R.id.age_tv,
                item.getServiceRegion() + "  " + item.getAge() + "岁  " + decimalFormat.format(item.getDistance()) + "Km");
        viewHolder.setTextView(R.id.waiter_name_tv, item.getEmployeeName());
        viewHolder.setTextView(R.id.count_tv, "服务:" + item.getServiceCount() + "次");
        Glide.with(getContext()).load(item.getEmployeeImageUrl())
                .apply(new RequestOptions().override(AutoSizeUtils.dp2px(getContext(), 50))
                        .placeholder(R.drawable.default_ayi_pic).error(R.drawable.default_ayi_pic))
                .into((ImageView) viewHolder.getView(R.id.head_iv));

        // Only levels 3 to 6 have a star icon; any other level hides it.
        ImageView star_iv = (ImageView) viewHolder.getView(R.id.star_iv);
        int starRes = 0;
        switch (item.getStarLevel()) {
            case 3:
                starRes = R.drawable.three_star_icon;
                break;
            case 4:
                starRes = R.drawable.four_star_icon;
                break;
            case 5:
                starRes = R.drawable.five_star_icon;
                break;
            case 6:
                starRes = R.drawable.six_star_icon;
                break;
        }
        if (starRes != 0) {
            star_iv.setVisibility(View.VISIBLE);
            star_iv.setImageResource(starRes);
        } else {
            star_iv.setVisibility(View.GONE);
        }

        // Every listed waiter can be booked, so the button always reads "预约".
        ((TextView) viewHolder.getView(R.id.waiter_more_iv)).setText("预约");
        viewHolder.getView(R.id.waiter_more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreIvClick(viewHolder.getPosition());
                }
            }
        });
        viewHolder.getView(R.id.item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(viewHolder.getPosition());
                }
            }
        });
        viewHolder.getView(R.id.head_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview opens only when there is an image URL.
                if (!TextUtils.isEmpty(item.getEmployeeImageUrl())) {
                    ImagePreview.getInstance().setContext(getContext()).setFolderName("Ehome/imgs")
                            .setImage(item.getEmployeeImageUrl()).start();
                }
            }
        });
    }

    /**
     * Both callbacks get the row position in the adapter's list.
     */
    public interface OnMoreIvClickListener {
        void onItemClick(int position);

        void onMoreIvClick(int position);
    }
}
