package com.renmevik.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renmevik.loader.service.BaseLoadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads beans of several types, each through the load service added for its type, in background
 * threads. A context's param is the URL, its result the bean; the listeners added for the type
 * are told on the main thread (loadFail when nothing was loaded). A context equal to one still
 * loading is not loaded twice.
 */
public class BeanLoader implements Loader<String, Context, Object> {
	private final Map<Class<?>, BaseLoadService<String, ?>> services = new ConcurrentHashMap<Class<?>, BaseLoadService<String, ?>>();
	/** Listeners by type; the key null holds those of every type. */
	private final Map<Class<?>, List<LoadListener>> listeners = new HashMap<Class<?>, List<LoadListener>>();
	private final Map<LoadContext<String, Context, Object>, Future<?>> loading = new ConcurrentHashMap<LoadContext<String, Context, Object>, Future<?>>();
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void addLoadService(BaseLoadService<String, ?> service, Class<?> type) {
		services.put(type, service);
	}

	public synchronized void addListener(LoadListener listener, Class<?> type) {
		List<LoadListener> list = listeners.get(type);
		if (list == null) {
			listeners.put(type, list = new ArrayList<LoadListener>());
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeListener(LoadListener listener, Class<?> type) {
		List<LoadListener> list = listeners.get(type);
		if (list != null) {
			list.remove(listener);
		}
	}

	@Override
	public void addListener(LoadListener listener) {
		addListener(listener, null);
	}

	@Override
	public void removeListener(LoadListener listener) {
		removeListener(listener, null);
	}

	/** Loads with the type that the context's target listens to. */
	@Override
	public void startLoading(LoadContext<String, Context, Object> context) {
		startLoading(context, typeOf(context.getTarget()));
	}

	private synchronized Class<?> typeOf(Object target) {
		for (Map.Entry<Class<?>, List<LoadListener>> e : listeners.entrySet()) {
			if (e.getKey() != null && e.getValue().contains(target)) {
				return e.getKey();
			}
		}
		throw new IllegalArgumentException(target + " listens to no type");
	}

	/** Loads the bean of this type from the context's URL. */
	public void startLoading(final LoadContext<String, Context, Object> context, final Class<?> type) {
		final BaseLoadService<String, ?> service = services.get(type);
		if (service == null) {
			throw new IllegalArgumentException("no load service for " + type);
		}
		synchronized (loading) {
			if (loading.containsKey(context)) {
				return;
			}
			loading.put(context, executor.submit(new Runnable() {
				@Override
				public void run() {
					Object result = null;
					try {
						result = service.load(context.getParam());
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					final Object loaded = result;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (loading.remove(context) != null) {
								context.setResult(loaded);
								notifyListeners(context, type, loaded != null);
							}
						}
					});
				}
			}));
		}
	}

	private void notifyListeners(LoadContext<?, ?, ?> context, Class<?> type, boolean complete) {
		List<LoadListener> toTell = new ArrayList<LoadListener>();
		synchronized (this) {
			for (Class<?> key : type == null ? new Class<?>[] { null } : new Class<?>[] { type, null }) {
				List<LoadListener> list = listeners.get(key);
				if (list != null) {
					toTell.addAll(list);
				}
			}
		}
		for (LoadListener listener : toTell) {
			if (complete) {
				listener.loadComplete(context);
			} else {
				listener.loadFail(context);
			}
		}
	}

	/** Stops the load of an equal context; true when one was loading. */
	@Override
	public boolean cancelLoading(LoadContext<String, Context, Object> context) {
		Future<?> future = loading.remove(context);
		if (future == null) {
			return false;
		}
		future.cancel(true);
		return true;
	}

	/** Stops every load; with isCallback the listeners of the type-less list are told they failed. */
	@Override
	public void destroy(boolean isCallback) {
		executor.shutdownNow();
		for (LoadContext<String, Context, Object> context : loading.keySet()) {
			Future<?> future = loading.remove(context);
			if (future != null) {
				future.cancel(true);
			}
			if (isCallback) {
				notifyListeners(context, null, false);
			}
		}
		synchronized (this) {
			listeners.clear();
		}
	}
}
