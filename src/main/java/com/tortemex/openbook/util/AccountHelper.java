/*
 * Keeps the reader's account in the private "account" preferences and talks to the account server.
 * The constructor registers this object with the BeanLoader for Account results and starts a
 * single-thread scheduler that logs in again with stored credentials. register and the
 * two-argument login start asynchronous loads whose results arrive in loadComplete or loadFail and
 * are passed on to the Callback. The getters read what login, saveAcount and loadComplete wrote,
 * and destroy stops the scheduler.
 */
package com.tortemex.openbook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.statistics.Statistics;
import com.jaltavia.util.WLog;
import com.jaltavia.util.WToast;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.service.HttpTextLoadService;

import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AccountHelper implements LoadListener{
	/**
	 * In seconds, since the scheduler is given TimeUnit.SECONDS: 90 * 3600 = 324000 s, which is 90
	 * hours between the end of one automatic login and the start of the next.
	 */
	public static final long TIME_SPAN = 90 * 3600;
	HttpTextLoadService<Account> loadService = new HttpTextLoadService<Account>(Parsers.getAccountParser());
	BeanLoader loader;
	WToast toast;
	Context mContext;
	Callback callback;
	WLog logger;
	/**
	 * Credentials of a registration in flight; loadComplete saves them only if the server reports
	 * success, and both result paths clear them.
	 */
	private String pendingUser;
	private String pendingPassword;
	
	public AccountHelper(Context appContext,BeanLoader loader){
		mContext = appContext;
		this.loader = loader;
		toast = new WToast(mContext);
		logger = new WLog(AccountHelper.class);
		loader.addListener(this, Account.class);
		service = Executors.newScheduledThreadPool(1);
		// The first automatic login runs 10 seconds after construction. Exceptions are caught
		// inside the task because an exception escaping a fixed-delay task stops all later runs.
		service.scheduleWithFixedDelay(new Runnable() {
			
			@Override
			public void run() {
				try {
					login();
				} catch (Exception e) {
					e.printStackTrace();
					if(Constant.isLog){CommonUtils.LogErrorMessage(e.getMessage());}

				}
				
			}
		}, 10, TIME_SPAN , TimeUnit.SECONDS);
		
	}
	
	public void setCallBack(Callback callback){
		this.callback = callback;
	}
	
	public void register(String user,String password,String email){
		String request = "http://mobile.reader.example/RC/user/reg.htm?" +
				"name="+URLEncoder.encode(user)+
				"&password="+URLEncoder.encode(password) +
				"&mail="+URLEncoder.encode(email)+
				"&userkey="+Statistics.userkey+
				"&c="+Statistics.publishid;
		pendingUser = user;
		pendingPassword = password;
		loader.startLoading(new LoadContext<String, Context, Object>(request,mContext), Account.class);
	}
	
	
	
	/**
	 * Returns silently unless user, password and userName are all stored, so automatic login
	 * begins only after credentials and a non-empty user name have been saved. The load blocks the
	 * calling thread, here the scheduler thread. The session id and account fields are written
	 * only on success.
	 */
	public void login(){
		SharedPreferences preferences = mContext.getSharedPreferences("account", Context.MODE_PRIVATE);
		String user =	preferences.getString("user", "");
		String password = preferences.getString("password", "");
		
		String userName = preferences.getString("userName", "");
		if(user.equals("")||password.equals("")||userName.equals("")){
			return;
		}
		String request = "http://mobile.reader.example/RC/user/login.htm?name="
				+URLEncoder.encode(user)+
				"&password="+URLEncoder.encode(password) +
				"&userName="+URLEncoder.encode(userName);
		
		request = Constant.addParam(request);
		Account account = loadService.load(request);
		if(account!=null&&account.success()){
			saveSessionId(account);
			saveAcount(account);
			
		}
		logger.debugLog(String.format("自动登录 %s", user));
	}
	
	/**
	 * Sends the same URL twice. The blocking load decides whether the credentials are saved, and
	 * the loader request reports the outcome to the callback through loadComplete. pendingUser is
	 * not set here, so loadComplete does not save credentials on this path.
	 */
	public void login(String user,String password){
		String request = "http://mobile.reader.example/RC/user/login.htm?name="+URLEncoder.encode(user)+"&password="+URLEncoder.encode(password) ;
		request = Constant.addParam(request);
		Account account = loadService.load(request);
		loader.startLoading(new LoadContext<String, Context, Object>(request,mContext), Account.class);
		if(account!=null&&account.success()){
			
			saveAccount(user,password);
		}
	}
	
	/**
	 * True once any session id is stored; logOut removes it.
	 */
	public boolean isLogined(){
		return !getSessionId().equals("");
	}
	
	private void saveAccount(String user,String password){
		mContext.getSharedPreferences("account", Context.MODE_PRIVATE)
				.edit()
				.putString("user",user)
				.putString("password", password)
				.commit();
	}
	
	/**
	 * An empty user name or channel leaves the stored value in place, so a response that lacks
	 * them does not erase earlier data.
	 */
	public void saveAcount(Account account){
		SharedPreferences.Editor editor = mContext.getSharedPreferences("account", Context.MODE_PRIVATE)
				.edit();
		  editor.putString("balance", account.getBalance());
		  editor.putInt("userType", account.getUserType());
		  if(!"".equals(account.getUserName())){
			  editor.putString("userName", account.getUserName());  
		  }
		  if(!"".equals(account.getChannel())){
			  editor.putString("channel", account.getChannel());
		  }
		  editor.commit();
	}
	
	
	/**
	 * Pending credentials are cleared on every completion, so a later plain login result is not
	 * taken for a registration. The session id is saved before callback.success, so isLogined and
	 * getSessionId already reflect the new session inside the callback.
	 */
	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		Account result = (Account)context.getResult();
		if(pendingUser!=null&&result!=null&&result.success()){
			saveAccount(pendingUser,pendingPassword);
		}
		pendingUser = null;
		pendingPassword = null;
		if(callback!=null){
				Account account = (Account)context.getResult();
				if(!account.success()){
					callback.fail(account);
				}else{
					saveSessionId(account);
					callback.success(account);
				}
		}
		
	}
	/**
	 * Synchronized together with getSessionId, so writes from the scheduler thread and reads from
	 * other threads take the same lock.
	 */
	private synchronized void saveSessionId(Account account) {
		mContext.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("sessionId",account.getSessionId()).commit();
		
	}
	
	public  synchronized String getSessionId(){
		
		return mContext.getSharedPreferences("account", Context.MODE_PRIVATE).getString("sessionId", "");
	}
	
	public String getBalance(){
		return mContext.getSharedPreferences("account", Context.MODE_PRIVATE).getString("balance", "");
	}
	
	public String getChannel(){
		return mContext.getSharedPreferences("account", Context.MODE_PRIVATE).getString("channel", "");
	}
	
	/**
	 * Clears every key, including the stored credentials, so the scheduled login returns early
	 * until the user logs in again.
	 */
	public void logOut() {
		
		mContext.getSharedPreferences("account", Context.MODE_PRIVATE).edit().clear().commit();
		
	}
	
	public String getUserName() {
		
		return mContext.getSharedPreferences("account", Context.MODE_PRIVATE).getString("userName", "");
	}
	
	public String getUser() {
		
		return mContext.getSharedPreferences("account", Context.MODE_PRIVATE).getString("user", "");
	}

	public int getUserType() {
		
		return mContext.getSharedPreferences("account", Context.MODE_PRIVATE).getInt("userType", 0);
	}
	
	
	/**
	 * Drops the pending registration so it is never saved after a failed load.
	 */
	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		pendingUser = null;
		pendingPassword = null;
		if(callback!=null){
			Account account = (Account)context.getResult();
			callback.fail(account);
		}
	}
	
	private ScheduledExecutorService service ;
	/**
	 * Interrupts a running login and drops the context and loader. The object must not be used
	 * afterwards, because its methods dereference mContext.
	 */
	public synchronized void destroy(){
		service.shutdownNow();
		service = null;
		mContext = null;
		loader = null;
		toast = null;
		
	}
	
	public static interface Callback{
			public void success(Account account);
			public void fail(Account account);
	}
}
