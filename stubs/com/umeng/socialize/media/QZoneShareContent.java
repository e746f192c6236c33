// Stand-in for Umeng share's QZoneShareContent: text, title, link and image for QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
    private UMImage shareImage;

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
