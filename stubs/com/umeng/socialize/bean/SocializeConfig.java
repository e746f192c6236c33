// Stand-in for Umeng share's config object: the platforms offered for sharing.
package com.umeng.socialize.bean;

public class SocializeConfig {
    private SHARE_MEDIA[] platforms = {};

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }
}
