/* Stand-in for Umeng's Sina Weibo single sign-on handler, an outside sign-in service that is not rebuilt. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
