/*
 * A cache service that never holds anything: loads yield null, saves report false, the length is
 * always zero, and clearing the cache or abandoning a load does nothing.
 */
package com.tortemex.book.util;

import com.renmevik.loader.service.BaseCacheLoadService;

public class NoneCacheService<Param, Result> extends BaseCacheLoadService<Param, Result> {

    @Override
    protected Result onLoad(Param t) {
        return null;
    }

    @Override
    protected void onAbandonLoad(Param t) {

    }

    @Override
    public void clearCache() {
    }

    @Override
    public int length() {
        return 0;
    }

    @Override
    public boolean saveCache(Param t, Result result) {
        return false;
    }

}
