/*
 * Shows each Baidu map PoiInfo result as a row with its name and address, read straight from the
 * public fields.
 */
package com.galretix.ehome.adapter.location;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;

import java.util.List;

/**
 * 服务地址选择页面 Adapter
 */
public class NearAddressAdapter extends MyBaseAdapter<PoiInfo> {

    public NearAddressAdapter(Context context, int layoutId, List<PoiInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, PoiInfo poiInfo) {
        // Takes no click or selection state; the rows only display.
        holder.setTextView(R.id.item_address_name_tv, poiInfo.name);
        holder.setTextView(R.id.item_address_detail_tv, poiInfo.address);
    }

}
