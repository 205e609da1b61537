/*
 * Base screen that listens on the app's shared bean loader for one bean type, named by the
 * subclass through getGenericType, from onCreate to onDestroy. startLoading posts a URL with this
 * screen as context; the load callbacks are empty hooks.
 */
package com.tortemex.openbook;

import android.content.Context;
import android.os.Bundle;

import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

import java.io.Serializable;

/**
 * 
 * 说明：此类帮助Activity便捷地加载所需数据
 * 
 * 
 */
public abstract class LoadAbleActivity<T extends Serializable> extends IfengOpenBaseActivity implements LoadListener {

	/**
	 * Must return the same class on each call, as that value both adds and removes the listener.
	 */
	protected abstract Class<T> getGenericType();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIfengOpenApp().getBeanLoader().addListener(this, getGenericType());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getIfengOpenApp().getBeanLoader().removeListener(this, getGenericType());
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {

	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
	}

	/**
	 * Post a loading
	 * 
	 * @param url
	 */
	public void startLoading(String url) {
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(url, this);
		getIfengOpenApp().getBeanLoader().startLoading(context);
	}

}
