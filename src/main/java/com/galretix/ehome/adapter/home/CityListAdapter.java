package com.galretix.ehome.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galretix.ehome.R;
import com.galretix.ehome.model.LocateState;
import com.galretix.ehome.model.NewCityModel;
import com.galretix.ehome.utils.PinyinUtils;

import java.util.HashMap;
import java.util.List;

/**
 * All open cities in one list. Row 0 is the location row: the caller puts a placeholder entry at
 * index 0 of the list, and the row shows the location state instead of that entry. Every other
 * row shows a city, headed by its letter when it is the first city of that letter.
 */
public class CityListAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_COUNT = 2;
    private static final int TYPE_LOCATE = 0;
    private static final int TYPE_CITY = 1;

    private Context mContext;
    private LayoutInflater inflater;
    private List<NewCityModel.OpenCityListBean.CityModelListBean> mCities;
    /**
     * Letter to position of the first city with that letter; the location row is "定位".
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<>();
    private OnCityClickListener onCityClickListener;
    private int locateState = LocateState.LOCATING;
    private String locatedCity;

    /**
     * hotCities is accepted for a hot-city section that this list does not draw; callers pass
     * null.
     */
    public CityListAdapter(Context mContext, List<NewCityModel.OpenCityListBean.CityModelListBean> mCities,
                           List<NewCityModel.HotCityListBean> hotCities) {
        this.mContext = mContext;
        this.mCities = mCities;
        this.inflater = LayoutInflater.from(mContext);
        refreshIndex();
    }

    /**
     * Rebuilds the letter index from the current list. Call it after changing the list.
     */
    public void refreshIndex() {
        letterIndexes.clear();
        if (mCities == null) {
            return;
        }
        String previous = null;
        for (int i = 0; i < mCities.size(); i++) {
            String letter = PinyinUtils.getFirstLetter(mCities.get(i).getFullPinYin());
            if (!TextUtils.equals(letter, previous)) {
                letterIndexes.put(letter, i);
                previous = letter;
            }
        }
    }

    /**
     * Position of the first city with this letter, or -1 when no city has it.
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    /**
     * state is one of the LocateState codes; city is the located city name for SUCCESS.
     */
    public void updateLocateState(int state, String city) {
        this.locateState = state;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_LOCATE : TYPE_CITY;
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public NewCityModel.OpenCityListBean.CityModelListBean getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_LOCATE) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_city_locate, parent, false);
            }
            TextView state = view.findViewById(R.id.tv_located_city);
            switch (locateState) {
                case LocateState.SUCCESS:
                    state.setText(locatedCity);
                    break;
                case LocateState.FAILED:
                    state.setText("定位失败，点击重试");
                    break;
                default:
                    state.setText("正在定位...");
                    break;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCityClickListener == null) {
                        return;
                    }
                    if (locateState == LocateState.FAILED) {
                        onCityClickListener.onLocateClick();
                    } else if (locateState == LocateState.SUCCESS) {
                        // The located city is chosen through the open-city entry of that name;
                        // null when the city is not open.
                        onCityClickListener.onCityClick(findCity(locatedCity));
                    }
                }
            });
            return view;
        }

        CityViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_city_listview, parent, false);
            holder = new CityViewHolder();
            holder.letter = view.findViewById(R.id.tv_item_city_listview_letter);
            holder.name = view.findViewById(R.id.tv_item_city_listview_name);
            view.setTag(holder);
        } else {
            holder = (CityViewHolder) view.getTag();
        }
        final NewCityModel.OpenCityListBean.CityModelListBean city = mCities.get(position);
        holder.name.setText(city.getRegionName());
        String current = PinyinUtils.getFirstLetter(city.getFullPinYin());
        String previous = PinyinUtils.getFirstLetter(mCities.get(position - 1).getFullPinYin());
        if (!TextUtils.equals(current, previous)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(current);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCityClickListener != null) {
                    onCityClickListener.onCityClick(city);
                }
            }
        });
        return view;
    }

    /**
     * The first city after the location row whose name and the given name contain one another.
     */
    private NewCityModel.OpenCityListBean.CityModelListBean findCity(String name) {
        if (TextUtils.isEmpty(name) || mCities == null) {
            return null;
        }
        for (int i = 1; i < mCities.size(); i++) {
            String regionName = mCities.get(i).getRegionName();
            if (!TextUtils.isEmpty(regionName) && (regionName.contains(name) || name.contains(regionName))) {
                return mCities.get(i);
            }
        }
        return null;
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.onCityClickListener = listener;
    }

    public static class CityViewHolder {
        TextView letter;
        TextView name;
    }

    public interface OnCityClickListener {
        void onCityClick(NewCityModel.OpenCityListBean.CityModelListBean city);

        void onLocateClick();
    }
}
