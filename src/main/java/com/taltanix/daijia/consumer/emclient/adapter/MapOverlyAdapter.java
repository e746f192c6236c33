/*
 * Places a driver's marker on a Baidu map once Volley finishes loading that driver's head photo,
 * acting as the ImageLoader listener for one driver. Both callbacks pass a photo to createView,
 * which inflates a free or busy marker layout. getBitmapFromView then renders that detached view
 * into a bitmap, which becomes the marker icon at driverLat/driverLng with the stored zIndex. A
 * failed load falls back to the bundled default photo, while a response with a null bitmap adds
 * nothing, so only a call that carries an image places a marker. Each adding callback creates a
 * new overlay, and nothing here removes earlier ones.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.data.Driver;
import com.taltanix.daijia.consumer.emclient.utils.Utils;

public class MapOverlyAdapter implements ImageLoader.ImageListener {
    private Driver driver;
    private Context context;
    private BaiduMap mBaiduMap;
    /**
     * Stacking order handed to MarkerOptions for every marker this listener adds.
     */
    private int zIndex;

    public MapOverlyAdapter(Driver driver, int zIndex, Context context, BaiduMap mBaiduMap) {
        this.driver = driver;
        this.zIndex = zIndex;
        this.context = context;
        this.mBaiduMap = mBaiduMap;
    }

    /**
     * On failure the bundled default photo is used as it is, without the round crop that
     * onResponse applies.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_driver_photo);
        BitmapDescriptor bitmapD = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(createView(driver, bitmap)));
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions op = new MarkerOptions().position(new LatLng(driver.driverLat, driver.driverLng)).icon(bitmapD).zIndex(zIndex);
        mBaiduMap.addOverlay(op);
        Log.d("DriverImageListener", "onErrorResponse---url--" + driver.driverHead + "--zIndex--" + zIndex + "----driver.driverName--" + driver.driverName);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isCached) {
        // A null bitmap skips the marker entirely; the default-photo fallback is reached only
        // through onErrorResponse.
        Bitmap bitmap = imageContainer.getBitmap();
        if (bitmap != null) {
            bitmap = Utils.getCroppedRoundBitmap(bitmap, 40);

            BitmapDescriptor bitmapD = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(createView(driver, bitmap)));
            OverlayOptions op = new MarkerOptions().position(new LatLng(driver.driverLat, driver.driverLng)).icon(bitmapD).zIndex(zIndex);
            mBaiduMap.addOverlay(op);
            Log.d("DriverImageListener", "onResponse---url--" + driver.driverHead + "--zIndex--" + zIndex + "----driver.driverName--" + driver.driverName);
        }
    }


    /**
     * The view is never attached to a window, so it has to be measured and laid out here by hand;
     * without that its size stays zero and the drawing cache has nothing to hold. UNSPECIFIED
     * specs let it take its content size, and the cache then returns that size as a bitmap.
     */
    public Bitmap getBitmapFromView(View v) {
        //清除旧的绘图缓存
        v.destroyDrawingCache();
        //按内容大小测量并布局视图，再从绘图缓存生成bitmap
        v.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(true);
        return v.getDrawingCache(true);
    }

    /**
     * Only driverStatus 0 gets the full free layout with stars, photo, name and work id; any other
     * status gets the busy layout with no driver data filled in. Any exception while filling the
     * free layout, such as a star level of 5.5 or more reaching past the five-slot array, falls
     * back to a freshly inflated map_overlay with nothing filled in.
     */
    private View createView(Driver driver, Bitmap bitmap) {
        LayoutInflater flater = LayoutInflater.from(context);
        View v = null;
        try {
            if (driver.driverStatus == 0) {
                v = flater.inflate(R.layout.map_overlay, null);
                RelativeLayout realtiveLayout = (RelativeLayout) v.findViewById(R.id.near_map_maker);
                realtiveLayout.setBackgroundResource(R.drawable.map__free_maker_bg);

                ImageView start01 = (ImageView) v.findViewById(R.id.map_overlay_start01);
                ImageView start02 = (ImageView) v.findViewById(R.id.map_overlay_start02);
                ImageView start03 = (ImageView) v.findViewById(R.id.map_overlay_start03);
                ImageView start04 = (ImageView) v.findViewById(R.id.map_overlay_start04);
                ImageView start05 = (ImageView) v.findViewById(R.id.map_overlay_start05);
                ImageView[] starts = new ImageView[5];
                starts[0] = start01;
                starts[1] = start02;
                starts[2] = start03;
                starts[3] = start04;
                starts[4] = start05;
                double starLevel = driver.driverStar;

                // Only an exact zero blanks all five stars; for other levels the unlit slots keep
                // whatever image the layout gives them.
                if (starLevel == 0.0) {
                    start01.setImageResource(R.drawable.list_empty_start);
                    start02.setImageResource(R.drawable.list_empty_start);
                    start03.setImageResource(R.drawable.list_empty_start);
                    start04.setImageResource(R.drawable.list_empty_start);
                    start05.setImageResource(R.drawable.list_empty_start);
                }

                // Whole stars come from truncating the level, and a remainder of at least 0.5 adds
                // a half star. For example 3.5 gives three bright stars plus a half star in slot
                // 3, while 3.4 gives three bright stars only.
                int star = (int) starLevel;
                for (int i = 0; i < star; i++) {
                    starts[i].setImageResource(R.drawable.map_info_bright_star);
                }

                if (starLevel - star >= 0.5) {
                    starts[star].setImageResource(R.drawable.map_info_ban_star);
                }

                TextView workIdTextView = (TextView) v.findViewById(R.id.map_drive_workid);
                TextView nameTextView = (TextView) v.findViewById(R.id.map_drive_name);
                ImageView map_driver_photo = (ImageView) v.findViewById(R.id.map_driver_photo);

                map_driver_photo.setImageBitmap(bitmap);
                nameTextView.setText(driver.driverName);
                workIdTextView.setVisibility(View.VISIBLE);
                // Concatenating with an empty string always passes a String to setText, so the
                // value is shown as text whatever the field's type.
                workIdTextView.setText("" + driver.driverUserName);
            } else {
                v = flater.inflate(R.layout.map_overlay_busy, null);
            }

        } catch (Exception e) {
            v = flater.inflate(R.layout.map_overlay, null);
        }

        return v;
    }

}
