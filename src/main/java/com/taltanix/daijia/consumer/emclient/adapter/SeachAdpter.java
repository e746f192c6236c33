/*
 * Shows search results in the platform's two-line list item: the place name on the first line and
 * its address on the second. The list given to the constructor is kept as is and read by position.
 * Rows are reused through convertView, without a view holder.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * The places found by a search: each row shows the place's name and address.
 */
public class SeachAdpter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<PoiInfo> poiInfos;

    public SeachAdpter(Context context, List<PoiInfo> poiInfos) {
        this.inflater = LayoutInflater.from(context);
        this.poiInfos = poiInfos;
    }

    @Override
    public int getCount() {
        return poiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return poiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // android.R.layout.simple_list_item_2 supplies the text1 and text2 views read below;
            // inflating with attachToRoot false lets the list view attach the row itself.
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PoiInfo poiInfo = poiInfos.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(poiInfo.name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(poiInfo.address);
        return convertView;
    }
}
