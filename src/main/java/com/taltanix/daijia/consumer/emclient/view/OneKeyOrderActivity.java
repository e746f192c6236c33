/*
 * Order form for a one-tap booking, with a counter from 1 to 5, a contact phone, a destination, an
 * appointment time and a coupon; its views are bound through ButterKnife. Picking a destination,
 * phone or coupon opens another screen with a request code, and onActivityResult copies the result
 * into the form. Choosing a coupon or placing the order needs the login flag, which is read from
 * preferences at create and again on each resume; without it the login screen opens.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.presenter.OneKeyBookPresenter;
import com.taltanix.daijia.consumer.emclient.utils.DateFormatUtils;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.viewInterface.BaseViewInterface;
import com.taltanix.daijia.consumer.emclient.widget.TimePicker;

public class OneKeyOrderActivity extends BaseActivity implements
		View.OnClickListener, BaseViewInterface {

	@InjectView(R.id.number)
	TextView number;
	@InjectView(R.id.subtract)
	ImageButton subtract;
	@InjectView(R.id.add)
	ImageButton add;
	@InjectView(R.id.onekey_order)
	Button onekey_order;
	@InjectView(R.id.rel_order_phone)
	RelativeLayout rel_order_phone;
	@InjectView(R.id.edit_order_phone)
	EditText edit_order_phone;
	@InjectView(R.id.edit_destination)
	RelativeLayout relDestination;
	@InjectView(R.id.edit_appoint_time)
	RelativeLayout relAppointTime;
	@InjectView(R.id.one_key_appoint_time)
	TextView one_key_appoint_time;
	@InjectView(R.id.destination_detail)
	TextView destination_detail;
	@InjectView(R.id.select_coupons)
	RelativeLayout select_coupons;
	@InjectView(R.id.coupon_txt)
	TextView coupon_txt;
	SharedPreferences preferences;

	/**
	 * Id of the chosen coupon, 0 when the result lacks one.
	 */
	long couponId;

	/**
	 * Milliseconds of the appointment shown; onResume compares its formatted minute with the shown
	 * text to tell whether the user has picked a time.
	 */
	long time;
	boolean isLogin;
	OneKeyBookPresenter presenter;
	/**
	 * Built in initHandler; message 0 redraws the coupon text from couponTitle and couponMoney.
	 */
	Handler handler;

	String couponMoney;
	String couponTitle;

	/**
	 * These are request codes for startActivityForResult; 20 is the destination's.
	 */
	public static int SELECTED_COUPON_BOOK_COOK = 25;
	public static int SELECTED_ORDER_PHONE = 32;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onekeyorder);

		// Must run after setContentView so the injected views exist for initView.
		ButterKnife.inject(this);

		presenter = new OneKeyBookPresenter(this, this);
		preferences = getMyPreferences();
		isLogin = preferences.getBoolean("login", false);
		initView();
		initHandler();
	}

	private void initHandler() {
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				switch (message.what) {
				case 0:
					// E.g. title "Discount " and money "10" give "Discount 10¥".
					coupon_txt.setText(couponTitle + couponMoney + "¥");
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login screen opened here may have logged the user in.
		isLogin = preferences.getBoolean("login", false);
		// Until a time is picked the shown time follows the clock each time the screen comes back;
		// a picked time stays.
		if (DateFormatUtils.format(time, "yyyy-MM-dd HH:mm").equals(one_key_appoint_time.getText().toString())) {
			time = System.currentTimeMillis();
			String timeStr = DateFormatUtils.format(time, "yyyy-MM-dd HH:mm");
			one_key_appoint_time.setText(timeStr);
		}
	}

	private void initView() {

		// Seeds time and the shown text with now, so the onResume check treats the time as
		// unpicked until TimePicker changes the text.
		time = System.currentTimeMillis();
		String timeStr = DateFormatUtils.format(time, "yyyy-MM-dd HH:mm");
		one_key_appoint_time.setText(timeStr);
		// Phone and address start from saved values, empty when absent.
		edit_order_phone.setText(preferences.getString("phone", ""));
		destination_detail.setText(preferences.getString("address", ""));

		coupon_txt.setText("");

		relDestination.setOnClickListener(this);
		relAppointTime.setOnClickListener(this);
		subtract.setOnClickListener(this);
		add.setOnClickListener(this);
		onekey_order.setOnClickListener(this);
		rel_order_phone.setOnClickListener(this);
		select_coupons.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; every branch assumes data is present.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECTED_COUPON_BOOK_COOK) {
				couponMoney = data.getStringExtra("couponMoney");
				couponId = data.getLongExtra("couponId", 0L);
				couponTitle = data.getStringExtra("couponTitle");
				// The coupon fields are stored first so the handler message reads them when it
				// redraws coupon_txt.
				handler.sendEmptyMessage(0);
			} else if (requestCode == 20) {
				// The place picked: its name, else its address.
				String business = data.getStringExtra("business");
				destination_detail.setText(StringUtils.isNotBlank(business) ? business : data.getStringExtra("detail"));
			} else if (requestCode == SELECTED_ORDER_PHONE) {
				edit_order_phone.setText(data.getStringExtra("orderPhone"));
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == relDestination) {
			Intent orderDesIntent = new Intent(OneKeyOrderActivity.this,
					ManuallyLocateActivity.class);
			startActivityForResult(orderDesIntent, 20);
		}

		if (v == select_coupons) {
			// Without login the coupon screen is not offered; the login screen opens, and onResume
			// picks up the new flag.
			if (isLogin) {
				Intent intent = new Intent();
				intent.setClass(this, CouponSelectActivity.class);
				intent.putExtra("requestCode", SELECTED_COUPON_BOOK_COOK);

				startActivityForResult(intent, SELECTED_COUPON_BOOK_COOK);

			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		}

		if (v == relAppointTime) {
			TimePicker.showDateTimePicker(this, one_key_appoint_time);
		}

		if (v == rel_order_phone) {
			Intent orderPhonetIntent = new Intent(OneKeyOrderActivity.this,
					CallActivity.class);
			startActivityForResult(orderPhonetIntent, SELECTED_ORDER_PHONE);

		}

		// The counter stays between 1 and 5: subtract at 1 and add at 5 leave it unchanged, while
		// 3 becomes 2 or 4. It parses the shown text, so the number view must hold digits.
		if (v == subtract) {
			String times = number.getText().toString();
			int count = Integer.parseInt(times);
			if (count == 1) {
				count = 1;
			} else {
				count = count - 1;
			}
			number.setText("" + count);
		}
		if (v == add) {
			String times = number.getText().toString();
			int count = Integer.parseInt(times);
			if (count == 5) {
				count = 5;
			} else {
				count = count + 1;
			}
			number.setText("" + count);
		}
		if (v == onekey_order) {
			// Takes the time last picked in TimePicker rather than the value kept by onResume.
			time = TimePicker.pickedTime;

			if (isLogin) {
				// The stored coordinates are floats, -1 when never saved.
				double lng = preferences.getFloat("lng", -1);
				double lat = preferences.getFloat("lat", -1);
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}

}
