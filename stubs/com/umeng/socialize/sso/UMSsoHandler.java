// Stand-in for Umeng share's platform handlers: addToSocialSDK() makes the handler's platform available to share to.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {
    private static final Set<SHARE_MEDIA> ADDED = EnumSet.noneOf(SHARE_MEDIA.class);

    protected abstract SHARE_MEDIA getPlatform();

    public void addToSocialSDK() {
        synchronized (ADDED) {
            ADDED.add(getPlatform());
        }
    }

    public static boolean isAdded(SHARE_MEDIA platform) {
        synchronized (ADDED) {
            return ADDED.contains(platform);
        }
    }
}
