/*
 * Lists the user's coupons, one row per PersonalCoupon, with validity dates, a service label, the
 * face value and a used or expired badge. setList replaces the backing list and redraws. Each
 * row's views are cached in a ViewHolder on the view tag and refilled from the coupon at that
 * position.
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
import com.taltanix.daijia.consumer.emclient.data.PersonalCoupon;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	private List<PersonalCoupon> coupons;
	private LayoutInflater inflater;
	public static long couponId;
	private List<View> allViews;

	public MyCouponAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		allViews = new ArrayList<View>();
		coupons = new ArrayList<PersonalCoupon>();
	}

	public void setList(List<PersonalCoupon> coupons) {
		this.coupons = coupons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int i) {
		return coupons.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_coupon, null);
			ViewHolder holder = new ViewHolder();
			holder.status = (ImageView) convertView
					.findViewById(R.id.coupon_status);
			holder.validity = (TextView) convertView
					.findViewById(R.id.my_coupon_time);
			holder.money = (TextView) convertView
					.findViewById(R.id.my_coupon_money);
			holder.coupon_type = (TextView) convertView
					.findViewById(R.id.coupon_type);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		PersonalCoupon coupon = coupons.get(i);
		long startTime = coupon.couponRule.start;
		long endTime = coupon.couponRule.end;
		// An end of 0 marks a coupon with no end date, so only the start is shown; otherwise both
		// dates appear as a range.
		if(endTime == 0){
			String startStr = DateFormatUtils.format(startTime, "yyyy-MM-dd");
			holder.validity.setText("从" + startStr + "开始");
		}else {
		String startStr = DateFormatUtils.format(startTime, "yyyy-MM-dd");
		String endStr = DateFormatUtils.format(endTime, "yyyy-MM-dd");
		holder.validity.setText("有效时间\n（" + startStr + "-" + endStr + "）");
		}
		
		// Maps the rule's service key to its label; any other key sets no text.
		String type = coupon.couponRule.couponType;
		if(type.equals("daijia")){
			holder.coupon_type.setText("代驾券");
		}else if(type.equals("zhuanche")){
			holder.coupon_type.setText("专车券");
		}else if(type.equals("paotui")){
			holder.coupon_type.setText("跑腿券");
		}else if(type.equals("freight")){
			holder.coupon_type.setText("货运券");
		}else if(type.equals("xiche")){
			holder.coupon_type.setText("洗车券");
		}else if(type.equals("pinche")){
			holder.coupon_type.setText("拼车券");
		}
		// Rule type 1 is a fixed amount in yuan; every other type is shown as a discount rate.
		if (coupon.couponRule.type == 1) {
			holder.money.setText(coupon.couponRule.money + "元");
		} else {
			holder.money.setText(coupon.couponRule.discount + "折");
		}
		// The checks run in order, so status 1 hides the badge and status 2 shows used even when
		// the end date has passed. The expired badge is reached only for status 3 or, with any
		// other status, when end is before the current time in milliseconds.
		if (coupon.status == 1) {
			holder.status.setVisibility(View.GONE);
		} else if (coupon.status == 2) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageResource(R.drawable.used);
		} else if (coupon.status == 3
				|| coupon.couponRule.end < System.currentTimeMillis()) {
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setImageResource(R.drawable.expired);
		}
		return convertView;
	}

	final class ViewHolder {
		public ImageView status;
		public TextView validity;
		public TextView money;
		public TextView coupon_type;
	}
}
