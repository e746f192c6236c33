/*
 * Offers a fixed set of service type labels and lets one be marked as chosen. The constructor
 * inflates one view per label up front. getView always returns that same view for a position and
 * ignores convertView, so styling applied by singleChoice stays with its label.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务类型适配器
 */
public class ServiceTypeAdapter extends BaseAdapter {

    Context context;
    String[] types;
    List<View> views;

    public ServiceTypeAdapter(Context context, String[] types) {
        this.context = context;
        this.types = types;
        views = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_service_type, null);
            TextView tv = (TextView) v.findViewById(R.id.service_type);
            tv.setText(types[i]);
            views.add(v);
        }
    }

    @Override
    public int getCount() {
        return types.length;
    }

    /**
     * Returns the stored view, not the label string.
     */
    @Override
    public Object getItem(int i) {
        return views.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return views.get(i);
    }

    /**
     * Resets every label to a white background and grey text, then marks only the given index with
     * the orange stroke and text. The index must be within the types array, or the get throws
     * after all labels have been reset.
     */
    public void singleChoice(int index) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).findViewById(R.id.service_type).setBackgroundResource(R.drawable.corners_white);
            ((TextView)views.get(i).findViewById(R.id.service_type)).setTextColor(context.getResources().getColor(R.color.gray));
        }
        views.get(index).findViewById(R.id.service_type).setBackgroundResource(R.drawable.corners_stoke_orange);
        ((TextView)views.get(index).findViewById(R.id.service_type)).setTextColor(context.getResources().getColor(R.color.orange));
        notifyDataSetChanged();
    }
}
