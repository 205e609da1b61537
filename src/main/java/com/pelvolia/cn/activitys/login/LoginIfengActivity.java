/*
 * Drives the login screen: a phone-and-password form that logs in against the account server on a
 * background thread, plus QQ and Sina logins through the Umeng social SDK that pass the platform
 * uid or openid and access token to HttpImpl. Each button click is routed through onClick to its
 * own flow. The password flow shares the captcha cookie, the verify layout's visibility and the
 * captcha bitmaps with loadImage, which fetches a new image when the server asks for one. Messages
 * from background work reach the user as toasts posted through handler. The activity registers
 * itself as the AccoultHelper callback in onCreate, so success and fail receive the helper's
 * results, and it clears that registration in onDestroy.
 */
package com.pelvolia.cn.activitys.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaltavia.lang.Streams;
import com.tortemex.book.util.AccoultHelper;
import com.tortemex.book.util.Account;
import com.tortemex.book.util.LoginResult;
import com.tortemex.book.util.Parsers;
import com.tortemex.openbook.statistics.IfengOpenApp;
import com.tortemex.openbook.statistics.Statistics;
import com.mobclick.android.MobclickAgent;
import com.jaltavia.net.HttpManager;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.RegisterResult;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;
import com.renmevik.loader.service.HttpTextLoadService;
import com.umeng.common.message.Log;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/***凤凰登陆***/
public class LoginIfengActivity extends BaseActivity implements AccoultHelper.Callback {
	
	String TAG = LoginIfengActivity.class.getSimpleName();
	
    /**注册*/
	private Button login_regist;
	/**手机号码*/
	private EditText login_phone;
	/**密码*/
	private EditText login_password;
	/**下一步*/
	private TextView login_next;
	/**qq登陆*/
	private Button login_qq;
	/**sina登陆*/
	private Button login_sina;
	/**启阅登陆*/
	private Button login_qiyue;
	/**忘记密码*/
	private Button login_forget_psw;
	/**注册登陆*/
	private Button navigation_regist;
	/**
	 * Captcha text typed by the user; it is only sent when verifyLayout is visible.
	 */
	private EditText authCode;
	
	/**
	 * Hidden until a login response asks for a captcha; its visibility decides whether
	 * loginOpenNext adds the auth parameter.
	 */
	private LinearLayout verifyLayout;
	/**
	 * Shows the latest captcha bitmap loaded by loadImage.
	 */
	private ImageView verfyImage;
	/**
	 * Tapping it calls init, which loads a fresh captcha.
	 */
	private ImageView verfyChange;
	
	/**
	 * Created in onCreate before super.onCreate; supplies the AccoultHelper kept in helper.
	 */
	public IfengOpenApp ifengopen;
	/**
	 * Has this activity as its callback while the activity lives; it is null after onDestroy.
	 */
	AccoultHelper helper;
	/**
	 * Set-Cookie header from the last captcha download, written by the loadImage thread; when
	 * non-null it is sent with the login request, so that request carries the session the captcha
	 * image was issued under.
	 */
	String cookie;
	
	/**
	 * Starts true and is not changed in this class; loginOpenNext does nothing while it is false.
	 */
	private boolean isLogin = true;
	boolean syncProgress = false;
	boolean loadProgress = false;
	boolean gotoPay = false;
	boolean payRecord = false;
	boolean consumeRecord = false;
	boolean gotoRecharge = false;
	boolean participate = false;
	boolean increase = false;
	
	HttpTextLoadService<LoginResult> loadService = new HttpTextLoadService<LoginResult>(Parsers.getLoginResult());
	/**
	 * Progress dialog opened by the login button; in this class only success and fail dismiss it.
	 */
	private ProgressDialog mWaitDg1;
    
    public final static int LOGIN_SUCCESS = 0x1453277;
    public final static int LOGIN_SUCCESS_INCREASE = 0x1453278;
    
    public static final String ACTION_PARTICIPATE = "action.ifeng.openbook.participate";
    
