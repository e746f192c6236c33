/*
 * Fills a list of drivers, one row per driver showing the name, trip count, distance, driving
 * years, a free or busy color, the avatar and the star rating. Rows are recycled through a holder
 * stored as the view tag, which also keeps the pending avatar request so it can be cancelled when
 * the row is reused. List item selection is turned off; instead, each row sets its own click
 * listener, which reads the login flag at tap time and opens either the driver detail screen or
 * the login screen.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.Driver;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.Utils;
import com.taltanix.daijia.consumer.emclient.view.DriverDetailActivity;
import com.taltanix.daijia.consumer.emclient.view.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/* 地图司机列表的适配器 */
public class MapListDriverAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader; // 图片加载类
	private List<Driver> drivers;

	// 构造方法
	public MapListDriverAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		drivers = new ArrayList<Driver>();
		// Each adapter instance creates its own Volley request queue for avatar loading.
		imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
	}

	/**
	 * 设置司机列表.
	 */
	public void setList(List<Driver> drivers) {
		// Replaces the shown drivers with the given list, kept by reference, and asks the list to
		// redraw.
		this.drivers = drivers;
		this.notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every row stops the list from treating rows as selectable items;
		// taps reach only the listener that getView sets on each row.
		return false;
	}

	@Override
	public int getCount() {
		return drivers.size();
	}

	@Override
	public Object getItem(int position) {
		return drivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id names a position, not a particular driver,
		// once setList changes the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_map_list, null);
			ViewHolder holder = new ViewHolder();
			holder.driver_nameTextView = (TextView) convertView.findViewById(R.id.near_name);
			holder.driver_distanceTextView = (TextView) convertView.findViewById(R.id.driver_distanceTextView);
			holder.driver_drivingYears = (TextView) convertView.findViewById(R.id.driver_driveryears);
			holder.driver_numberOfDaijia = (TextView) convertView.findViewById(R.id.driver_numberofdaijia);
			holder.driver_stateImageView = (ImageView) convertView.findViewById(R.id.driver_stateImageView);
			holder.driver_photoImageView = (ImageView) convertView.findViewById(R.id.near_driver_photo);
			holder.star_01 = (ImageView) convertView.findViewById(R.id.near_star_01);
			holder.star_02 = (ImageView) convertView.findViewById(R.id.near_star_02);
			holder.star_03 = (ImageView) convertView.findViewById(R.id.near_star_03);
			holder.star_04 = (ImageView) convertView.findViewById(R.id.near_star_04);
			holder.star_05 = (ImageView) convertView.findViewById(R.id.near_star_05);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		try {
			// Rows are filled only when the list has drivers; otherwise the view is returned as it
			// was.
			if (drivers.size() != 0) {
				final Driver driver = drivers.get(position);
				/* 填充司机信息到list上 */
				holder.driver_nameTextView.setText(driver.driverName);
				holder.driver_numberOfDaijia.setText("代驾：" + driver.driverTimes + "次");
				holder.driver_distanceTextView.setText("距离：" + driver.driverDistance);
				holder.driver_drivingYears.setText("驾龄：" + driver.driverJialing + "年");
				/* 设置状态 */
				if (driver.driverStatus == 0) {// 设置为空闲
					holder.driver_stateImageView.setBackgroundResource(R.color.driver_free);
				} else {// 设置为忙碌
					holder.driver_stateImageView.setBackgroundResource(R.color.driver_busy);
				}
				/* 设置头像 */
				holder.driver_photoImageView.setImageResource(R.drawable.list_img_head);
				// 取消复用行上次的头像请求，以免旧头像晚到时画到本行
				if (holder.photoRequest != null) {
					holder.photoRequest.cancelRequest();
					holder.photoRequest = null;
				}
				if (!StringUtils.isBlank(driver.driverHead)) {
					// The returned container is kept in the holder so that the next reuse of this
					// row can cancel the request.
					holder.photoRequest = imageLoader.get(driver.driverHead, new ImageLoadListener(holder.driver_photoImageView) {
						@Override
						public void onResponse(ImageLoader.ImageContainer container, boolean isSame) {
							Bitmap bitmap = container.getBitmap();
							if (bitmap != null) {
								bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(R.drawable.list_img_head);
							}
						}

						@Override
						public void onErrorResponse(VolleyError arg0) {
							imageView.setImageResource(R.drawable.list_img_head);
						}
					});
				}

				/*
				 * 为五星的设置提高set图片速率
				 */
				ImageView[] starts = {holder.star_01, holder.star_02, holder.star_03, holder.star_04, holder.star_05 };
				// 复用的行先全部置为空星
				for (ImageView start : starts) {
					start.setImageResource(R.drawable.list_empty_start);
				}
				Double starLevel = driver.driverStar;
				if (starLevel != null) {
					// 评级为0时显示空星
					if (starLevel == 0) {
						holder.star_01.setImageResource(R.drawable.list_empty_start);
						holder.star_02.setImageResource(R.drawable.list_empty_start);
						holder.star_03.setImageResource(R.drawable.list_empty_start);
						holder.star_04.setImageResource(R.drawable.list_empty_start);
						holder.star_05.setImageResource(R.drawable.list_empty_start);
					}
					// For example, a rating of 4.5 gives i = 4: four list_full_start stars plus
					// list_half_start in the fifth slot. A rating of 2.3 gives two full stars, and
					// the remaining slots stay empty from the reset above.
					int i = starLevel.intValue();
					for (int j = 0; j < i; j++) {
						starts[j].setImageResource(R.drawable.list_full_start);
					}
					if (starLevel - i >= 0.5) {
						starts[i].setImageResource(R.drawable.list_half_start);
					}
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Read on each tap, so a login after the list was drawn takes effect
						// without rebuilding the adapter.
						boolean isLogin = context.getSharedPreferences("em", context.MODE_PRIVATE).getBoolean("login", false);
						if (isLogin) {
							Intent intent = new Intent();
							intent.setClass(context, DriverDetailActivity.class);
							// driver is the final local captured during this bind, so a recycled
							// row opens the driver it was most recently bound to.
							intent.putExtra("driver", driver);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
			}
		} catch (Exception e) {
		}

		return convertView;
	}

	/*
	 * 为list布局中组件创建一个代理类，避免重复调用findViewByID()方法。
	 */
	final class ViewHolder {
		public TextView driver_nameTextView;
		public TextView driver_distanceTextView;
		public TextView driver_drivingYears;
		public TextView driver_numberOfDaijia;
		public ImageView driver_stateImageView;// 状态图片：空闲和忙碌
		public ImageView star_01;
		public ImageView star_02;
		public ImageView star_03;
		public ImageView star_04;
		public ImageView star_05;
		public ImageView driver_photoImageView;// 司机头像图片
		/**
		 * Null when the row has no avatar request, either because it is new or because its driver
		 * has a blank avatar address.
		 */
		public ImageLoader.ImageContainer photoRequest;// 头像请求
	}
}
