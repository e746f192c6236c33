/*
 * Feeds a ViewPager of advert images. setList swaps in a new event list and calls
 * notifyDataSetChanged, and because getItemPosition answers POSITION_NONE, the pager drops every
 * existing page and rebuilds it from the new list. instantiateItem builds one ImageView per event
 * and starts its image load through the adapter's single Volley ImageLoader. Its click passes the
 * event's chainedAddress to whatever listener is set at that moment. The ImageView is itself the
 * page key, so isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.taltanix.daijia.consumer.gxjindunclient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.data.Event;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The adverts on the map: one page per event showing its image; a click hands on its link.
 */
public class AdvertAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, String chainedUrl);
    }

    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Empty until setList is called, so getCount is 0 and the pager shows no pages; setList keeps
     * the caller's list object itself.
     */
    private List<Event> adverts = new ArrayList<Event>();
    private OnItemClickListener listener;

    public AdvertAdapter(Context context) {
        this.context = context;
        // One request queue and one BitmapCache per adapter, shared by all its pages, so a page
        // rebuilt after setList can reuse an image already fetched.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
    }

    public void setList(List<Event> adverts) {
        this.adverts = adverts;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return adverts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Event event = adverts.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With 0 for both the default and the error resource, Volley sets nothing until the bitmap
        // arrives, and the view stays blank if the load fails.
        imageLoader.get(event.centreActivityImage, ImageLoader.getImageListener(image, 0, 0));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the pages were built still
                // receives the clicks.
                if (listener != null) {
                    listener.onItemClick(v, event.chainedAddress);
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
