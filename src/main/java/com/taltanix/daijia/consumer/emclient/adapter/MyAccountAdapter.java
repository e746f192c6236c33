/*
 * Feeds account records to a list, one row per record showing time, balance and signed amount, and
 * opens AccountDetailActivity with the tapped record. setList swaps in a new list and redraws.
 * Rows reuse a ViewHolder stored in the view tag.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.AccountRecord;
import com.taltanix.daijia.consumer.emclient.view.AccountDetailActivity;

import java.util.ArrayList;
import java.util.List;

//我的账户adapter

public class MyAccountAdapter extends BaseAdapter {
	private List<AccountRecord> accounts;
	private LayoutInflater inflater;
    Context context;
	public MyAccountAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		accounts = new ArrayList<AccountRecord>();
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show only after another
	 * notifyDataSetChanged.
	 */
	public void setList(List<AccountRecord> accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int i) {
		return accounts.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_account, null);
			ViewHolder holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.account_time);
			holder.balance = (TextView) convertView.findViewById(R.id.account_balance);
			holder.money = (TextView) convertView.findViewById(R.id.account_money);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final AccountRecord account = accounts.get(i);
		holder.balance.setText(account.recordBalance + "元");
		holder.time.setText(account.recordCreatedStr);
		// Positive amounts get an explicit plus sign, while zero and negative amounts print as
		// they are: 20 shows "+20元" and -5 shows "-5元".
		if (account.recordMoney > 0) {
			holder.money.setText("+" + account.recordMoney + "元");
		} else {
			holder.money.setText(account.recordMoney + "元");
		}

		// The listener is set on every bind, so a recycled row opens the record it currently
		// shows. Putting the record in as an extra needs AccountRecord to be Serializable or
		// Parcelable.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, AccountDetailActivity.class);
				i.putExtra("account", account);
				context.startActivity(i);

			}
		});
		return convertView;
	}

	final class ViewHolder {
		public TextView time;
		public TextView balance;
		public TextView money;
	}
}
