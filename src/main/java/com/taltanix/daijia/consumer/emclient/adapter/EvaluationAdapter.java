/*
 * Shows evaluations as list rows, each with the time it was made, its text and a five-star rating.
 * setList swaps in a new list and redraws. getView reuses row views through a ViewHolder kept in
 * the view tag, then sets the time, text and stars for the row at that index.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.EvaluationInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EvaluationAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<EvaluationInfo> evaluationInfos;

    public EvaluationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        evaluationInfos = new ArrayList<EvaluationInfo>();
    }

    /**
     * Keeps the caller's list by reference; passing null makes the next getCount call throw.
     */
    public void setList(List<EvaluationInfo> infos) {
        evaluationInfos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return evaluationInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // An index outside the list throws from List.get.
        return evaluationInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The holder is created only with a newly inflated row and stored in its tag, so recycled
        // rows skip the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_evaluation, null);
            holder = new ViewHolder();

            holder.evaluation_time = (TextView) view.findViewById(R.id.evaluation_time);
            holder.eva_content = (TextView) view.findViewById(R.id.eva_content);
            holder.detail_driver_star_01 = (ImageView) view.findViewById(R.id.detail_driver_star_01);
            holder.detail_driver_star_02 = (ImageView) view.findViewById(R.id.detail_driver_star_02);
            holder.detail_driver_star_03 = (ImageView) view.findViewById(R.id.detail_driver_star_03);
            holder.detail_driver_star_04 = (ImageView) view.findViewById(R.id.detail_driver_star_04);
            holder.detail_driver_star_05 = (ImageView) view.findViewById(R.id.detail_driver_star_05);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        EvaluationInfo evaluationInfo = evaluationInfos.get(i);
        // created is taken as milliseconds since the epoch, which is what java.util.Date expects.
        long created = evaluationInfo.created;
        Date date = new Date(created);
        // A new formatter is built for each row; it uses the device's default time zone with the
        // pattern yyyy-MM-dd HH:mm.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
        String time = format.format(date);
        if (!TextUtils.isEmpty(time)) {
            holder.evaluation_time.setText(time);
        } else {
            holder.evaluation_time.setText("");
        }
        // Null or empty content clears the text, so a recycled row never keeps an earlier
        // evaluation's text.
        if (!TextUtils.isEmpty(evaluationInfo.content)) {
            holder.eva_content.setText(evaluationInfo.content);
        } else {
            holder.eva_content.setText("");
        }

        ImageView[] starts = new ImageView[]{holder.detail_driver_star_01, holder.detail_driver_star_02,holder.detail_driver_star_03, holder.detail_driver_star_04, holder.detail_driver_star_05};
        // A recycled row first gets all five stars empty again.
        for (ImageView start : starts) {
            start.setImageResource(R.drawable.list_empty_start);
        }
        // Example: 4.5 gives bright stars at indexes 0 to 3, and since 0.5 is at least 0.5 the
        // fifth star shows the half drawable. A rating of 2.2 gives two bright stars, and the
        // other three stay empty from the reset above.
        Double starLevel = evaluationInfo.starLevel;
        if (starLevel != null) {
            // A 0 rating empties all five stars, as the driver pager does.
            if (starLevel == 0) {
                holder.detail_driver_star_01.setImageResource(R.drawable.list_empty_start);
                holder.detail_driver_star_02.setImageResource(R.drawable.list_empty_start);
                holder.detail_driver_star_03.setImageResource(R.drawable.list_empty_start);
                holder.detail_driver_star_04.setImageResource(R.drawable.list_empty_start);
                holder.detail_driver_star_05.setImageResource(R.drawable.list_empty_start);
            }
            int star = starLevel.intValue();
            for (int j = 0; j < star; j++) {
                starts[j].setImageResource(R.drawable.map_info_bright_star);
            }

            if (starLevel - star >= 0.5) {
                starts[star].setImageResource(R.drawable.map_info_ban_star);
            }

        }
        return view;
    }

    final class ViewHolder {
        public TextView evaluation_time;
        public TextView eva_content;
        public ImageView detail_driver_star_01;
        public ImageView detail_driver_star_02;
        public ImageView detail_driver_star_03;
        public ImageView detail_driver_star_04;
        public ImageView detail_driver_star_05;

    }

}