	/**
	 * Looks up every widget in login_main_activity; login_regist is bound to the navigation_regist
	 * id, and lastDivider is the divider shown with the captcha row.
	 */
	@Override
	protected void bindView() {
		login_regist = (Button)findViewById(R.id.navigation_regist);
		login_phone = (EditText)findViewById(R.id.login_user_phone);
		login_password = (EditText)findViewById(R.id.login_user_password);
		login_next  = (TextView)findViewById(R.id.login_next_step);
		login_qq = (Button)findViewById(R.id.login_qq);
		login_sina = (Button)findViewById(R.id.login_xinlang);
		login_qiyue = (Button)findViewById(R.id.login_qiyue);
		login_forget_psw = (Button)findViewById(R.id.login_forget_password);
		verifyLayout = (LinearLayout)findViewById(R.id.verify_layout);
		verfyImage = (ImageView)findViewById(R.id.verify_mobile_image);
		verfyChange = (ImageView)findViewById(R.id.change_img);
		authCode = (EditText)findViewById(R.id.authcode);
		lastDivider = findViewById(R.id.last_diver);
	}
	
	/**
	 * Every clickable widget shares this activity as its listener, so onClick tells them apart by
	 * identity; the phone, password and captcha fields get no listener.
	 */
	@Override
	protected void bindListner() {
		login_regist.setOnClickListener(this);
		login_next.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_sina.setOnClickListener(this);
		login_qiyue.setOnClickListener(this);
		verfyChange.setOnClickListener(this);
		login_forget_psw.setOnClickListener(this);
	}

	/**
	 * The layout is set and ifengopen is built before super.onCreate runs, while helper is fetched
	 * only afterwards; the helper then reports to this activity until onDestroy clears the
	 * callback, and the soft keyboard starts hidden.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		setContentView(R.layout.login_main_activity);
		ifengopen = new IfengOpenApp(this);
		super.onCreate(bundle);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		helper = ifengopen.getAccountHelper();
		helper.setCallBack(this);
	}

	@Override
	public void setData() {
		super.setData();
	}
	
	/**
	 * Compares the clicked view by reference against the stored widgets; a view that matches none
	 * of them is ignored.
	 */
	@Override
	public void onClick(View v) {
		DebugUtils.dlog(TAG, "onClick");
		if (v == login_regist){
			Intent intent = new Intent(this,RegistIfengActivity.class);
			// Registration is started for a result with request code 0, and onActivityResult
			// passes that code on to the SSO handler lookup.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
		}else if (v == login_qiyue){
			Intent intent = new Intent(this,QiyueLogin.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
		} else if (v == login_next){
			// The dialog is indeterminate and cancelable, and it is shown before loginOpenNext
			// starts its thread.
			mWaitDg1 = ProgressDialog.show(this, "正在登录...", "请稍候...", true, true);
   	        mWaitDg1.show();
   	        loginOpenNext();
			// Records analytics event "2003" for the password login click.
			MobclickAgent.onEvent(this, "2003");
		} else if (v == login_sina){
			sinaLogin();
		} else if (v == login_qq){
		    QQLogin();
		} else if (v == login_forget_psw){
			Intent intent = new Intent(this,FindPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_bottom, android.R.anim.fade_out);
		} else if (v == verfyChange){
			init();
		}
	}
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

	};
	
	/**
	 * Persists the account, session id and sid through helper before opening the bookshelf with
	 * LoginType.def and publishing the account to BookApp, then closes the wait dialog if it is
	 * still up.
	 */
	@Override
	public void success(Account acount) {
	    helper.saveAcount(acount);
        helper.saveSessionId(acount);
        helper.saveSid(acount);
        BookShelfFragment.openBy(this,acount,Constants.LoginType.def);
		BookApp.setUserBean(acount);
        
		if (mWaitDg1 != null && mWaitDg1.isShowing()) {
            mWaitDg1.dismiss();
        }
		
		android.util.Log.e("info", String.valueOf(acount.getU_id()));
		// Both branches toast the account's own message.
		if(isLogin){
		    Toast.makeText(this, acount.getMsg(), Toast.LENGTH_SHORT).show();
		    helper.saveAcount(acount);
		}else {
			Toast.makeText(this, acount.getMsg(), Toast.LENGTH_SHORT).show();
			helper.saveAcount(acount);
		}

	}

