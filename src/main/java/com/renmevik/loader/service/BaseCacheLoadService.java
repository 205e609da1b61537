/*
 * Declares a loader that can also store results, report a count and empty its store.
 */
package com.renmevik.loader.service;

public abstract class BaseCacheLoadService<Param, Result> extends BaseLoadService<Param, Result> {

    public abstract boolean saveCache(Param param, Result result);

    public abstract int length();

    public abstract void clearCache();
}
