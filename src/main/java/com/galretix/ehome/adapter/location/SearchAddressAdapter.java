/*
 * Shows each Baidu PoiInfo search result as a row with its name and address.
 */
package com.galretix.ehome.adapter.location;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;

import java.util.List;

/**
 * 描述：    地址搜索页面Adapter
 */
public class SearchAddressAdapter extends MyBaseAdapter<PoiInfo> {

    public SearchAddressAdapter(Context context, int layoutId, List<PoiInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void setConvert(BaseViewHolder holder, PoiInfo poiInfo) {
        // Reads the PoiInfo public fields directly; the bind matches NearAddressAdapter's.
        holder.setTextView(R.id.item_address_name_tv, poiInfo.name);
        holder.setTextView(R.id.item_address_detail_tv, poiInfo.address);
    }
}