	@Override
	public void fail(Account acount) {
	    // A null account gets the fixed failure text instead of a server message.
	    Toast.makeText(this, acount == null?"登录失败":acount.getMsg(), Toast.LENGTH_SHORT).show();
		if (mWaitDg1 != null && mWaitDg1.isShowing()) {
            mWaitDg1.dismiss();
        }
	}
	
	/**
	 * 请求手机验证码
	 */
	private void loginNext() {
	    login_password.getText();
	    // An empty phone field only shows a prompt; otherwise the number is sent to
	    // HttpImpl.requestVerificationCode through HttpComm, and the final Editable is read inside
	    // the task.
	    final Editable phone = login_phone.getText();
	    if (TextUtils.isEmpty(phone)) {
	        ViewUtils.toastLong(this, "请输入手机号码");
	    } else {
	        DebugUtils.dlog(TAG, "the phone number count = " + phone.length());
	        HttpComm.asyncRequest(this, new HttpComm.Task() {
	            
	            @Override
	            public Object run() throws HttpComm.NoNetException {
	                return HttpImpl.requestVerificationCode(phone.toString());
	            }
	        }, new HttpComm.CallBack() {
	            
	            @Override
	            public void onCall(Object object) {
	                // A null result or any retCode other than 200 gets no feedback; on 200 the
	                // result is handed to LoginVerificationPhone and its message is toasted.
	                if (object != null) {
	                    RegisterResult result = (RegisterResult) object;
	                    if (result.getRetCode() == 200) {
	                        LoginVerificationPhone.openBy(LoginIfengActivity.this, result, false);
	                        ViewUtils.toastLong(LoginIfengActivity.this, result.getMsg());
	                    }
	                }
	            }
	        }, false);
	    }
	}
	
	/**
	 * Runs WEIXIN OAuth on the mController field and, once authorised, fetches the platform
	 * profile; each stage is toasted, and the profile is only logged, with no server login.
	 */
	private void WxLogin(){
	    mController.doOauthVerify(LoginIfengActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            
            @Override  
            public void onStart(SHARE_MEDIA platform) {  
                Toast.makeText(LoginIfengActivity.this, "授权开始", Toast.LENGTH_SHORT).show();  
            }
            
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                Toast.makeText(LoginIfengActivity.this, "授权错误", Toast.LENGTH_SHORT).show(); 
                
            }
            
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {  
                Toast.makeText(LoginIfengActivity.this, "授权完成", Toast.LENGTH_SHORT).show();
                //获取相关授权信息  
                mController.getPlatformInfo(LoginIfengActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {  
                    @Override  
                    public void onStart() {  
                        Toast.makeText(LoginIfengActivity.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();  
                    }  
                              
                    @Override  
                    public void onComplete(int status, Map<String, Object> info) {  
                        if(status == 200 && info != null){  
                            StringBuilder sb = new StringBuilder();  
                            Set<String> keys = info.keySet();  
                            for(String key : keys){  
                                // Builds one key=value line per entry with the token masked, so
                                // for info {uid=7, access_token=abc} the log shows uid=7 and
                                // access_token=*** on separate lines.
                                sb.append(key+"="+("access_token".equals(key) ? "***" : info.get(key).toString())+"\r\n");  
                            }  
                            Log.d("TestData",sb.toString());  
                        }else{  
                            Log.d("TestData","发生错误："+status);  
                        }  
                    }  
                });
            }
              
            @Override  
            public void onCancel(SHARE_MEDIA platform) {  
                Toast.makeText(LoginIfengActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
                  
            }  
            
        });  

	}
	
