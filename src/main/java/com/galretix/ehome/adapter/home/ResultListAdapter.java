/*
 * Lists cities by region name. changeData adopts the new list when none is held; otherwise it
 * clears and refills the held list, which is the same object the constructor received. It then
 * calls notifyDataSetChanged so the view redraws.
 */
package com.galretix.ehome.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galretix.ehome.R;
import com.galretix.ehome.model.NewCityModel;

import java.util.List;

public class ResultListAdapter extends BaseAdapter {

    private List<NewCityModel.OpenCityListBean.CityModelListBean> mCities;
    private Context mContext;

    public ResultListAdapter(Context mContext, List<NewCityModel.OpenCityListBean.CityModelListBean> datas) {
        this.mCities = datas;
        this.mContext = mContext;
    }

    /**
     * 更新数据的方法
     *
     * @param mCities 新的城市列表
     */
    public void changeData(List<NewCityModel.OpenCityListBean.CityModelListBean> mCities) {
        // When a list is held, it is mutated in place. Passing the held list itself leaves it
        // empty, because clear runs before addAll copies from it.
        if (this.mCities == null) {
            this.mCities = mCities;
        } else {
            this.mCities.clear();
            this.mCities.addAll(mCities);
        }
        // Makes the view read getCount again and rebind the rows that are visible.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public NewCityModel.OpenCityListBean.CityModelListBean getItem(int position) {
        // A null list gives a null item; a position out of range still throws.
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ResultViewHolder holder = null;
        if (view == null) {
            // Inflating against the parent with attachToRoot false keeps the layout params of the
            // row without attaching it here.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_listview, viewGroup, false);
            holder = new ResultViewHolder();
            holder.name = view.findViewById(R.id.tv_item_result_listview_name);
            view.setTag(holder);
        } else {
            holder = (ResultViewHolder) view.getTag();
        }
        // Only the region name is shown.
        holder.name.setText(mCities.get(position).getRegionName());
        return view;
    }

    /**
     * 新定义的一个ViewHolder
     */
    public static class ResultViewHolder {
        /**
         * The row's name label, looked up once per inflated row.
         */
        TextView name;
    }
}
