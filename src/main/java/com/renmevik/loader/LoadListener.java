/*
 * Receives a load context when its load completes or when it fails.
 */
package com.renmevik.loader;

public interface LoadListener {

	void loadComplete(LoadContext<?, ?, ?> loadContext);
	void loadFail(LoadContext<?, ?, ?> loadContext);
}
