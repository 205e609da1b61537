/*
 * Keeps the signed-in user's account data in the "account" SharedPreferences file and sends
 * account requests (login, registration, phone binding, password change, verification message)
 * through a BeanLoader. Each request method builds a GET URL, logs it with any password replaced
 * by "***", and passes a LoadContext to the loader. The constructor registers this object as the
 * loader's listener for Account results, so replies come back through loadComplete or loadFail.
 * These save a non-empty session id and sid and then call the Callback. The no-argument login
 * instead loads and stores the account directly through HttpTextLoadService, without the Callback.
 * destroy must be the last call, since afterwards the context and loader are null.
 */
package com.tortemex.book.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tortemex.openbook.statistics.Statistics;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.service.HttpTextLoadService;

import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Every getter and setter re-reads or edits the same "account" preferences file, so values written
 * by one method are seen by the others at once.
 */
public class AccoultHelper implements LoadListener {
	/**
	 * Single-thread scheduler created in the constructor; destroy shuts it down and clears it.
	 */
	private ScheduledExecutorService service;
	Context mContext;
	BeanLoader loader;
	/**
	 * Parses a response body into an Account with Parsers.getAccountParser; the no-argument login
	 * uses it for its direct load.
	 */
	HttpTextLoadService<Account> loadService;
	/**
	 * Stays null until setCallBack is called; while null, loadComplete and loadFail do nothing, so
	 * results are not stored.
	 */
	Callback callback;
	public static final  long TIME_SPAN = 324000L;

	/**
	 * Returns "" when no sid was ever saved, and the request URLs then carry an empty "sid="
	 * parameter.
	 */
	public synchronized String getSid() {
		return mContext.getSharedPreferences("account", 0).getString("sid", "");
	}

	public synchronized String getSessionId() {
		return mContext.getSharedPreferences("account", 0).getString(
				"sessionId", "");
	}

