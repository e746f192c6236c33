// Stand-in for Umeng share's platform share content: text, title and link.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements ShareMedia {
    private String shareContent;
    private String title;
    private String targetUrl;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
