/*
 * Checks a typed SMS verification code against a hashed code already carried in the RegisterResult
 * passed through openBy, without any network call. On a match, the result's status picks the next
 * screen. "reg" goes on to LoginSetPassword with the uid and token. "login" goes there too when
 * the toSetPassword extra is true; otherwise it builds an Account and opens the bookshelf
 * directly. setData shows the phone number, picks the title and button image by whether FROM names
 * LoginForgetPassActivity, and starts a 60-second countdown label that onDestroy cancels.
 */
package com.pelvolia.cn.activitys.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortemex.book.util.Account;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.RegisterResult;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;

@SuppressLint("NewApi")
public class LoginVerificationPhone extends BaseActivity {

    private static final String TAG = LoginVerificationPhone.class
            .getSimpleName();
    public static final String REGISTER_RESULT = "register_result";
    public static final String FROM = "from";
    private Button navigationBack, loginBtn;
    private TextView navigationTitle, phoneNumber;
    private RegisterResult registerResult;
    private EditText verificationCode;
    private TextView login_textinfo;
    private MyCount mc;

    /**
     * TextUtils.equals returns false when the FROM extra is absent, but getExtras itself must not
     * be null here.
     */
    private boolean isFromForgetActivity() {

        DebugUtils.dlog(TAG, "get  == "
                + getIntent().getExtras().getString(FROM));
        return TextUtils.equals(getIntent().getExtras().getString(FROM),
                LoginForgetPassActivity.class.getSimpleName());
    }

    /**
     * Sends the RegisterResult as a parcelable extra along with the toSetPassword flag. context
     * must be an Activity, because it is cast to one to set the slide-in transition.
     */
    public static void openBy(Context context, RegisterResult register,
                              boolean toSetPassword) {
        Intent intent = new Intent(context, LoginVerificationPhone.class);
        Bundle b = new Bundle();
        intent.putExtra(REGISTER_RESULT, register);
        intent.putExtra("toSetPassword", toSetPassword);
        DebugUtils.dlog(TAG, "put == " + context.getClass().getSimpleName());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                R.anim.out_from_left);
    }

    /**
     * Copies the registration fields into a new Account, storing the token as the session id, so
     * the plain-login branch can open the shelf with it.
     */
    private Account userFromRegister(RegisterResult resigsterResult) {
        Account user = new Account();
        user.setMobile(resigsterResult.getMobile());
        user.setU_id(resigsterResult.getUid());
        user.setUserName(resigsterResult.getUsername());
        user.setMail(resigsterResult.getEmail());
        user.setBalance(resigsterResult.getAccountBalance());
        user.setPayMonth(resigsterResult.isPayMonth());
        user.setSessionId_beiwo(resigsterResult.getToken());
        return user;
    }

    @Override
    protected void bindListner() {
        navigationBack.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void bindView() {
        navigationBack = (Button) findViewById(R.id.navigation_back);
        navigationTitle = (TextView) findViewById(R.id.navigation_title);
        phoneNumber = (TextView) findViewById(R.id.user_phone);
        verificationCode = (EditText) findViewById(R.id.verification_code);
        loginBtn = (Button) findViewById(R.id.login);
        login_textinfo = (TextView) findViewById(R.id.login_textinfo);
    }

    /**
     * Overridden so the navigation back button, and any other call to finish, plays the slide-back
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
    }

    @Override
    public void onClick(View v) {
        if (v == navigationBack) {
            finish();
        } else if (v == loginBtn) {

            String verCod = verificationCode.getText().toString().trim();
            if (TextUtils.isEmpty(verCod)) {
                ViewUtils.toastLong(LoginVerificationPhone.this, "请输入验证码");
                return;
            }
            // 先转化成vcode，然后与服务器返回的验证码对比

            String vCode = Util.md5(("qy_" + verCod));
            if (vCode.equals(registerResult.getvCode())) {
                DebugUtils.dlog(TAG, "the status = "
                        + registerResult.getStatus());
                if ("reg".equals(registerResult.getStatus())) {
                    // Reuses the current intent, so its existing extras (register_result,
                    // toSetPassword) travel along with the added uid and token.
                    Intent intent = getIntent();
                    intent.setClass(this, LoginSetPassword.class);
                    intent.putExtra("uid", registerResult.getUid());
                    intent.putExtra("token", registerResult.getToken());
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_from_left);
                } else if ("login".equals(registerResult.getStatus())) {
                    if (getIntent().getExtras().getBoolean("toSetPassword")) {
                        // A new intent here carries only uid and token, unlike the reg branch.
                        Intent intent = new Intent();
                        intent.setClass(this, LoginSetPassword.class);
                        intent.putExtra("uid", registerResult.getUid());
                        intent.putExtra("token", registerResult.getToken());
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right,
                                R.anim.out_from_left);
                    } else {
                        // 走正常登录逻辑
                        Account user = userFromRegister(registerResult);
                        BookShelfFragment.openBy(this, user, Constants.LoginType.def);
                    }
                }
                // The analytics event fires after any matching code, even when the status is
                // neither reg nor login and no screen is opened.
                MobclickAgent.onEvent(this, "2019");
            } else {
                // A wrong code clears the field so the user types it again from scratch.
                verificationCode.setText("");
                ViewUtils.toastLong(this, "验证码不正确，请重新输入");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.login_verification_activity);
        super.onCreate(savedInstanceState);
        // registerResult is read once here and used later by setData and onClick; the intent must
        // carry extras or this line throws.
        registerResult = (RegisterResult) getIntent().getExtras()
                .getParcelable(REGISTER_RESULT);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // mc is created only in setData, so it can still be null. Cancelling it stops ticks from
        // writing to the label after the activity is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setData() {
        phoneNumber.setText(registerResult.getPhoneNumber());
        DebugUtils.dlog(TAG, "forget_password == "
                + getIntent().getStringExtra(FROM));
        if (isFromForgetActivity()) {
            navigationTitle.setText(R.string.forget_password);
            loginBtn.setBackground(getResources().getDrawable(
                    R.drawable.next_step));
        } else {
            navigationTitle.setText(R.string.login);
            loginBtn.setBackground(getResources()
                    .getDrawable(R.drawable.login));
        }
        // Counts down 60000 ms in 1000 ms ticks.
        mc = new MyCount(60000, 1000);
        mc.start();
    }

    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            login_textinfo.setText("接收验证码大概需要60秒");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished / 1000 is integer division, so 59500 ms remaining shows as 59.
            login_textinfo.setText("接收验证码大概需要60秒("
                    + millisUntilFinished / 1000 + ")");
        }

    }

}
