package com.pelvolia.base.util;

public class StorageUtils {
    /** One day in milliseconds: the unit of the cache lifetimes HttpComm is given. */
    public static final long DAY = 24L * 60 * 60 * 1000;
}
