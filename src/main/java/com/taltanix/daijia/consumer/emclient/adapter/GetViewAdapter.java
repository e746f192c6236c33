/*
 * Builds a paged strip of driver cards. The constructor inflates one card per driver up front and
 * fills in the name, the avatar and the star rating. The pager then asks for pages of up to three
 * cards, and instantiateItem places cards position*3, +1 and +2 into a new RelativeLayout at the
 * left, center and right. With exactly two drivers, both cards go on one page, at the left and
 * right. Tapping a card opens the driver detail screen for that driver, or the login screen if the
 * saved login flag was false when the adapter was built. destroyItem detaches the cards from the
 * old page so later pages can attach the same card views again.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class GetViewAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Holds one inflated card per driver, in the same order as drivers, so views.get(i) always
	 * shows drivers.get(i).
	 */
	private List<View> views;
	private List<Driver> drivers;
	/**
	 * Shared by every avatar request in getView; it must exist before the constructor calls
	 * getView.
	 */
	private ImageLoader imageLoader; // 图片加载类
	/**
	 * Holds only the page most recently built by instantiateItem; each call replaces it with a new
	 * layout.
	 */
	private RelativeLayout layout;
	/**
	 * Read once from the "em" preferences in the constructor, so a login made after that does not
	 * change where a tap leads.
	 */
	private boolean islogin;

	/* 构造方法，参数是上下文以及对应的司机的信息 */
	public GetViewAdapter(Context context, List<Driver> drivers) {
		this.context = context;
		this.drivers = drivers;
		// context and imageLoader must be assigned before getView runs, because getView inflates
		// through the context and requests avatars through the loader.
		imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
		// 为这个适配器视图的集合
		views = getView(drivers);
		islogin = this.context.getSharedPreferences("em", this.context.MODE_PRIVATE).getBoolean("login", false);
	}

	@Override
	public int getCount() {
		// Rounds the page count up to whole groups of three: 7 drivers give 7/3 + 1 = 3 pages, 6
		// give 2, and 2 give 1, which is the single page the two-driver branch fills.
		if ((drivers.size() % 3) != 0) {
			return drivers.size() / 3 + 1;
		} else {
			return drivers.size() / 3;

		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself as the page key, so an identity check is
		// enough here.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// A new container is made for each page while the cards themselves are reused; a view can
		// have only one parent, so the old page must release its cards before they are added here.
		layout = new RelativeLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 只有两位司机的时候
		if (drivers.size() == 2) {
			// getCount is 1 here, so only position 0 occurs and this takes cards 0 and 1. The
			// first card gets no alignment rule and sits at the top left; the second is pinned to
			// the right edge, not the center slot the general branch would give it.
			View view = views.get(position);
			View view2 = views.get(position + 1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			view.setLayoutParams(params);
			// The listener captures position, so card 0 opens drivers.get(position) and card 1
			// opens drivers.get(position + 1), matching the cards taken above.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (islogin) {
						Intent intent = new Intent();
						intent.setClass(context, DriverDetailActivity.class);
						intent.putExtra("driver", drivers.get(position));
						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			layout.addView(view);
			RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramss.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			view2.setLayoutParams(paramss);
			view2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (islogin) {
						Intent intent = new Intent();
						intent.setClass(context, DriverDetailActivity.class);
						intent.putExtra("driver", drivers.get(position + 1));
						context.startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			layout.addView(view2);
		} else {// 如果不为两位司机

			// 本页第一位司机存在时
			if (position * 3 < drivers.size()) {
				// Page position covers cards position*3 to position*3+2, and each slot is filled
				// only if its index is below the driver count. For example, with 5 drivers, page 1
				// gets cards 3 and 4 and leaves the right slot empty.
				View viewleft = views.get(position * 3);
				/* 将viewleft添加到相对布局layout当中 放到最左侧 */
				RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramss.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				viewleft.setLayoutParams(paramss);
				viewleft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (islogin) {
							Intent intent = new Intent();
							intent.setClass(context, DriverDetailActivity.class);
							// Uses the same index as the card itself, keeping the tapped card and
							// the opened driver in step.
							intent.putExtra("driver", drivers.get(position * 3));
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
				layout.addView(viewleft);

			}
			// 本页第二位司机存在时
			if ((position * 3 + 1) < drivers.size()) {
				View viewmiddle = views.get(position * 3 + 1);
				/* 将viewmiddle添加到相对布局layout当中 水平居中 */
				RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramss.addRule(RelativeLayout.CENTER_HORIZONTAL);
				viewmiddle.setLayoutParams(paramss);
				viewmiddle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (islogin) {
							Intent intent = new Intent();
							intent.setClass(context, DriverDetailActivity.class);
							intent.putExtra("driver", drivers.get(position * 3 + 1));
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
				layout.addView(viewmiddle);
			}
			// 如果三名司机都有
			if ((position * 3 + 2) < drivers.size()) {
				View viewright = views.get(position * 3 + 2);
				/* 将viewright添加到相对布局layout当中 放到最右侧 */
				RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramss.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				viewright.setLayoutParams(paramss);
				layout.addView(viewright);
				viewright.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (islogin) {
							Intent intent = new Intent();
							intent.setClass(context, DriverDetailActivity.class);
							intent.putExtra("driver", drivers.get(position * 3 + 2));
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				});
			}
		}

		// 将layout放入viewpage当中
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		// Frees the driver views from the old page, so the page can add them again when it is
		// made anew.
		((ViewGroup) object).removeAllViews();
	}

	/* 
	 * 构建每一个item_scroll_view
	 */
	@SuppressWarnings("null")
	public List<View> getView(List<Driver> drivers) {
		// Returns one card per driver in list order; an empty driver list gives an empty list and
		// a page count of 0.
		List<View> views = new ArrayList<View>();
		for (final Driver driver : drivers) {
			View convertView = null;
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				/*
				 * 构建addressView 获取convertView
				 */
				LayoutInflater inflater = LayoutInflater.from(context);
				// The card is inflated without a parent, so it has no RelativeLayout params until
				// instantiateItem sets them.
				convertView = inflater.inflate(R.layout.item_scroll_view, null);
				/*
				 * 获取司机姓名、头像和评级控件
				 */
				// 司机姓名
				holder.driver_nameTextView = (TextView) convertView.findViewById(R.id.map_drive_name);
				// 司机头像
				holder.driver_photoImageView = (ImageView) convertView.findViewById(R.id.map_driver_photo);
				// 司机评级
				holder.star_01 = (ImageView) convertView.findViewById(R.id.map_overlay_start01);
				holder.star_02 = (ImageView) convertView.findViewById(R.id.map_overlay_start02);
				holder.star_03 = (ImageView) convertView.findViewById(R.id.map_overlay_start03);
				holder.star_04 = (ImageView) convertView.findViewById(R.id.map_overlay_start04);
				holder.star_05 = (ImageView) convertView.findViewById(R.id.map_overlay_start05);

			}

			holder.driver_nameTextView.setText(driver.driverName);
			// The placeholder shows until the avatar arrives; with a blank avatar address no
			// request is made and the placeholder stays.
			holder.driver_photoImageView.setImageResource(R.drawable.list_img_head);
			if (!StringUtils.isBlank(driver.driverHead)) {
				imageLoader.get(driver.driverHead, new ImageLoadListener(holder.driver_photoImageView) {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						imageView.setImageResource(R.drawable.list_img_head);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer container, boolean isSame) {
						Bitmap bitmap = container.getBitmap();
						// Volley can call onResponse right away with a null bitmap when the image
						// is not cached yet, so a null keeps the placeholder and a later call
						// brings the image.
						if (bitmap != null) {
							// The loaded bitmap is passed through Utils.getCroppedRoundBitmap
							// before it is shown.
							bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.drawable.list_img_head);
						}
					}
				});
			}

			/* 为五星的设置提高set图片速率 */
			ImageView[] starts = {holder.star_01, holder.star_02, holder.star_03, holder.star_04, holder.star_05 };
			Double starLevel = driver.driverStar;
			/* 设置作为判断几颗星 */
			if (starLevel != null) {
				// 评级为0时显示空星
				if (starLevel == 0) {
					holder.star_01.setImageResource(R.drawable.list_empty_start);
					holder.star_02.setImageResource(R.drawable.list_empty_start);
					holder.star_03.setImageResource(R.drawable.list_empty_start);
					holder.star_04.setImageResource(R.drawable.list_empty_start);
					holder.star_05.setImageResource(R.drawable.list_empty_start);
				}
				// The whole part of the rating sets that many stars to map_info_bright_star, and a
				// remainder of at least 0.5 sets the next slot to map_info_ban_star. For example,
				// 3.6 gives three bright stars plus the fourth slot changed, while 3.4 gives three
				// only. Only a rating of exactly 0 resets all five slots; the other slots keep
				// what the inflated layout shows.
				int i = starLevel.intValue();
				for (int j = 0; j < i; j++) {
					starts[j].setImageResource(R.drawable.map_info_bright_star);
				}
				if (starLevel - i >= 0.5) {
					starts[i].setImageResource(R.drawable.map_info_ban_star);
				}
			}
			// Cards are added in driver order, which the index arithmetic in instantiateItem
			// depends on.
			views.add(convertView);
		}
		return views;
	}

	/*
	 * 为item_scroll_view布局中组件创建一个代理类，避免重复调用findViewByID()方法。为每个item的view项设置句柄Holder
	 */
	final class ViewHolder {
		/**
		 * Filled once per card during getView and used only there; it is not stored on the card as
		 * a tag.
		 */
		public TextView driver_nameTextView;
		// 司机星星
		public ImageView star_01;
		public ImageView star_02;
		public ImageView star_03;
		public ImageView star_04;
		public ImageView star_05;
		// 司机头像
		public ImageView driver_photoImageView;
	}
}
