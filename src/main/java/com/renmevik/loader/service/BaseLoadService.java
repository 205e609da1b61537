package com.renmevik.loader.service;

/**
 * Loads a Result for a Param (a URL, mostly); null means nothing could be loaded.
 */
public abstract class BaseLoadService<Param, Result> {

	/** Loads in the calling thread. */
	public Result load(Param param) {
		return onLoad(param);
	}

	/** Gives up a load of this param that runs in another thread. */
	public void abandonLoad(Param param) {
		onAbandonLoad(param);
	}

	protected abstract Result onLoad(Param param);

	protected abstract void onAbandonLoad(Param param);
}