	/**
	 * Social service under the com.umeng.login descriptor, used by WxLogin; QQLogin declares a
	 * local of the same name under com.umeng.share, which hides this field inside that method.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	/**
	 * Divider shown together with verifyLayout when a captcha is required.
	 */
	private View lastDivider;
	/**
	 * Fetches the QQ profile directly when OauthHelper already holds a QQ authorisation; otherwise
	 * it runs OAuth first and then makes the same fetch, and both paths end in listener.
	 */
	private void QQLogin(){
        final SocializeListeners.UMDataListener listener = new SocializeListeners.UMDataListener() {
            
            @Override
            public void onStart() {
                DebugUtils.dlog(TAG, "获取平台数据开始...");
            }
            @Override
            public void onComplete(int status, final Map<String, Object> info) {
                DebugUtils.dlog(TAG, "onComplete");
                // With status 200 and a map, the openid and access_token from the profile are sent
                // to HttpImpl.qqLogin after the masked dump is logged; any other outcome is only
                // logged.
                if(status == 200 && info != null){
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for(String key : keys){
                        sb.append(key+"="+("access_token".equals(key) ? "***" : info.get(key).toString())+"\r\n");
                    }
                    Log.d("TestData",sb.toString());
                    HttpComm.asyncRequest(LoginIfengActivity.this, new HttpComm.Task() {
                        
                        @Override
                        public Object run() throws HttpComm.NoNetException {
                            return HttpImpl.qqLogin((String)info.get("openid"), (String)info.get("access_token"));
                        }
                    }, new HttpComm.CallBack() {
                        
                        @Override
                        public void onCall(Object object) {
                            Account account = (Account) object;
                            // Success means a non-null account whose response code is the string
                            // "0"; the two Constants flags are set before the bookshelf opens with
                            // LoginType.qq, and anything else shows a retry toast.
                            if(account != null && account.getResponseCode().equals("0")){
                                Constants.isShowMenu = false;
                                Constants.isprocessSlid = true;
                                BookShelfFragment.openBy(LoginIfengActivity.this,account,Constants.LoginType.qq);
                            } else{
                                ViewUtils.toastLong(LoginIfengActivity.this, "登录失败,请稍候重试");
                            }
                        }
                    }); 
                    
                }else{  
                    Log.d("TestData","发生错误："+status);
                }
            }
            
        };

	    
	    // This local uses the com.umeng.share descriptor and is final, so the auth callback below
	    // can reuse it for the profile fetch.
	    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share"); 
        if (OauthHelper.isAuthenticated(LoginIfengActivity.this, SHARE_MEDIA.QQ)) {
            mController.getPlatformInfo(LoginIfengActivity.this, SHARE_MEDIA.QQ, listener);
        } else {
            // On error or cancel this flow only writes a debug log, so the user sees no message.
            mController.doOauthVerify(LoginIfengActivity.this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
                
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    DebugUtils.dlog(TAG, "start");
                }
                
                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                    DebugUtils.dlog(TAG, "error(" + e.getMessage() + "------" + e.getCause());
                }
                
                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    DebugUtils.dlog(TAG, "onComplete mController");
                    //获取相关授权信息 
                    mController.getPlatformInfo(LoginIfengActivity.this, SHARE_MEDIA.QQ, listener);  
                }
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    DebugUtils.dlog(TAG, "cancel");
                }
            });
        }
	}
	
	/**
	 * Same shape as QQLogin but for SHARE_MEDIA.SINA, using the com.umeng.login service that
	 * onActivityResult also consults.
	 */
	private void sinaLogin(){
	    
        final SocializeListeners.UMDataListener listener = new SocializeListeners.UMDataListener() {
            
            @Override
            public void onStart() {
                DebugUtils.dlog(TAG, "获取平台数据开始...");
            }
            @Override
            public void onComplete(int status, final Map<String, Object> info) {
                if(status == 200 && info != null){
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for(String key : keys){
                        sb.append(key+"="+("access_token".equals(key) ? "***" : info.get(key).toString())+"\r\n");
                    }
                    Log.d("TestData",sb.toString());
                    HttpComm.asyncRequest(LoginIfengActivity.this, new HttpComm.Task() {
                        
                        @Override
                        public Object run() throws HttpComm.NoNetException {
                            // The uid is turned into text by string concatenation, so a numeric id
                            // such as 123 becomes "123" and a missing one becomes "null".
                            return HttpImpl.sinaLogin("" + info.get("uid"), (String) info.get("access_token"));
                        }
                    }, new HttpComm.CallBack() {
                        
                        @Override
                        public void onCall(Object object) {
                            Account account = (Account) object;
                            // Same success rule as the QQ flow, response code "0", with the
                            // bookshelf opened under LoginType.sina.
                            if(account != null && account.getResponseCode().equals("0")){
                                Constants.isShowMenu = false;
                                Constants.isprocessSlid = true;
                                BookShelfFragment.openBy(LoginIfengActivity.this,account,Constants.LoginType.sina);
                            } else{
                                ViewUtils.toastLong(LoginIfengActivity.this, "登录失败,请稍候重试");
                            }
                        }
                    }); 
                    
                }else{  
                    Log.d("TestData","发生错误："+status);  
                }  
            }
            
        };
	    
	    final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.login");
	    // A SinaSsoHandler is registered on this service's config so that onActivityResult, which
	    // asks the same descriptor for an SSO handler by request code, can pass the Sina result
	    // back.
	    controller.getConfig().setSsoHandler(new SinaSsoHandler());
	    // Sets the redirect address that the Sina authorisation returns to.
	    controller.getConfig().setSinaCallbackUrl("http://sns.whalecloud.com/sina2/callback");
        if (OauthHelper.isAuthenticated(LoginIfengActivity.this, SHARE_MEDIA.SINA)) {
            controller.getPlatformInfo(LoginIfengActivity.this, SHARE_MEDIA.SINA, listener);
        } else {
            controller.doOauthVerify(LoginIfengActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
                
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    DebugUtils.dlog(TAG, "onStart");
                }
                
                @Override
                public void onError(SocializeException e, SHARE_MEDIA platform) {
                    DebugUtils.dlog(TAG, "onErr");
                }
                
                @Override
                public void onComplete(Bundle value, SHARE_MEDIA platform) {
                    //获取相关授权信息 
                    if(value != null && !TextUtils.isEmpty(value.getString("uid"))){
                        controller.getPlatformInfo(LoginIfengActivity.this, SHARE_MEDIA.SINA, listener);
                    } else {
                        Toast.makeText(LoginIfengActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    DebugUtils.dlog(TAG, "onCancel");
                }
            });
        }
	}
	
    /**
     * Downloads a captcha image on a new thread, keeps its Set-Cookie header in cookie and decodes
     * the body with BitmapFactory. The bitmap is handed to the UI thread because views may only be
     * changed there. Network errors are printed and leave the current image in place, and the
     * stream goes to Streams.safeClose in finally.
     */
    private void loadImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
        InputStream input = null;
        try {
            URL url = new URL("https://id.tortemex.com/index.php/public/authcode");
            URLConnection connection = url.openConnection();
            connection.connect();
            
            cookie = connection.getHeaderField("set-cookie");
            input = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(input);
            
            final Bitmap bmp = BitmapFactory.decodeStream(bis);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            // The new bitmap is set on the view before the previous one is recycled, so the view
            // never holds a recycled bitmap; oldBmp is then cleared.
            oldBmp = newBmp;
            newBmp = bmp;
            verfyImage.setImageBitmap(newBmp);
            if(oldBmp != null){
                oldBmp.recycle();
                oldBmp = null;
            }
                }
            });
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Streams.safeClose(input);
        }
            }
        }).start();
    }
    
    /**
     * Created on the main thread when the activity is constructed, so its messages are handled
     * there; the login thread posts String messages here to toast them.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            String message = (String) msg.obj;
            Toast.makeText(LoginIfengActivity.this, message, Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Only reloads the captcha; it is called from the change-image button and from onNewIntent.
     */
    private void init(){
        loadImage();
    }
    
    /**
     * The last two captcha bitmaps; they are only touched on the UI thread inside loadImage's
     * posted runnable.
     */
    Bitmap oldBmp = null;
    Bitmap newBmp = null;
    /**
     * Starts a background login with the phone and password, then, on the UI thread and without
     * waiting for the result, stores the user name, password, channel and user type in the
     * "account" preferences.
     */
    private void loginOpenNext(){
        if(isLogin){
            new Thread(new Runnable() {

                // These initialisers run when the Runnable is built on the UI thread, so the
                // thread uses the field values as they were at click time.
                String u = login_phone.getText().toString();
                String k = login_password.getText().toString();
                AccoultHelper helper = LoginIfengActivity.this.helper;   // onDestroy clears the field
                
                @Override
                public void run() {
                    helper.saveAccount(u, k);
                    // Phone and password are URL-encoded, so u "a b" and k "x&y" become "a+b" and
                    // "x%26y"; type is the helper's user type for u.
                    String url = "https://id.tortemex.com/api/simplelogin?u=" + URLEncoder.encode(u) + "&k=" + URLEncoder.encode(k) + "&type=" + helper.getUserType(u);
                    // When the captcha row is visible, the URL is rebuilt with the typed code as
                    // an extra auth parameter.
                    if(verifyLayout.getVisibility() == View.VISIBLE){
                        url = "https://id.tortemex.com/api/simplelogin?u=" + URLEncoder.encode(u) + "&k=" + URLEncoder.encode(k) + "&type=" + helper.getUserType(u) + "&auth=" + URLEncoder.encode(authCode.getText().toString());
                    }
                    try {
                        String response = "";
                        // The captcha cookie, if one was received, goes with the request; without
                        // one a plain GET is made.
                        if(cookie != null){
                            response = HttpManager.getHttpTextWithCookie(url, cookie);
                        } else {
                            response = HttpManager.getHttpText(url);
                        }
                        
                        try {
                            // getString throws JSONException for a missing key, which ends in the
                            // catch below. The else branch is reached only when code is "0" and
                            // data is empty, and then the raw message is toasted; every other
                            // response is parsed by Gson into LoginResult.
                            JSONObject json = new JSONObject(response);
                            if(json.getString("code") == null || !json.getString("code").equals("0") || (json.getString("data") != null && json.getString("data").length() != 0)) {
                                Gson gson = new Gson();
                                LoginResult state = gson.fromJson(response, LoginResult.class);
                                
                                if(state != null){
                                    // Code "1" is success: the sid is handed to helper.login, or
                                    // the token when the sid is null.
                                    if(state.getCode().equals("1")){
                                        if(state.getData().getSid() != null){
                                            helper.login(state.getData().getSid());
                                        } else {
                                            helper.login(state.getData().getToken());
                                        }
                                    } else if(state.getCode().equals("0") && state.getData().getAuthcode().equals("true")){
                                        Message msg = handler.obtainMessage();
                                        msg.obj = json.getString("message");
                                        handler.sendMessage(msg);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                verifyLayout.setVisibility(View.VISIBLE);
                                                lastDivider.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        loadImage();
                                    } else {
                                        // Any other code toasts the parsed message, and a null
                                        // parse result toasts the fixed failure text.
                                        Message msg = handler.obtainMessage();
                                        msg.obj = state.getMessage();
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.obj = "登录失败";
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.obj = json.getString("message");
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
    
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            
            // These writes run right after the thread starts, whatever the login outcome, and each
            // commit writes synchronously; mode 0x0000 is MODE_PRIVATE.
            getSharedPreferences("account",0x0000).edit().putString("userName", login_phone.getText().toString()).commit();
            getSharedPreferences("account",0x0000).edit().putString("user", login_phone.getText().toString()).putString("password",login_password.getText().toString()).commit();
            getSharedPreferences("account",0x0000).edit().putString("channel", Statistics.publishid).commit();
            // userType is the same helper.getUserType value that the request's type parameter
            // carries.
            getSharedPreferences("account",0x0000).edit().putInt("userType", helper.getUserType(login_phone.getText().toString())).commit();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    	init();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        DebugUtils.dlog(TAG, "ssoHandler = " + ssoHandler);
        if (ssoHandler != null) {
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.setCallBack(null);
        helper = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
