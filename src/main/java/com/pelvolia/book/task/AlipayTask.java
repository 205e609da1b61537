/*
 * Starts an Alipay payment for the logged-in user. In the background it requests a signed order
 * for the amount from the server, then posts alipay.pay with the decoded order, signature and sign
 * type through HANDLER. With no logged-in user or no network, a dialog is shown instead.
 * onPreExecute creates the progress dialog that onPostExecute cancels, so onPostExecute relies on
 * onPreExecute having run first.
 */
package com.pelvolia.book.task;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.tortemex.book.util.Account;
import com.pelvolia.base.alipay.Alipay;
import com.pelvolia.base.sync.EasyTask;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.AliPayBean;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.net.URLDecoder;

public class AlipayTask extends EasyTask<Activity, Void, Void, Void> {

	/**
	 * doInBackground does its work only while this is false, and onPostExecute resets it.
	 */
	protected volatile boolean isRunning;

	protected Dialog pd;

	protected WebView mWebView;

	protected Alipay alipay;

	double money;

	public AlipayTask(Activity caller, Double money, Alipay alipay) {
		super(caller);
		this.alipay = alipay;

		// Debug builds always pay 0.01. The ternary unboxes money only when not debugging, so a
		// null amount throws only in that case.
		this.money = DebugUtils.isDebug ? 0.01 : money;

	}
	
	@Override
	public Void doInBackground(Void... arg0) {
		if(!isRunning){
			final Account bean = BookApp.getUserBean();
			if(null != bean){
				AliPayBean entity = null;
				try {
					 entity = HttpImpl.alipayApp(bean.getU_id(), money);
				} catch (HttpComm.NoNetException e1) {
					e1.printStackTrace();
					HANDLER.post(new Runnable(){
						@Override
						public void run() {
							ViewUtils.showDialog(caller, "网络不可用，支付失败", R.drawable.infoicon, null);
						}
					});
				}
				// If there is no order, no payment starts and the progress dialog just closes;
				// with no network the user is also told that the payment failed.
				if(null != entity){
					
					// The order content arrives URL-encoded and is decoded with the platform
					// default charset before it goes to the payment call.
					final String orderInfo = URLDecoder.decode(entity.getContent());
					final String encodeStrSign =  entity.getSign();
					
					final String signType = entity.getSign_type();
					
					new AliPayBean();
					HANDLER.post(new Runnable() {
						@Override
						public void run() {
							alipay.pay(orderInfo,encodeStrSign,signType);
						}
					});
				}
				
			} else {
				HANDLER.post(new Runnable(){
					@Override
					public void run() {
						ViewUtils.showDialog(caller, "请登录后支付", R.drawable.infoicon, null);
					}
				});

			}
		}
		return null;
	}

	@Override
	public void onPostExecute(Void arg0) {
		isRunning = false;
		pd.cancel();
	}

	@Override
	public void onPreExecute() {
		pd = ViewUtils.showProgressBar(caller);
	}

}
