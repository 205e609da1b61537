/*
 * Holds the name of the media-storage write permission as a string constant.
 */
package com.youku.tv.app.downloadcomponent;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String WRITE_MEDIA_STORAGE = "android.permission.WRITE_MEDIA_STORAGE";
    }
}
