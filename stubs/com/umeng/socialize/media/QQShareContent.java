// Stand-in for Umeng share's QQShareContent: text, title, link and image for QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
    private UMImage shareImage;

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
