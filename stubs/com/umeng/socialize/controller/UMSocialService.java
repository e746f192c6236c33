// Stand-in for Umeng share's UMSocialService: keeps the content set and reports each share as done.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.ShareMedia;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * postShare tells the listener it started, then (on the main Looper) 200 (shared) if the platform's handler was
 * added, else -101 (not authorised). No other app is opened.
 */
public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private final List<ShareMedia> media = new ArrayList<ShareMedia>();
    private String shareContent;

    UMSocialService() {
    }

    public void setShareMedia(ShareMedia content) {
        media.add(content);
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void postShare(Activity activity, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        final int code = UMSsoHandler.isAdded(platform) ? 200 : -101;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, code, new SocializeEntity());
            }
        });
    }
}
