/*
 * Lists the addresses held in a list of JingInfo entries, one text row for each entry. setList
 * swaps in a new list and redraws it. getView reuses rows through a ViewHolder kept in the view
 * tag and shows only the address.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.JingInfo;

import java.util.ArrayList;
import java.util.List;

public class FreightOrderJingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<JingInfo> jingInfos;

    public FreightOrderJingAdapter(Context context) {
        this.jingInfos = new ArrayList<JingInfo>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference; later changes to that list show only after another
     * notifyDataSetChanged.
     */
    public void setList(List<JingInfo> infos) {
        jingInfos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jingInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return jingInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The holder is built only for a newly inflated row, so recycled rows reuse the stored
        // TextView lookup.
        if (view == null) {
            view   = inflater.inflate(R.layout.item_freight_aa, null);
            holder = new ViewHolder();
            holder.jingPlace = (TextView) view.findViewById(R.id.jing_place);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JingInfo jingInfo = jingInfos.get(i);
        // setTextSize(float) takes scaled pixels, so 15 follows the user's font-size setting.
        holder.jingPlace.setTextSize(15);
        // A null address shows as empty text, and every bind overwrites what a recycled row
        // showed.
        holder.jingPlace.setText(jingInfo.address);

        return view;
    }

    class ViewHolder {
        TextView jingPlace;
    }

}