	public synchronized void saveSid(Account account) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"account", 0).edit();
		// commit writes to storage before returning, so a following getSid in the same thread sees
		// the new value.
		editor.putString("sid", account.getSid()).commit();
	}

	public synchronized void saveSessionId(Account account) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"account", 0).edit();
		editor.putString("sessionId", account.getSessionId()).commit();
	}

	/**
	 * Picks the key by the stored userType: 1 reads userName, falling back to user when userName
	 * is empty; 2 reads mail; 3 reads mobile; any other value, including the default 0 when
	 * nothing is stored, reads userName.
	 */
	public String getLoginName() {
		String str = "";
		if (mContext.getSharedPreferences("account", 0).getInt("userType", 0) == 1){
			if (mContext.getSharedPreferences("account", 0).getString("userName","").equals("")){
				str = mContext.getSharedPreferences("account", 0).getString("user","");
			}else{
				str = mContext.getSharedPreferences("account", 0).getString("userName","");
			}
		}else if (mContext.getSharedPreferences("account", 0).getInt("userType", 0) == 2){
			str = mContext.getSharedPreferences("account", 0).getString("mail","");
		}else if (mContext.getSharedPreferences("account", 0).getInt("userType", 0) == 3){
			str = mContext.getSharedPreferences("account", 0).getString("mobile","");
		}else{
			str = mContext.getSharedPreferences("account", 0).getString("userName","");
		}
		return str;
	}

	/**
	 * Returns the first non-empty value of userName, then user, else mobile, which may itself be
	 * "".
	 */
	public String getUserName() {
		String str = "";
		if (!mContext.getSharedPreferences("account", 0).getString("userName","").equals("")){
			str = mContext.getSharedPreferences("account", 0).getString("userName","");
		}else if (!mContext.getSharedPreferences("account", 0).getString("user","").equals("")){
			str = mContext.getSharedPreferences("account", 0).getString("user", "");
		}else{
			str = mContext.getSharedPreferences("account", 0).getString("mobile","");
		}
		return str;
	}
	
	public String getUser() {
		return mContext.getSharedPreferences("account", 0).getString("user", "");
	}

	public String getChannel() {
		return mContext.getSharedPreferences("account", 0).getString("channel",
				"");
	}

	/**
	 * Balances are stored as strings and default to "0" rather than "" when absent.
	 */
	public String getBalance() {
		return mContext.getSharedPreferences("account", 0).getString("balance",
				"0");
	}

	public String getS_Balance() {
		return mContext.getSharedPreferences("account", 0).getString(
				"s_balance", "0");
	}

	public String getM_Balance() {
		return mContext.getSharedPreferences("account", 0).getString(
				"m_balance", "0");
	}

	public String getMobile() {
		return mContext.getSharedPreferences("account", 0).getString("mobile",
				"");
	}

	public String getMail() {
		return mContext.getSharedPreferences("account", 0)
				.getString("mail", "");
	}

	public int getUserType() {
		return mContext.getSharedPreferences("account", 0).getInt("userType",
				0);
	}

	/**
	 * 3 = mobile number, 2 = e-mail, 1 = any other user name
	 */
	public static int getUserType(String sUserName) {
		int iType;
		CheckUtil mCU = new CheckUtil();
		if (mCU.checkPhoneNumber(sUserName)) {
			iType = 3;
		} else if (mCU.checkEmail(sUserName)) {
			iType = 2;
		} else {
			iType = 1;
		}
		return iType;
	}

	/**
	 * True once saveSessionId has stored a non-empty session id; logOut clears it and makes this
	 * false again.
	 */
	public boolean isLogined() {
		return !getSessionId().equals("");
	}

	/**
	 * The three balance keys are always overwritten with whatever the Account holds. Mobile, mail
	 * and channel are only written when they are not "", so a reply that lacks them keeps the
	 * earlier values. userName falls back to the mobile value when the reply has an empty user
	 * name.
	 */
	public void saveAcount(Account account) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"account", 0).edit();
		editor.putString("balance", account.getBalance())
				.putString("m_balance", account.getM_balance())
				.putString("s_balance", account.getS_balance());
		if (!"".equals(account.getUserName())) {
			editor.putString("userName", account.getUserName());
		}else{
			editor.putString("userName", account.getMobile());
		}
		if (!"".equals(account.getMobile())) {
			editor.putString("mobile", account.getMobile());
		}
		if (!"".equals(account.getMail())) {
			editor.putString("mail", account.getMail());
		}
		if (!"".equals(account.getChannel())) {
			editor.putString("channel", account.getChannel());
		}
		editor.commit();
	}

	/**
	 * Stores the raw credentials under "user" and "password"; the no-argument login reads them
	 * back for automatic login.
	 */
	public void saveAccount(String userName, String password) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"account", 0).edit();
		editor.putString("user", userName).putString("password", password)
				.commit();
	}

	/**
	 * Registers this object as the loader's listener for Account results. destroy undoes the
	 * registration, so every instance that is built must later be destroyed.
	 */
	public AccoultHelper(Context ctx, BeanLoader loader) {
		this.loadService = new HttpTextLoadService<Account>(
				Parsers.getAccountParser());
		this.mContext = ctx;
		this.loader = loader;
		loader.addListener(this, Account.class);
		service = Executors.newScheduledThreadPool(1);
	}

	public void setCallBack(Callback cb) {
		callback = cb;
	}

	public synchronized void destroy() {
		// shutdownNow interrupts any running task. After this method returns, any call that reads
		// mContext throws NullPointerException.
		service.shutdownNow();
		service = null;
		loader.removeListener(this, Account.class);
		mContext = null;
		loader = null;
	}

	public void logOut() {
		// clear removes every key in "account", including the saved credentials, sid and session
		// id. The "auto_setting" file is left alone.
		mContext.getSharedPreferences("account", 0).edit().clear().commit();
	}

	/**
	 * 用户名密码登录
	 * 
	 * @param userName
	 * @param password
	 */
	public void login(String userName, String password) {
		// The credentials are saved before the request is sent, so they stay stored even if the
		// login fails.
		saveAccount(userName, password);
		String urlString = "http://mobile.book.example/RC/user/loginSync.htm?name="
				+ URLEncoder.encode(userName) + "&password=" + URLEncoder.encode(password)
				+ "&sid=" + getSid();
		// The log masks the URL-encoded password by string replacement; the request URL itself
		// still carries the password.
		Log.i("DevLogin", urlString.replace("&password=" + URLEncoder.encode(password), "&password=***"));
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		loader.startLoading(context, Account.class);
	}

	/**
	 * 手机自动注册登录接口
	 * 
	 * @param code
	 * @param phone
	 */
	public void autoReg(String code, String phone) {
		// code and phone are appended without URL encoding, so they must already be safe as query
		// text.
		String urlString = "http://mobile.book.example/RC/user/regAuto.htm?c="
				+ Statistics.publishid + "&code=" + code + "&m=" + phone;
		Log.i("DevAutoReg", urlString);
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		loader.startLoading(context, Account.class);
	}

	/**
	 * 修改密码
	 * 
	 * @param password
	 * @param npassword
	 */
	public void changePassword(String password, String npassword) {
		SharedPreferences p = mContext.getSharedPreferences("account", 0);
		String sessionId = p.getString("sessionId", "");
		String sid = p.getString("sid", "");
		String urlString = "http://mobile.book.example/RC/user/chgpwd.htm?password=" + URLEncoder.encode(password)
				+ "&npassword=" + URLEncoder.encode(npassword) + "&sessionId=" + sessionId
				+ "&sid=" + sid;
		// Two separate replace calls mask the old and the new password; each matches its own
		// encoded value and its own leading "?" or "&".
		Log.i("DevChangePassword", urlString.replace("?password=" + URLEncoder.encode(password), "?password=***")
				.replace("&npassword=" + URLEncoder.encode(npassword), "&npassword=***"));
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		loader.startLoading(context, Account.class);
	}

	/**
	 * 手机注册
	 * 
	 * @param phone
	 * @param password
	 * @param code
	 */
	public void regMobile(String phone, String password, String code) {
		// The phone number is saved as the user name, so a later automatic login uses it.
		saveAccount(phone, password);
		String urlString = "http://mobile.book.example/RC/user/regMobile.htm?m=" + phone
				+ "&password=" + URLEncoder.encode(password) + "&cert=" + code + "&c="
				+ Statistics.publishid;
		Log.i("DevMobileReg", urlString.replace("&password=" + URLEncoder.encode(password), "&password=***"));
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		loader.startLoading(context, Account.class);
	}

	/**
	 * 绑定
	 * 
	 * @param phone
	 * @param password
	 * @param code
	 */
	public void bindMobile(String phone, String password, String code) {
		SharedPreferences p = mContext.getSharedPreferences("account", 0);
		String sessionId = p.getString("sessionId", "");
		String sid = p.getString("sid", "");
		// The session id and sid are read straight from preferences, so the request carries the
		// current login state.
		String urlString = "http://mobile.book.example/RC/user/bindMobile.htm?m=" + phone
				+ "&password=" + URLEncoder.encode(password) + "&cert=" + code + "&sessionId="
				+ sessionId + "&sid=" + sid + "&c="
				+ Statistics.publishid;
		Log.i("DevBindMobile", urlString.replace("&password=" + URLEncoder.encode(password), "&password=***"));
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		loader.startLoading(context, Account.class);
	}
	
	/**
	 * 发送验证码
	 * 
	 * @param userName
	 * @param auth
	 */
	public void sendMsg(String userName, String auth) {
		// Neither value is URL encoded. The reply is requested as an Account, so it goes through
		// loadComplete like any other account reply.
		String urlString = "https://id.book.example/api/sendmsg?" 
				+ "mobile=" + userName 
				+ "&auth=" + auth;
		Log.i("DevSendMsg", urlString);
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		loader.startLoading(context, Account.class);
	}
	
	/**
	 * 用户名密码登录
	 * 
	 * @param userName
	 * @param password
	 * @param auth
	 */
	public void login(String userName, String password, String auth) {
		saveAccount(userName, password);
		String urlString = "https://id.book.example/api/login?" 
				+ "name=" + URLEncoder.encode(userName) 
				+ "&password=" + URLEncoder.encode(password)
				+ "&type=" + getUserType(userName)
				+ "&auth=" + auth;
		Log.i("DevLogin", urlString.replace("&password=" + URLEncoder.encode(password), "&password=***"));
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		// Asks the loader for a LoginResult rather than an Account; the constructor registers this
		// listener only for Account.
		loader.startLoading(context, LoginResult.class);
	}
	
	/**
	 * 简单登录
	 * 
	 * @param userName
	 * @param password
	 */
	public void loginSimple(String userName, String password) {
		saveAccount(userName, password);
		String urlString = "https://id.book.example/api/simplelogin?" 
				+ "name=" + URLEncoder.encode(userName) 
				+ "&password=" + URLEncoder.encode(password)
				+ "&type=" + getUserType(userName);
		Log.i("DevLogin", urlString.replace("&password=" + URLEncoder.encode(password), "&password=***"));
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		loader.startLoading(context, LoginResult.class);
	}
	
	/**
	 * Kept in the separate "auto_setting" file, so logOut's clear does not reset it.
	 */
	public void setAuto(boolean autoOn){
		SharedPreferences.Editor editor = mContext.getSharedPreferences("auto_setting", 0).edit();
		editor.putBoolean("auto", autoOn).commit();
	}
	
	public boolean getAutoOn(){
		return mContext.getSharedPreferences("auto_setting", 0).getBoolean("auto", false);
	}

	/**
	 * 具体登录方法
	 * 
	 */
	public void login(String sid) {
		// Uses the sid passed in, not the stored one. Unlike the other request methods, it writes
		// nothing to the log.
		String urlString = "http://mobile.book.example/RC/user/logInVerify.htm?sid=" + sid;
		LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(
				urlString, mContext);
		loader.startLoading(context, Account.class);
	}

	/**
	 * 用户自动登陆
	 */
	public void login() {
		// The load here returns the parsed Account directly instead of going through the listener,
		// so the Callback is never called from this path.
		SharedPreferences p = mContext.getSharedPreferences("account", 0);
		String user = p.getString("user", "");
		String password = p.getString("password", "");
		String sid = getSid();
		// With either credential missing, every stored account value is wiped instead of
		// attempting a login.
		if (user.equals("") || password.equals("")){
			logOut();
			return;
		}else{
			String url = "http://mobile.book.example/RC/user/loginSync.htm?name="
					+ URLEncoder.encode(getUser()) + "&password=" + URLEncoder.encode(password) + "&sid="
					+ sid;
			Account account = loadService.load(Constant.addParam(url));
			// On success, the session id and the account fields are stored, but the sid is not. On
			// a null or failed result, nothing is stored.
			if (account != null && account.success()) {
				saveSessionId(account);
				saveAcount(account);
			}
			Log.d("bookapp", String.format("自动登录 %s", user));
			
		}
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		if (callback != null) {
			// Handles the result as an Account. Empty ids are skipped, so a successful reply
			// without them keeps the previously stored values.
			Account account = (Account) context.getResult();
			if (!account.success()) {
				callback.fail(account);
			} else {
				if (!"".equals(account.getSessionId())) {
					saveSessionId(account);
				}
				if (!"".equals(account.getSid())) {
					saveSid(account);
				}
				callback.success(account);
			}
		}

	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		if (callback != null) {
			// Hands over whatever result the context holds, without checking whether the request
			// succeeded.
			Account account = (Account) context.getResult();
			callback.fail(account);
		}
	}

	/**
	 * For each completed load, while a callback is set, exactly one of these two methods runs.
	 */
	public interface Callback {
		void success(Account account);

		void fail(Account account);
	}

}
