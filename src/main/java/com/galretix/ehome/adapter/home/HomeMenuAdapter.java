/*
 * Fills a menu grid or list with one cell per module entry, each showing an icon loaded through
 * Glide and the entry's name. getCount treats a null list as empty. getView keeps the two child
 * views in a Holder stored as the cell's tag, so a recycled cell skips the findViewById lookups.
 */
package com.galretix.ehome.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ehome.baselibrary.utils.ScreenUtils;
import com.galretix.ehome.R;
import com.galretix.ehome.model.HomeMenuModel;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomeMenuModel.ModuleBean> mLists;

    public HomeMenuAdapter(Context context, List<HomeMenuModel.ModuleBean> models) {
        this.mContext = context;
        this.mLists = models;
    }

    @Override
    public int getCount() {
        // A null list shows as zero cells instead of throwing.
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public HomeMenuModel.ModuleBean getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // convertView is null only for a brand-new cell; recycled cells already carry the Holder
        // set as their tag below.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_menu_item, null);
            holder.menu_iv = convertView.findViewById(R.id.menu_iv);
            holder.menu_tv = convertView.findViewById(R.id.menu_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The image is requested at 50 by 50 dp, with both sides converted by ScreenUtils.dp2px
        // for the current screen.
        Glide.with(mContext).load(mLists.get(position).getServiceItemImageUrl())
                .apply(new RequestOptions().override(ScreenUtils.dp2px(mContext, 50.0F), ScreenUtils.dp2px(mContext, 50.0F)))
                .into(holder.menu_iv);
        holder.menu_tv.setText(mLists.get(position).getServiceItemName());
        return convertView;
    }

    /**
     * Holds a cell's icon and label views.
     */
    private static class Holder {
        ImageView menu_iv;
        TextView menu_tv;
    }
}
