package com.renmevik.loader;

/**
 * A {@link LoadContext} as the {@link ContentLoader} takes it: the param to load, the target that
 * asked, the result once loaded.
 */
public class LoadTask<Param, Target, Result> extends LoadContext<Param, Target, Result> {

	public LoadTask(Param param, Target target) {
		super(param, target);
	}
}
