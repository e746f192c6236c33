/*
 * Shows JingInfo entries as list rows, each with its address and, when present, its phone number.
 * setList swaps in a new list and triggers a redraw, and getView recycles rows through a holder
 * stored as the view tag.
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
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class JingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<JingInfo> addrs;

	public JingAdapter(Context context) {
		this.context = context;
		// Starts with an empty list, so getCount returns 0 until setList is called.
		addrs = new LinkedList<JingInfo>();
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<JingInfo> addrs) {
		// The given list is kept by reference, and notifyDataSetChanged makes the list ask for its
		// rows again.
		this.addrs = addrs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return addrs.size();
	}

	@Override
	public Object getItem(int position) {
		return addrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are looked up only when a row is first inflated; recycled rows get them back
			// from the tag below.
			convertView = inflater.inflate(R.layout.item_freight_place, null);
			ViewHolder holder = new ViewHolder();
			holder.jingPhone = (TextView) convertView.findViewById(R.id.jing_phone);
			holder.jingPlace = (TextView) convertView.findViewById(R.id.jing_place);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		JingInfo addr = addrs.get(position);
		// A recycled row may have hidden its phone for an earlier entry, so visibility is set in
		// both branches.
		if (StringUtils.isBlank(addr.phone)) {
			holder.jingPhone.setVisibility(View.GONE);
		} else {
			holder.jingPhone.setVisibility(View.VISIBLE);
			holder.jingPhone.setText(addr.phone);
		}
		holder.jingPlace.setText(addr.address);
		return convertView;
	}

	class ViewHolder {
		TextView jingPhone;
		// 地址实体
		TextView jingPlace;

	}
}
