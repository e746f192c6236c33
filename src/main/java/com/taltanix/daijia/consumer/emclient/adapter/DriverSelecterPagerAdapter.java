/*
 * Pages through drivers in a ViewPager, one card per driver with name, trip count, distance,
 * driving years, a five-star rating and a round head photo. Each page is inflated fresh in
 * instantiateItem and tagged with its photo URL, so the Volley image callback can find the page if
 * it is still attached. destroyItem removes the page from the container and the views list.
 * Tapping the order button records that driver and asks the MapViewInterface to swap the driver
 * picker for the order confirmation; tapping elsewhere on the card opens driver details or the
 * login screen.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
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
import com.taltanix.daijia.consumer.emclient.viewInterface.MapViewInterface;

import java.util.LinkedList;
import java.util.List;

public class DriverSelecterPagerAdapter extends PagerAdapter {
    /**
     * Backed by its own Volley request queue and a BitmapCache, so a photo already fetched can
     * come from the cache when a page is rebuilt.
     */
    private ImageLoader imageLoader;

    Context context;
    LayoutInflater inflater;
    List<Driver> drivers;
    private List<View> views;
    View v;
    /**
     * Starts as an empty Driver from the constructor, so getOnClickedDriver returns an object
     * rather than null even before any order button is tapped.
     */
    private Driver onClickedDriver;
    private MapViewInterface mapViewInterface;

    private void setOnClickedDriver(Driver driver) {
        this.onClickedDriver = driver;
    }

    public Driver getOnClickedDriver() {
        return onClickedDriver;
    }

    public DriverSelecterPagerAdapter(Context context, List<Driver> drivers, MapViewInterface mapViewInterface) {
        this.context = context;
        // The list is kept by reference, so a caller that changes it must also call
        // notifyDataSetChanged for getCount and the pages to match.
        this.drivers = drivers;
        this.mapViewInterface = mapViewInterface;
        this.onClickedDriver = new Driver();
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        inflater = LayoutInflater.from(context);
        views = new LinkedList<>();
    }

    @Override
    public int getCount() {
        return drivers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is detached from the pager and also dropped from views, which keeps views to
        // the pages currently attached.
        ViewPager pViewPager = ((ViewPager) container);
        pViewPager.removeView((View) object);
        views.remove(object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Pages are not reused here: each call inflates a new layout, and destroyItem drops it.
        View view = inflater.inflate(R.layout.item_driver_select, null);

        // The image callback below finds this page by comparing the tag with the request URL.
        view.setTag(drivers.get(position).driverHead);

        final ViewHolder holder = new ViewHolder();
        holder.driver_nameTextView = ((TextView) view.findViewById(R.id.driver_select_name));
        holder.driver_distanceTextView = ((TextView) view.findViewById(R.id.driver_selected_distance));
        holder.driver_drivingYears = ((TextView) view.findViewById(R.id.driver_selected_jialing));
        holder.driver_numberOfDaijia = ((TextView) view.findViewById(R.id.driver_selected_cishu));
        holder.driver_photoImageView = ((ImageView)view.findViewById(R.id.driver_select_head_photo));
        holder.driver_order_now = (Button)view.findViewById(R.id.driver_select_order_now);
        holder.star_01 = (ImageView) view.findViewById(R.id.driver_selected_star_01);
        holder.star_02 = (ImageView) view.findViewById(R.id.driver_selected_star_02);
        holder.star_03 = (ImageView) view.findViewById(R.id.driver_selected_star_03);
        holder.star_04 = (ImageView) view.findViewById(R.id.driver_selected_star_04);
        holder.star_05 = (ImageView) view.findViewById(R.id.driver_selected_star_05);
        if(drivers.size() != 0) {
            final Driver driver = drivers.get(position);
            holder.driver_nameTextView.setText(driver.driverName);
            holder.driver_numberOfDaijia.setText("代驾：" + driver.driverTimes + "次");
            holder.driver_distanceTextView.setText("距离：" + driver.driverDistance);
            holder.driver_drivingYears.setText("驾龄：" + driver.driverJialing + "年");
            holder.driver_photoImageView.setImageResource(R.drawable.list_img_head);

            ImageView[] starts = new ImageView[]{holder.star_01, holder.star_02, holder.star_03, holder.star_04, holder.star_05};

            // Example: a rating of 3.7 gives full stars at indexes 0 to 2, and since 0.7 is at
            // least 0.5 the fourth star turns half. A rating of 3.4 leaves the fourth and fifth
            // stars as the layout drew them.
            Double starLevel = driver.driverStar;
            if (starLevel != null) {
                // A rating of 0 sets all five stars empty; a null rating skips the whole star
                // block and leaves the layout's stars.
                if (starLevel == 0) {
                    holder.star_01.setImageResource(R.drawable.list_empty_start);
                    holder.star_02.setImageResource(R.drawable.list_empty_start);
                    holder.star_03.setImageResource(R.drawable.list_empty_start);
                    holder.star_04.setImageResource(R.drawable.list_empty_start);
                    holder.star_05.setImageResource(R.drawable.list_empty_start);
                }
                int star = starLevel.intValue();
                for (int i = 0; i < star; i++) {
                    starts[i].setImageResource(R.drawable.list_full_start);
                }

                if (starLevel - star >= 0.5) {
                    starts[star].setImageResource(R.drawable.list_half_start);
                }

            }

            if (!StringUtils.isBlank(driver.driverHead)) {
                // The listener may run at once from the cache or later. It looks the page up again
                // by tag instead of using holder, so a page destroyed in the meantime yields null
                // and the photo is dropped. On error nothing changes, and the default head
                // drawable set above stays.
                imageLoader.get(driver.driverHead, new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap = response.getBitmap();
                        if (bitmap != null) {
                            // the page is tagged with its head photo URL
                            View vv = container.findViewWithTag(response.getRequestUrl());
                            if (vv != null) {
                                // The fetched bitmap is replaced by a round-cropped copy from
                                // Utils before it is shown.
                                bitmap = Utils.getCroppedRoundBitmap(bitmap, 60);
                                ImageView imageView = (ImageView) vv.findViewById(R.id.driver_select_head_photo);
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            } else {
                holder.driver_photoImageView.setImageResource(R.drawable.list_img_head);
            }

            holder.driver_order_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isLogin = context.getSharedPreferences("em", Context.MODE_PRIVATE).getBoolean("login", false);
                    if(isLogin) {
                        Intent intent = new Intent();
                        intent.setClass(context, DriverDetailActivity.class);
                        intent.putExtra("driver",driver);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            // Records the tapped driver before swapping containers, so a caller reading
            // getOnClickedDriver after the swap gets this driver.
            holder.driver_order_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setOnClickedDriver(driver);
                    mapViewInterface.hideSelectDriverContainer();
                    mapViewInterface.showConfirmOrderContainer();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login flag is read from the "em" preferences on each tap, so a login
                    // finished after the page was built is seen; a missing key counts as logged
                    // out.
                    boolean isLogin = context.getSharedPreferences("em", Context.MODE_PRIVATE).getBoolean("login", false);
                    if(isLogin) {
                        Intent intent = new Intent();
                        intent.setClass(context, DriverDetailActivity.class);
                        // putExtra only accepts the Driver here because its type is Serializable
                        // or Parcelable; the detail screen reads it back under the key "driver".
                        intent.putExtra("driver",driver);
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

        }

        // views holds the pages on show; destroyItem takes each one out again.
        view.setPadding(5, 5, 5, 5);
        views.add(view);
        // PagerAdapter requires the page to be added to the container here before its key is
        // returned.
        container.addView(view);
        return view;
    }

    final class ViewHolder{
        public TextView driver_nameTextView;

        public TextView driver_numberOfDaijia;

        public TextView driver_distanceTextView;

        public TextView driver_drivingYears;

        public ImageView driver_photoImageView;

        public Button driver_order_now;

        public ImageView star_01;

        public ImageView star_02;

        public ImageView star_03;

        public ImageView star_04;

        public ImageView star_05;

    }

}
