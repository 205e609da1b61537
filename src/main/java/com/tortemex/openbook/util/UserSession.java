/*
 * Adds mobile registration, password change and mobile binding, each built as a GET URL with
 * URL-encoded values and handed to the inherited loader to parse an Account, with the result
 * reaching the helper's callback later. The remaining getters and the setter read and write the
 * private "account" preferences, using defaults when a key is missing.
 */
package com.tortemex.openbook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.statistics.Statistics;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;

import java.net.URLEncoder;

/**
 * 新版界面里的用户会话：即应用的账号助手（同一个实例，同一份 "account" 偏好）
 */
public class UserSession extends AccountHelper {

	public UserSession(Context appContext, BeanLoader loader) {
		super(appContext, loader);
	}

	/**
	 * Looked up on each call, so every getter reads the current contents of the same "account"
	 * file.
	 */
	private SharedPreferences account() {
		return mContext.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	/** 手机注册：手机号、密码和短信验证码，结果交给 setCallBack 的回调 */
	public void registerMobile(String mobile, String password, String code) {
		// The mobile number is sent twice, as name and as mobile; userkey and publishid come from
		// Statistics and are appended without encoding.
		String request = "http://mobile.reader.example/RC/user/reg.htm?name=" + URLEncoder.encode(mobile)
				+ "&password=" + URLEncoder.encode(password) + "&mobile=" + URLEncoder.encode(mobile)
				+ "&code=" + URLEncoder.encode(code) + "&userkey=" + Statistics.userkey + "&c=" + Statistics.publishid;
		// Only starts the load; nothing is returned here because the answer arrives later through
		// the callback.
		loader.startLoading(new LoadContext<String, Context, Object>(request, mContext), Account.class);
	}

	/** 改密码：结果交给 setCallBack 的回调 */
	public void changePassword(String user, String password, String newPassword) {
		String request = "http://mobile.reader.example/RC/user/chgpwd.htm?name=" + URLEncoder.encode(user)
				+ "&password=" + URLEncoder.encode(password) + "&npassword=" + URLEncoder.encode(newPassword);
		loader.startLoading(new LoadContext<String, Context, Object>(request, mContext), Account.class);
	}

	/** 绑定手机：结果交给 setCallBack 的回调 */
	public void bindMobile(String password, String mobile, String code) {
		// Binding identifies the user by the current session id instead of a name, so it needs a
		// logged-in session.
		String request = "http://mobile.reader.example/RC/user/bindMobile.htm?sessionId=" + getSessionId()
				+ "&password=" + URLEncoder.encode(password) + "&mobile=" + URLEncoder.encode(mobile)
				+ "&code=" + URLEncoder.encode(code);
		loader.startLoading(new LoadContext<String, Context, Object>(request, mContext), Account.class);
	}

	/** 主账户余额（个人中心查过余额后），未查过时为账户余额 */
	public String getMainBalance() {
		// Falls back to the inherited balance only when m_balance was never stored; a stored empty
		// string is returned as it is.
		return account().getString("m_balance", getBalance());
	}

	/** 副账户余额 */
	public String getSubBalance() {
		// Gives "0" when no sub balance has been stored.
		return account().getString("s_balance", "0");
	}

	/** 通行证用户名（每日送书币时带上），登录和注册都存在 userName 里 */
	public String getEmail() {
		return getUserName();
	}

	public String getMobile() {
		return account().getString("mobile", "");
	}

	/** 已在服务器绑定的手机号 */
	public String getBindAccount() {
		return account().getString("bindAccount", "");
	}

	/** 是否自动续订 */
	public boolean isAutoRenew() {
		return account().getBoolean("autoRenew", false);
	}

	public void setAutoRenew(boolean autoRenew) {
		// commit writes on the calling thread before it returns.
		account().edit().putBoolean("autoRenew", autoRenew).commit();
	}
}
