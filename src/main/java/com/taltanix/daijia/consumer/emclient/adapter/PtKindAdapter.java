/*
 * Shows the errand types as centred labels in cells built in code rather than inflated, with one
 * selected entry drawn in orange. setList replaces the data without redrawing, while
 * setSelectIndex stores the selection and redraws. getView colours each label against that
 * selection.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.PaotuiType;

import java.util.ArrayList;
import java.util.List;

// 跑腿的种类

public class PtKindAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PaotuiType> ptKinds = new ArrayList<PaotuiType>();
    /**
     * Defaults to 0, so the first entry is drawn as selected until setSelectIndex is called; an
     * index outside the list highlights nothing.
     */
    private int selectIndex;
    private Context context;

    public PtKindAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so the new types appear only after the next redraw, for
     * example one triggered by setSelectIndex.
     */
    public void setList(List<PaotuiType> types) {
        this.ptKinds = types;
    }

    @Override
    public int getCount() {
        return ptKinds.size();
    }

    @Override
    public Object getItem(int position) {
        return ptKinds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Each cell is a third of the screen width wide and a sixth of it high, so a
            // 1080-pixel-wide display gives 360 by 180 cells.
            RelativeLayout rl = new RelativeLayout(context);
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / 3, width / 6);
            rl.setLayoutParams(params);
            TextView tv = new TextView(context);
            tv.setTextSize(15);
            tv.setTextColor(context.getResources().getColor(R.color.thin_black));
            RelativeLayout.LayoutParams tvrule = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvrule.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl.addView(tv, tvrule);
            view = rl;
            holder = new ViewHolder();
            holder.tvName = tv;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The colour is set on every bind, both ways, so a recycled cell never keeps the orange of
        // an earlier selection.
        if(i == selectIndex){
            holder.tvName.setTextColor(context.getResources().getColor(R.color.orange));
        }else{
            holder.tvName.setTextColor(context.getResources().getColor(R.color.thin_black));
        }
        String info = ptKinds.get(i).typeName;
        holder.tvName.setText(info);
        return view;
    }

    public void setSelectIndex(int i){
        this.selectIndex = i;
        notifyDataSetChanged();
    }

    public int getSelectIndex(){
        return selectIndex;
    }
    class ViewHolder {
        public TextView tvName;
    }

}
