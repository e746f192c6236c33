/*
 * Builds the event list rows in code: a picture of fixed height above a line with the event's
 * first and last day. setList replaces the list and redraws. getView reuses a recycled row's
 * ViewHolder, which besides its two views keeps the pending image request for that row. A row
 * moved to a new event therefore drops the old request and picture before asking for the new one,
 * through a Volley ImageLoader with a BitmapCache.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.data.Event;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表adapter: each row shows the event's picture and the days it runs. getItem returns the
 * Event, whose link EventActivity opens.
 */
public class EventAdapter extends BaseAdapter {
    private Context context;
    private List<Event> events;
    private ImageLoader imageLoader;

    public EventAdapter(Context context) {
        this.context = context;
        events = new ArrayList<Event>();
        // One request queue per adapter, made when the adapter is.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
    }

    public void setList(List<Event> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        return events.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = Utils.dp2px(10, context);
            row.setPadding(pad, pad, pad, pad);
            ViewHolder holder = new ViewHolder();
            holder.image = new ImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setAdjustViewBounds(true);
            holder.time = new TextView(context);
            holder.time.setTextColor(Color.GRAY);
            holder.time.setTextSize(12);
            row.addView(holder.image, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(140, context)));
            row.addView(holder.time);
            row.setTag(holder);
            convertView = row;
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Event event = events.get(i);
        // A recycled row may still be waiting for the previous event's picture; cancelling it
        // keeps that late image from landing on this row.
        if (holder.request != null) {
            holder.request.cancelRequest();
            holder.request = null;
        }
        // Cleared first so the old picture is not shown while the new one loads, and so an event
        // whose address is skipped below shows nothing.
        holder.image.setImageDrawable(null);
        // Only an address that passes StringUtils.isNotBlank is requested; otherwise
        // holder.request stays null, which the check above relies on when the row is reused.
        if (StringUtils.isNotBlank(event.centreActivityImage)) {
            holder.request = imageLoader.get(event.centreActivityImage,
                    ImageLoader.getImageListener(holder.image, 0, 0));
        }
        // Both ends use a day-only pattern, so the time of day is not shown.
        holder.time.setText("活动时间：" + DateFormatUtils.format(event.start, "yyyy-MM-dd")
                + " 至 " + DateFormatUtils.format(event.end, "yyyy-MM-dd"));
        return convertView;
    }

    final class ViewHolder {
        ImageView image;
        TextView time;
        ImageLoader.ImageContainer request;
    }
}
