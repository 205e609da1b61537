/*
 * Null-tolerant emptiness checks: each returns true only for a non-null collection or map holding
 * at least one entry.
 */
package com.youku.tv.app.downloadcomponent.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return map != null && !map.isEmpty();
	}
}
