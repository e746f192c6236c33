/*
 * Lists coupons for the user to pick one, showing each coupon's validity window and value, and
 * marks the row at the chosen index with a selected dot. The caller passes the list and the chosen
 * index through setList, which redraws the list. When getView draws the row at that index, it
 * copies that coupon's id, value, title, type and discount into the public static fields. Other
 * code can read the current choice from those statics once that row has been drawn.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.MyCoupon;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<View> allViews;
    private List<MyCoupon> coupons;
    /**
     * These statics are written only from getView when it draws the row at pos. They keep the last
     * selected coupon drawn, even after the list is replaced.
     */
    public static long couponId;
    public static  String couponMoney;//现金红包，面值
    public static String couponTitle;//优惠券名称
    public static int couponType;//0：抵扣券1：现金红包
    public static double couponDiscount;// 打折

    private int pos;

    public CouponSelectAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        allViews = new ArrayList<>();
        coupons = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference rather than copying it. pos is the index to mark as
     * chosen; an index outside the list marks no row and leaves the statics as they were.
     */
    public void setList(List<MyCoupon> infos, int pos) {
        coupons = infos;
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    /**
     * Returns null instead of throwing for an index at or past the end, though a negative index
     * still reaches List.get.
     */
    @Override
    public Object getItem(int i) {
        if (i < coupons.size()) {
            return coupons.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A holder is built only when a new row is inflated and is stored in its tag, so recycled
        // rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_coupon_select, null);
            holder = new ViewHolder();
            holder.dot = (ImageView) convertView.findViewById(R.id.q3);
            holder.validity = (TextView) convertView.findViewById(R.id.validity);
            holder.money = (TextView) convertView.findViewById(R.id.coupon_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        long startTime = coupons.get(i).startTime;
        long endTime = coupons.get(i).endTime;
        String mStartTime;
        String mEndTime;
        // An endTime of 0 is shown as open-ended, with only the start date before "开始"; otherwise
        // both dates, formatted as yyyy-MM-dd, go into the range text.
        if(endTime == 0){
            mStartTime = DateFormatUtils.format(startTime, "yyyy-MM-dd");
            holder.validity.setText("从" + mStartTime + "开始");
        }else {
            mStartTime = DateFormatUtils.format(startTime, "yyyy-MM-dd");
            mEndTime = DateFormatUtils.format(endTime, "yyyy-MM-dd");
            holder.validity.setText("有效时间（" + mStartTime+" - "+mEndTime +"）");
        }

        // Type 0 shows the discount rate, so a couponDiscount of 8.5 becomes "8.5折"; any other
        // type shows couponMoney with "元" appended.
        if(coupons.get(i).couponType==0){
            holder.money.setText(coupons.get(i).couponDiscount+"折");
        }else {
            holder.money.setText(coupons.get(i).couponMoney+"元");
        }

        // Every row is reset to the unselected dot first, because a recycled row may still show
        // the selected dot from an earlier position.
        holder.dot.setImageResource(R.drawable.coupon_unclick);

        if (i == pos) {
            ImageView imageView = ((ImageView)convertView.findViewById(R.id.q3));
            imageView.setImageResource(R.drawable.coupon_onclick);
            couponId = coupons.get(i).couponId;
            // The money string keeps the "元" suffix, matching what the row shows for a
            // non-discount coupon.
            couponMoney = coupons.get(i).couponMoney+"元";
            couponTitle = coupons.get(i).couponTitle;
            couponType = coupons.get(i).couponType;
            couponDiscount = coupons.get(i).couponDiscount;
        }

        allViews.add(convertView);
        return convertView;
    }

    final class ViewHolder {
        public TextView money;
        public TextView validity;
        public ImageView dot;
    }

}
