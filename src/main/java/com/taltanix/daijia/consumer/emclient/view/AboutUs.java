/*
 * Shows the company details kept in the app's preferences and makes the phone and web lines
 * tappable. All three values are read once in onCreate and captured by the click listeners, so a
 * change saved while the screen is open shows only the next time it opens.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.taltanix.daijia.consumer.emclient.R;
import com.taltanix.daijia.consumer.emclient.utils.BitmapCache;
import com.taltanix.daijia.consumer.emclient.utils.StringUtils;
import com.taltanix.daijia.consumer.emclient.utils.Utils;

/**
 * About the company, from the app settings: its picture, the version, its phone (tap to call)
 * and its web site (tap to open).
 */
public class AboutUs extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Each of the three keys defaults to "", so an unset value gives an empty label rather
        // than null.
        SharedPreferences sp = getMyPreferences();
        final String image = sp.getString("aboutImage", "");
        final String web = sp.getString("aboutWeb", "");
        final String tel = sp.getString("aboutTel", "");
        ((TextView) findViewById(R.id.about_version)).setText("版本：" + Utils.getAppVersion(this));
        ((TextView) findViewById(R.id.about_tel)).setText("客服电话：" + tel);
        ((TextView) findViewById(R.id.about_web)).setText("官方网站：" + web);
        // The literal text "null" is treated as no picture, just like a blank value.
        if (StringUtils.isNotBlank(image) && !"null".equals(image)) {
            ImageView imageView = (ImageView) findViewById(R.id.about_image);
            // Each opening makes its own request queue, but the picture can come from the shared
            // BitmapCache instead of the network; the 0, 0 arguments mean there are no placeholder
            // or error images.
            new ImageLoader(Volley.newRequestQueue(this), new BitmapCache())
                    .get(image, ImageLoader.getImageListener(imageView, 0, 0));
        }
        findViewById(R.id.about_tel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no number, a tap does nothing, so no empty-number toast is shown.
                if (StringUtils.isNotBlank(tel)) {
                    Utils.call(AboutUs.this, tel);
                }
            }
        });
        findViewById(R.id.about_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isNotBlank(web)) {
                    // The page opens in the app's own browser screen, which gets its title and
                    // address as extras.
                    Intent intent = new Intent(AboutUs.this, WebBrowserActivity.class);
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("url", web);
                    startActivity(intent);
                }
            }
        });
    }
}
