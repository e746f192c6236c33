// Stand-in for Umeng share's common type of the things given to UMSocialService.setShareMedia.
package com.umeng.socialize.media;

public interface ShareMedia {
}
