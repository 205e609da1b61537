package com.tortemex.openbook;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
