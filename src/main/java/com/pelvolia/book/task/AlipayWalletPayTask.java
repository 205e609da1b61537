/*
 * Pays through Alipay for the logged-in user with an order bound to a stored Alipay access token.
 * doInBackground reads the saved token. If its session is valid it pays at once; otherwise it asks
 * the server to refresh the token, stores the new tokens and pays with them. pay requests the
 * order and posts alipay.pay through HANDLER. The progress dialog is shown in onPreExecute and
 * cancelled in onPostExecute.
 */
package com.pelvolia.book.task;

import android.app.Activity;
import android.app.Dialog;

import com.tortemex.book.util.Account;
import com.pelvolia.base.alipay.Alipay;
import com.pelvolia.base.http.HttpHelper;
import com.pelvolia.base.openapi.AlipayAccessTokenKeeper;
import com.pelvolia.base.sync.EasyTask;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.AliPayBean;
import com.pelvolia.book.beans.AlipayRefreshToeknBean;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.net.URLDecoder;

public class AlipayWalletPayTask extends EasyTask<Activity, Void, Void, Void> {

	private volatile boolean isRunning;

	private Dialog pd;

	private Alipay alipay;

	private double money;

	public AlipayWalletPayTask(Activity caller, Alipay alipay, double money) {
		super(caller);
		this.alipay = alipay;
		this.money = money;

		// Debug builds always pay 0.01, whatever amount was passed.
		if (DebugUtils.isDebug) {
			this.money = 0.01;
		}

	}

	/**
	 * Requests an order bound to the given access token. A null order returns without paying; with
	 * no network the user is told that the payment failed.
	 */
	private void pay(Account bean, String access_token) {
		AliPayBean entity = null;
		try {
			entity = HttpImpl.alipayWalletApp(bean.getU_id(), money, access_token);
		} catch (HttpComm.NoNetException e1) {
			e1.printStackTrace();
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					ViewUtils.showDialog(caller, "网络不可用，支付失败", R.drawable.infoicon, null);
				}
			});
		}
		if (entity == null) {
			return;
		}
		final String orderInfo = URLDecoder.decode(entity.getContent());
		final String encodeStrSign = entity.getSign();
		final String signType = entity.getSign_type();

		new AliPayBean();
		HANDLER.post(new Runnable() {
			@Override
			public void run() {
				alipay.pay(orderInfo, encodeStrSign, signType);
			}
		});

	}

	@Override
	public Void doInBackground(Void... arg0) {
		if (!isRunning) {
			final Account bean = BookApp.getUserBean();
			if (null != bean) {
				// 读取保存的令牌
				AlipayAccessTokenKeeper accessToken = AlipayAccessTokenKeeper.readAccessToken(caller);
				// A valid session skips the refresh request entirely.
				if (accessToken.isSessionValid()) {
					pay(bean, accessToken.getAccessToken());
				} else {
					// 获取刷新令牌
					String apptype = caller.getResources().getString(R.string.apptype);
					String url = "https://appapi.books.example/web/user.php?a=refesh_token&ct=android&token=%s&refesh_token=%s";

					// Both the stored access token and the refresh token go into the query. For
					// example, tokens "a" and "r" give "...&token=a&refesh_token=r", and "&pt="
					// with the apptype resource string is appended next.
					String refresh_token_url = String.format(url, accessToken.getAccessToken(), accessToken.getRefreshToken());

					refresh_token_url = refresh_token_url + "&pt=" + apptype;

					AlipayRefreshToeknBean refresh = HttpHelper.get(refresh_token_url, null, AlipayRefreshToeknBean.class);
					// A null result ends the task without paying and without telling the user;
					// only the progress dialog closes.
					if (refresh != null) {
						// Old tokens are cleared before the new tokens and their expiry times are
						// kept. The keeper is then read back, so pay gets the token exactly as it
						// was saved.
						AlipayAccessTokenKeeper.clear(caller);
						AlipayAccessTokenKeeper.keepAccessToken(caller, refresh.getAccess_token(), refresh.getAccess_token_expires_in(), refresh.getRefresh_token(),
																refresh.getRefresh_token_expires_in());

						// 读取保存的令牌
						AlipayAccessTokenKeeper accessToken2 = AlipayAccessTokenKeeper.readAccessToken(caller);
						pay(bean, accessToken2.getAccessToken());
					}
				}

			} else {
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						ViewUtils.showDialog(caller, "请先登录", R.drawable.infoicon, null);
					}
				});

			}
		}
		return null;
	}

	@Override
	public void onPostExecute(Void arg0) {
		isRunning = false;
		// Runs whichever path doInBackground took, including an early return from pay.
		pd.cancel();
	}

	@Override
	public void onPreExecute() {
		pd = ViewUtils.showProgressBar(caller);
	}

}
