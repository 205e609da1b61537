/* Stand-in for Umeng social SDK (share and third-party sign-in): the platforms the reader names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN
}
