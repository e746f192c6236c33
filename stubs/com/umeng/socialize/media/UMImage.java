// Stand-in for Umeng share's UMImage: an image to share, from a bitmap or a URL, with a link.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements ShareMedia {
    private Bitmap bitmap;
    private String url;
    private String targetUrl;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
