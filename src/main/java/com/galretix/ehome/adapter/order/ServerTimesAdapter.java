/*
 * Lists the service time slots the user has chosen, each shown as a weekday label and a start-end
 * range with a delete icon. A delete tap reports the row position through the listener set by
 * setOnServerTimeCheckedDelListener. Until that listener is set, taps are ignored.
 */
package com.galretix.ehome.adapter.order;

import android.content.Context;
import android.view.View;

import com.ehome.baselibrary.baseadapter.BaseViewHolder;
import com.ehome.baselibrary.baseadapter.MyBaseAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.model.ServerTimeCheckedModel;

import java.util.List;

public class ServerTimesAdapter extends MyBaseAdapter<ServerTimeCheckedModel> {
    private OnServerTimeCheckedDelListener mOnServerTimeCheckedDelListener;

    public ServerTimesAdapter(Context context, int layoutId, List<ServerTimeCheckedModel> list) {
        super(context, layoutId, list);
    }

    public void setOnServerTimeCheckedDelListener(OnServerTimeCheckedDelListener onServerTimeCheckedDelListener) {
        mOnServerTimeCheckedDelListener = onServerTimeCheckedDelListener;
    }

    @Override
    public void setConvert(final BaseViewHolder viewHolder, final ServerTimeCheckedModel item) {
        StringBuilder timeSB = new StringBuilder();
        // Maps English weekday names to short Chinese labels. Any other name appends nothing, so
        // the text starts with the space, and a null weekDay throws NullPointerException from the
        // string switch.
        switch (item.getWeekDay()) {
            case "Monday":
                timeSB.append("周一");
                break;
            case "Tuesday":
                timeSB.append("周二");
                break;
            case "Wednesday":
                timeSB.append("周三");
                break;
            case "Thursday":
                timeSB.append("周四");
                break;
            case "Friday":
                timeSB.append("周五");
                break;
            case "Saturday":
                timeSB.append("周六");
                break;
            case "Sunday":
                timeSB.append("周日");
                break;
        }
        // For example, Monday with 08:00 and 10:00 gives 周一 08:00-10:00.
        timeSB.append(" ").append(item.getStartTime()).append("-").append(item.getEndTime());
        viewHolder.setTextView(R.id.server_time_tv, timeSB.toString());
        viewHolder.getView(R.id.server_time_del_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnServerTimeCheckedDelListener != null) {
                    // The holder's position at tap time, not a captured index, identifies which
                    // slot to remove.
                    mOnServerTimeCheckedDelListener.onTimeDel(viewHolder.getPosition());
                }
            }
        });
    }

    public interface OnServerTimeCheckedDelListener {
        public void onTimeDel(int position);
    }
}
