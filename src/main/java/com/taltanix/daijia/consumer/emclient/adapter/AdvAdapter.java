/*
 * Serves a ViewPager one full-size ImageView per URL, created when the pager asks for a page and
 * loaded through a Volley ImageLoader backed by a BitmapCache. The ImageView itself is the key
 * object handed back to the pager, which is why isViewFromObject compares identity and destroyItem
 * just removes it from the container.
 */
package com.taltanix.daijia.consumer.emclient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;

import java.util.List;

/**
 * Pages the order's large images, one image URL a page.
 */
public class AdvAdapter extends PagerAdapter {
    private Context context;
    private List<String> urls;
    private ImageLoader imageLoader;

    public AdvAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        // Each adapter opens its own Volley request queue.
        imageLoader = new ImageLoader(Volley.newRequestQueue(context), new BitmapCache());
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero resource ids mean no placeholder and no error image: the view stays blank until the
        // bitmap arrives, and stays blank if loading fails.
        imageLoader.get(urls.get(position), ImageLoader.getImageListener(imageView, 0, 0));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
