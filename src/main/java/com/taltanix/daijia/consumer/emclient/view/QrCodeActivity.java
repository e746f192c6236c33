/*
 * Shows the promotion title, picture and link stored in the app's preferences, and copies the link
 * to the clipboard when the button is pressed. Each value defaults to an empty string when nothing
 * is stored. The picture is fetched once per create by a Volley ImageLoader straight into the
 * share image view.
 */
package com.taltanix.daijia.consumer.emclient.view;

import android.content.ClipData;
import android.content.ClipboardManager;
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

/**
 * The member's promotion: the app's QR code (the settings' share picture, as MySpreadActivity shows it)
 * and its share link (from the app settings) to pass on, with a button that copies it.
 */
public class QrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        SharedPreferences sp = getMyPreferences();
        // Read once and made final for the click listener, so a link written to preferences while
        // the screen is open is only seen after reopening.
        final String shareURL = sp.getString("shareURL", "");
        ((TextView) findViewById(R.id.share_title)).setText(sp.getString("shareTitle", ""));
        // A new request queue and BitmapCache are made on each create; the 0, 0 passed to the
        // listener means no placeholder and no error image is set.
        new ImageLoader(Volley.newRequestQueue(this), new BitmapCache()).get(sp.getString("shareImage", ""),
                ImageLoader.getImageListener((ImageView) findViewById(R.id.share_image), 0, 0));
        ((TextView) findViewById(R.id.share_url)).setText(shareURL);
        findViewById(R.id.copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank link is not copied; the user gets a message instead.
                if (StringUtils.isBlank(shareURL)) {
                    showMessage(QrCodeActivity.this, "暂无推广链接");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // "shareURL" is only the clip's label; the clip's text is the link itself.
                clipboard.setPrimaryClip(ClipData.newPlainText("shareURL", shareURL));
                showMessage(QrCodeActivity.this, "链接已复制");
            }
        });
    }
}
