/*
 * Feeds a list view with notices, one vertical row per notice, holding the notice text above its
 * creation time. setList swaps in the caller's list and asks the view to redraw. getView builds a
 * row in code only when no recycled row is offered. It keeps the row's two text views in a
 * ViewHolder stored as the row's tag, then fills them from the notice at that position.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.data.ActiveNoticeInfo;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表adapter: each row shows the notice text and the time it was created.
 */
public class ActiveNoticeAdapter extends BaseAdapter {
    private Context context;
    private List<ActiveNoticeInfo> notices;

    public ActiveNoticeAdapter(Context context) {
        this.context = context;
        // Starts with an empty list, so getCount is 0 until setList is called.
        notices = new ArrayList<ActiveNoticeInfo>();
    }

    public void setList(List<ActiveNoticeInfo> notices) {
        // Keeps the caller's list object itself; without the notifyDataSetChanged call below, the
        // list view would go on showing the old rows.
        this.notices = notices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        return notices.get(i);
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
            int pad = Utils.dp2px(12, context);
            row.setPadding(pad, pad, pad, pad);
            ViewHolder holder = new ViewHolder();
            holder.content = new TextView(context);
            holder.content.setTextColor(Color.BLACK);
            holder.content.setTextSize(15);
            holder.time = new TextView(context);
            holder.time.setTextColor(Color.GRAY);
            holder.time.setTextSize(12);
            row.addView(holder.content);
            row.addView(holder.time);
            row.setTag(holder);
            convertView = row;
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ActiveNoticeInfo notice = notices.get(i);
        holder.content.setText(notice.content);
        // A created value of 0 counts as no time and leaves the line empty; setText still runs so
        // a recycled row does not keep the previous notice's time.
        holder.time.setText(notice.created == 0 ? "" : DateFormatUtils.format(notice.created, "yyyy-MM-dd HH:mm"));
        return convertView;
    }

    final class ViewHolder {
        TextView content;
        TextView time;
    }
}
