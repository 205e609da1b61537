/*
 * Registers an account by mobile number in three steps. First an image captcha is fetched and its
 * Set-Cookie header kept. Then the number and the captcha answer are sent with that cookie to
 * request an SMS code. Finally the number, password and SMS code go to AccoultHelper.regMobile.
 * The helper, obtained from IfengOpenApp, reports back through the success and fail callbacks that
 * this activity implements. On success the account details go into the "account" preferences,
 * BookApp gets the user bean, REGISTE_SUCCESS becomes the result code, and LoginIfengActivity is
 * started.
 */
package com.pelvolia.cn.activitys.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavia.lang.Streams;
import com.tortemex.book.util.AccoultHelper;
import com.tortemex.book.util.Account;
import com.tortemex.openbook.statistics.IfengOpenApp;
import com.jaltavia.app.BaseActivity;
import com.jaltavia.net.HttpManager;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistIfengActivity extends BaseActivity implements View.OnClickListener, AccoultHelper.Callback
{

    private AccoultHelper helper;
    private ProgressDialog mWaitDg1 ;
    /**
     * Replaced on every captcha reload, so the SMS request always carries the cookie of the latest
     * image.
     */
    String cookie ;
    private Timer timer;
    private IfengOpenApp openapp;
    ImageView verfy_mobile;
    Button bind_close;
    TextView sendMsg;
    EditText phone;
    EditText password;
    EditText verCode;
    EditText authcode;
    ImageView change_mobile;
    TextView registe;
    /**
     * Seconds shown on the SMS button; the handler displays it while it is zero or more and
     * restores the button once it goes negative.
     */
    private int counter;
    public static final int REGISTE_SUCCESS = 1215566115;

    /**
     * The shown captcha and the one it replaces are both kept, so the replaced bitmap can be
     * recycled once the view has switched.
     */
    Bitmap oldBmp = null;
    Bitmap newBmp = null;
    
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is a countdown tick. While counter >= 0 the button shows the seconds left,
            // and clicking it only shows a too-frequent warning. Once counter is negative, the
            // timer is cancelled and this activity is again the click listener, so a click sends a
            // new request.
            if (msg.what == 1) {
                if (counter >=0) {
                    sendMsg.setBackgroundResource(R.drawable.v5_get_verification_code_unpress);
                    sendMsg.setText("重新获取(" + counter + ")");
                    sendMsg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showMessage("获取验证码过于频繁，请稍候再试");
                        }
                    });
                } else {
                    timer.cancel();
                    sendMsg.setBackgroundResource(R.drawable.v5_get_verification_code_unpress);
                    sendMsg.setText("获取验证码");
                    sendMsg.setOnClickListener(RegistIfengActivity.this);
                }
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * Must run after setContentView, because it looks up the views. It also registers this
     * activity as the helper callback and loads the first captcha.
     */
    private void init(){
        verfy_mobile = (ImageView) findViewById(R.id.verify_mobile_image);
        bind_close = (Button) findViewById(R.id.bind_close);
        sendMsg = (TextView) findViewById(R.id.send_msg);
        registe = (TextView) findViewById(R.id.rigest_tv);
        change_mobile = (ImageView) findViewById(R.id.change_img);
        phone = (EditText) findViewById(R.id.bindmobile);
        password = (EditText) findViewById(R.id.regist_user_password);
        verCode = (EditText) findViewById(R.id.ver_code);
        authcode = (EditText) findViewById(R.id.authcode);
        
        registe.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        change_mobile.setOnClickListener(this);
        bind_close.setOnClickListener(this);
        openapp = new IfengOpenApp(this);
        helper = openapp.getAccountHelper();
        helper.setCallBack(this);
        loadImage();
    }
    /**
     * 加载图形验证码，并保存返回的cookie供发送短信时使用
     */
    private void loadImage() {
            InputStream inputStream = null;
            try {
                URL url = new URL("https://id.tortemex.com/index.php/public/authcode");
                URLConnection connection = url.openConnection();
                connection.connect();
                //获取cookie
                cookie = connection.getHeaderField("set-cookie");
                inputStream = connection.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(inputStream);
                
                // The new bitmap is set on the view before the old one is recycled, so the
                // ImageView is not left drawing a recycled bitmap.
                oldBmp=newBmp;
                newBmp = BitmapFactory.decodeStream(bis);
                verfy_mobile.setImageBitmap(newBmp);
                if (oldBmp!=null) {
                    oldBmp.recycle();
                    oldBmp=null;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Only I/O failures ask the user to tap to refresh; a malformed URL is just
                // logged.
                showMessage("验证码加载失败，请点击刷新");
            } finally {
                // Runs on every path; inputStream is still null if the connection failed before
                // getInputStream.
                Streams.safeClose(inputStream);
            }
        
    }
    
    /**
     * Builds the SMS request URL with the mobile number and captcha answer URL-encoded as UTF-8,
     * then fetches it with the saved captcha cookie. It returns null when the fetch throws
     * IOException.
     */
    private String registe(String mobile,String authCode){
        String url = "";
        String responseString = null;
        try {
            url = "https://id.tortemex.com/api/sendmsg?mobile="+URLEncoder.encode(mobile, "UTF-8")+"&auth="+URLEncoder.encode(authCode, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            responseString = HttpManager.getHttpTextWithCookie(url,cookie);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseString;
    }
    
    /**
     * Runs registe in the background with params [mobile, captcha answer] and shows the JSON
     * reply's message as a toast in onPostExecute.
     */
    class AuthCode_Task extends AsyncTask<String, Void, String> {
        
        Context con;
        public AuthCode_Task(Context con) {
            this.con = con;
        }
        
        @Override
        protected String doInBackground(String... param) {
            
            String mobile = param[0];
            String authCode = param[1];
            return registe(mobile, authCode);
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result!=null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String cont = obj.getString("message");
                    // equals(1) compares against an Integer, so only a numeric code of 1 counts as
                    // sent. Any other code reloads the captcha before the message is shown.
                    if(obj.get("code")!=null && obj.get("code").equals(1)){
                        Toast.makeText(con, cont, Toast.LENGTH_SHORT).show();
                    }else{
                        loadImage();
                        Toast.makeText(con, cont, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // A null result means the HTTP fetch threw, so no reply came back.
                Toast.makeText(con, "注册失败", Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    
    @Override
    public void fail(Account resp) {
        String msg = "注册失败";    
            if (resp != null){
                msg = resp.getMsg() ;
            } 
        showMessage(msg);
        
        if (mWaitDg1 != null && mWaitDg1.isShowing()){
            mWaitDg1.dismiss();
        }
    }
    
    
    @Override
    public void onClick(View v) {   
        // The id checks are separate ifs, but a view has only one id, so at most one branch runs
        // per click.
        if(v.getId()==R.id.bind_close){
           RegistIfengActivity.this.finish();
        }
        
        if(v.getId()==R.id.send_msg){
           // Only the phone number is required here; the captcha field is sent even when empty.
           if("".equals(phone.getText().toString())){
               showMessage("请输入手机号");
           }else{
               AuthCode_Task authcodeTask = new AuthCode_Task(RegistIfengActivity.this);
               authcodeTask.execute(phone.getText().toString(),authcode.getText().toString());
           }
        }
        if(v.getId() == R.id.rigest_tv){
            // Checks the phone number, then the SMS code, then the password; the first empty field
            // shows a toast and stops registration.
            if("".equals(phone.getText().toString())){
                showMessage("请输入手机号");
                return;
            }if("".equals(verCode.getText().toString())){
                showMessage("请填写您获取到的验证码");
                return;
            }if("".equals(password.getText().toString())){
                showMessage("请输入密码");
                return;
            }
                // Re-registers the callback before each attempt. Showing the dialog and calling
                // regMobile happen together in one UI-thread runnable, and the dialog is
                // cancelable, so the user can dismiss it while registration runs.
                helper.setCallBack(this);
                runOnUiThread(new Runnable() {
                    public void run() {             
                        mWaitDg1 = ProgressDialog.show(RegistIfengActivity.this, "正在注册...", "请稍候...", true, true);
                        mWaitDg1.show();                  
                        helper.regMobile(phone.getText().toString(), password.getText().toString(), verCode.getText().toString());
                    }
                });
        }
        
        if(v.getId()==R.id.change_img){
            loadImage();
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_ifeng);
        init();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the callback keeps success and fail from reaching this activity after it is
        // destroyed; helper is nulled, so nothing may use it afterwards.
        helper.setCallBack(null);
        helper = null;
    }
    @Override
    public void success(Account ut) {
        // Each preference is written with its own edit and commit, so there are four synchronous
        // writes to the "account" file. The user, password and mobile values come from the input
        // fields, not from ut.
        getSharedPreferences("account",Context.MODE_PRIVATE).edit().
        putString("userName", ut.getName()).commit();
        getSharedPreferences("account",Context.MODE_PRIVATE).edit().
        putString("user", phone.getText().toString())
        .putString("password", password.getText().toString()).commit();
        getSharedPreferences("account",Context.MODE_PRIVATE).edit().
        putString("mobile", phone.getText().toString()).commit();
        getSharedPreferences("account",Context.MODE_PRIVATE).edit().
        putInt("userType", helper.getUserType(phone.getText().toString())).commit();
        
        showMessage(ut.getMsg());
        if(mWaitDg1 != null  && mWaitDg1.isShowing()){
            mWaitDg1.dismiss();
        }
        
        // The result code is set before finish, so a caller that started this activity for a
        // result receives REGISTE_SUCCESS.
        setResult(REGISTE_SUCCESS);
        BookApp.setUserBean(ut);
        startActivity(LoginIfengActivity.class);
        finish();
        
    }
}
