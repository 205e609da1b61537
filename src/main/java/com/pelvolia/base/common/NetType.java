package com.pelvolia.base.common;

/** The kind of connection NetUtils.checkNet finds. */
public enum NetType {
    TYPE_NONE, TYPE_WIFI, TYPE_MOBILE
}
