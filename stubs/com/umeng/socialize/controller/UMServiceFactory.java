/* Stand-in for Umeng's share SDK (com.umeng.socialize), an outside service that is not rebuilt. */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}
