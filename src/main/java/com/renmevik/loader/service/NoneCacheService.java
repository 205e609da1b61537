/*
 * A loader that caches nothing and loads nothing: saving reports false, length is zero, clear and
 * abandon do nothing, and loading yields null.
 */
package com.renmevik.loader.service;

public class NoneCacheService<Param, Result> extends BaseCacheLoadService<Param, Result> {
    @Override
    public boolean saveCache(Param param, Result result) {
        return false;
    }

    @Override
    public int length() {
        return 0;
    }

    @Override
    public void clearCache() {
    }

    @Override
    protected void onAbandonLoad(Param param) {
    }

    @Override
    protected Result onLoad(Param param) {
        return null;
    }
}
