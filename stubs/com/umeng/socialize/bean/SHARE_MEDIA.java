// Stand-in for Umeng share's SHARE_MEDIA: the share platforms, named in lower case by toString().
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
