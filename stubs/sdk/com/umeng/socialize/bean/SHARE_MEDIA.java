/* Stand-in for Umeng share's SHARE_MEDIA (no registry serves it): a plain local version with the members the app calls. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Lists only four platforms, unlike the library, which has many more, such as SINA.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
