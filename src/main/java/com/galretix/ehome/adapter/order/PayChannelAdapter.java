/*
 * Draws payment channel rows with an icon, a title, a description and a selected or unselected
 * marker. One row at a time is marked; checkedPosi tracks it, and setCheckedPosi changes it and
 * redraws the list. The icon and title come from the channel itself when it has an image URL,
 * otherwise from its image list.
 */
package com.galretix.ehome.adapter.order;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.PayChannelListModel;

import java.util.List;

public class PayChannelAdapter extends MyBaseAdapter<PayChannelListModel> {

    /**
     * Starts at 0, so the first row is shown selected before the user picks anything.
     */
    private int checkedPosi = 0;

    public PayChannelAdapter(Context context, int layoutResId, List<PayChannelListModel> list) {
        super(context, layoutResId, list);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, PayChannelListModel item) {
        ImageView ivIcon = (ImageView) viewHolder.getView(R.id.pay_icon);
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            viewHolder.setTextView(R.id.pay_title, item.getPaymentChannelName());
            Glide.with(getContext()).load(item.getImageUrl()).into(ivIcon);
        } else {
            // Only the first image entry with mobileOSType 2 is used, and the loop breaks on it
            // even when its URL is empty, in which case neither title nor icon is set. A null list
            // falls back to the channel's own name with no icon.
            if (item.getImgList() != null) {
                for (int i = 0; i < item.getImgList().size(); i++) {
                    if (item.getImgList().get(i).getMobileOSType() == 2) {
                        if (!TextUtils.isEmpty(item.getImgList().get(i).getImageUrl())) {
                            viewHolder.setTextView(R.id.pay_title, item.getImgList().get(i).getPaymentChannelName());
                            Glide.with(getContext()).load(item.getImgList().get(i).getImageUrl()).into(ivIcon);
                        }
                        break;
                    }
                }
            } else {
                viewHolder.setTextView(R.id.pay_title, item.getPaymentChannelName());
            }

        }

        viewHolder.setTextView(R.id.pay_desc, item.getDescription());
        // Compared against the holder's position, so every bind re-evaluates which row shows the
        // selected image.
        if (checkedPosi == viewHolder.getPosition()) {
            viewHolder.setResNorImg(R.id.status_iv, R.drawable.pay_selected_icon);
        } else {
            viewHolder.setResNorImg(R.id.status_iv, R.drawable.pay_unselect_icon);
        }
    }

    public int getCheckedPosi() {
        return checkedPosi;
    }

    public void setCheckedPosi(int checkedPosi) {
        this.checkedPosi = checkedPosi;
        notifyDataSetChanged();
    }
}
