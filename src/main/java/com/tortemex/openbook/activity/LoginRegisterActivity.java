/*
 * Shows one screen that works as either a login form or a registration form, chosen by the
 * login-mode extra, and passes the entered credentials to the app's shared AccountHelper, which
 * answers through success or fail. The start methods choose what follows: a plain login, a login
 * followed by a reading-progress sync, or a login followed by payment. The VIP payment variant
 * also keeps a callback in a static field. onCreate turns the intent action into the syncProgress
 * and gotoPay flags and, if a user is already logged in, skips the form and forwards to the VIP
 * chapter screen or the personal center. After a successful login, success uses the same flags to
 * choose the next screen.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.entity.OnLineBook;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.SyncHelper;
import com.tortemex.openbook.widget.BookPageFactory;
import com.jaltavia.annotation.InjectExtras;
import com.jaltavia.annotation.InjectView;

/**
 * 用户的登录/注册操作
 */
public class LoginRegisterActivity extends IfengOpenBaseActivity implements AccountHelper.Callback {
    /**
     * Intent extra key; when false the screen shows the registration form. Switching modes
     * relaunches the activity with the opposite value instead of toggling in place.
     */
    public static final String EXTRA_LOGIN_MODE = "extra.ifeng.openbook.login_mode";
    /**
     * Actions read in onCreate. They only take effect on the login path, because success checks
     * them only when isLogin is true.
     */
    public static final String ACTION_SYNC_PROGRESS = "action.ifeng.openbook.sync_progress";
    public static final String ACTION_PAY = "action.ifeng.openbook.pay";
    @InjectView(id = R.id.title_type)
    TextView titleTextView;
    @InjectView(id = R.id.bookshelf_btn)
    ImageView bookshelfView;
    @InjectView(id = R.id.bookstore_btn)
    ImageView bookstoreView;

    @InjectView(id = R.id.bookstore_btn)
    ImageView backView;
    @InjectView(id = R.id.label_email)
    TextView emailText;
    @InjectView(id = R.id.label_user)
    TextView userText;
    @InjectView(id = R.id.label_password)
    TextView paswordText;
    @InjectView(id = R.id.user)
    EditText user;
    @InjectView(id = R.id.password)
    EditText password;
    @InjectView(id = R.id.email)
    EditText email;
    @InjectView(id = R.id.switch_btn)
    ImageButton switchAction;
    @InjectView(id = R.id.switch_label)
    TextView linkText;
    @InjectView(id = R.id.login)
    ImageButton action;
    @InjectView(id = R.id.register_infor)
    TextView registerInfor;
    /**
     * Shared account helper taken from the application. This activity registers itself as its
     * callback in onCreate and clears it in onDestroy.
     */
    AccountHelper helper;
    /**
     * Filled from EXTRA_LOGIN_MODE by the injection annotation. Because the extra is optional, the
     * value stays true when it is absent.
     */
    @InjectExtras(name = EXTRA_LOGIN_MODE, optional = true)
    private boolean isLogin = true;
    boolean syncProgress = false;

    /* 是否是直接付款 */
    boolean gotoPay = false;

    private BookShelfUtil util;
    private Bookstore bookstore;
    /**
     * True only when a vipinfo extra was supplied and its hasVip reports true. It sends both the
     * already-logged-in path and the pay path to VipChapterActivity.
     */
    private boolean isVip = false;
    /**
     * Static so that startForVipPay can pass a callback object that cannot travel in an Intent. It
     * keeps its value until a later startForVipPay call replaces it, and success calls it on the
     * VIP pay path.
     */
    private static BookPageFactory.VipCallback callback = null;
    private static EpubVipId vipInfo = null;
    private CurrentReadMessage currentReadMessage;

    /**
     * Opens the screen in login or registration mode. The switch button also uses it, with the
     * mode inverted.
     */
    public static void start(Context context, boolean isLoginMode) {
        Intent i = new Intent(context, LoginRegisterActivity.class);
        i.putExtra(EXTRA_LOGIN_MODE, isLoginMode);
        context.startActivity(i);
    }

    /**
     * Always uses login mode. The action makes success run a reading-progress sync and then
     * finish, instead of opening the personal center.
     */
    public static void startForSyncProgress(Context context) {
        Intent i = new Intent(context, LoginRegisterActivity.class);
        i.putExtra(EXTRA_LOGIN_MODE, true);
        i.setAction(ACTION_SYNC_PROGRESS);
        context.startActivity(i);
    }


    /**
     * Passes the book as a Serializable extra. After a successful login, success forwards it to
     * PayActivity.
     */
    public static void startForPay(Context context, Bookstore bookstore) {
        Intent i = new Intent(context, LoginRegisterActivity.class);
        Bundle bu = new Bundle();
        bu.putSerializable("bookstore", bookstore);
        bu.putBoolean(EXTRA_LOGIN_MODE, true);
        i.putExtras(bu);
        // 设置特殊的Action
        i.setAction(ACTION_PAY);
        context.startActivity(i);
    }

    /**
     * Works like startForPay but also passes the VIP info and the current reading position. The
     * callback is stored in the static field, not in the Intent.
     */
    public static void startForVipPay(Context context, EpubVipId vipInfo,
                                      Bookstore bookstore, CurrentReadMessage currentReadMessage,
                                      BookPageFactory.VipCallback vipCallback) {
        Intent i = new Intent(context, LoginRegisterActivity.class);
        Bundle bu = new Bundle();
        bu.putSerializable("bookstore", bookstore);
        bu.putBoolean(EXTRA_LOGIN_MODE, true);
        bu.putSerializable("vipinfo", vipInfo);
        bu.putSerializable("currentReadMessage", currentReadMessage);
        LoginRegisterActivity.callback = vipCallback;
        i.putExtras(bu);
        // 设置特殊的Action
        i.setAction(ACTION_PAY);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        // Both flags come only from the action, so a plain start leaves both of them false.
        syncProgress = ACTION_SYNC_PROGRESS.equals(getIntent().getAction());
        gotoPay = ACTION_PAY.equals(getIntent().getAction());

        util = new BookShelfUtil(this);

        // The book and the reading position are read only for pay launches; on other paths they
        // stay null.
        if (gotoPay) {
            bookstore = (Bookstore) getIntent().getSerializableExtra("bookstore");
            vipInfo = (EpubVipId) getIntent().getSerializableExtra("vipinfo");
            currentReadMessage = (CurrentReadMessage) getIntent().getSerializableExtra("currentReadMessage");
        }

        // vipinfo is read again outside the pay branch, so isVip depends only on whether that
        // extra is present.
        vipInfo = (EpubVipId) getIntent().getSerializableExtra("vipinfo");

        if (vipInfo != null)
            isVip = vipInfo.hasVip();

        helper = getIfengOpenApp().getAccountHelper();
        helper.setCallBack(this);
        // An existing session skips the form. The activity finishes after forwarding, so pressing
        // back does not return to it.
        if (helper.isLogined()) {
            //VIP 页面跳转需要
            if (isVip) {
                // Forwards the book, the login mode and the VIP info to VipChapterActivity under
                // the custom vip action.
                Intent intent = new Intent(getApplicationContext(), VipChapterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bookstore", bookstore);
                bundle.putBoolean(LoginRegisterActivity.EXTRA_LOGIN_MODE, true);
                bundle.putSerializable("vipinfo", vipInfo);
                intent.putExtras(bundle);
                intent.setAction("com.tortemex.openbook.vip");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                startActivity(PersonalCenter.class);
                finish();
            }
        } else {
            // The form and its listeners are set up only for a user who is not logged in.
            init();
            switchAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relaunches this activity with the opposite mode; the new instance reads the
                    // flipped extra.
                    start(me, !isLogin);
                }
            });

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Results arrive later through success or fail. The channel id is saved to the
                    // account preferences as soon as the request is sent, whatever the outcome.
                    if (isLogin) {
                        helper.login(user.getText().toString(), password.getText().toString());
                        getSharedPreferences("account", MODE_PRIVATE).edit().putString("channel", Statistics.publishid).commit();
                    } else {
                        helper.register(user.getText().toString(),
                                password.getText().toString(), email.getText().toString());
                        // Registration also stores the typed user name under userName.
                        // MPhoneCardRecharge reads that key when it submits a charge.
                        getSharedPreferences("account", MODE_PRIVATE).edit().putString("userName", user.getText().toString()).commit();
                        getSharedPreferences("account", MODE_PRIVATE).edit().putString("channel", Statistics.publishid).commit();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the callback stops the shared helper from calling back into this finished
        // activity.
        helper.setCallBack(null);
        helper = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reapplies the labels and images for the current value of isLogin.
        init();
    }

    /**
     * Sets the title, button images and link text for the current mode. The email label and field
     * are shown only for registration.
     */
    private void init() {
        if (isLogin) {
            titleTextView.setText("登录");
            emailText.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
            action.setImageResource(R.drawable.login);
            switchAction.setImageResource(R.drawable.register_link);
            linkText.setText("如果您没有账号,请点击");
        } else {
            titleTextView.setText("注册");
            emailText.setVisibility(View.VISIBLE);
            email.setVisibility(View.VISIBLE);
            action.setImageResource(R.drawable.register);
            switchAction.setImageResource(R.drawable.login_link);
            linkText.setText("如果您已经注册,请点击");
        }
    }

    /**
     * Handles the header buttons: opens the bookshelf or the bookstore and registers this activity
     * with ActivitysManager. Unlike the version in MPhoneCardRecharge, it does not finish this
     * screen.
     */
    public void navAction(View v) {
        switch (v.getId()) {
            case R.id.bookshelf_btn:
                Intent bookshelfIntent = new Intent(this, BookShelfActivity.class);
                startActivity(bookshelfIntent);
                ActivitysManager.addActivity(this);
                break;

            case R.id.bookstore_btn:
                Intent bookstoreIntent = new Intent(this, BookstoreDetailBaseActivity.class);
                startActivity(bookstoreIntent);
                ActivitysManager.addActivity(this);
                break;
        }
    }

    @Override
    public void success(final Account account) {
        if (isLogin) {
            showMessage(account.getMsg());
            helper.saveAcount(account);
            // 登录成功后同步阅读进度
            if (syncProgress) {
                // The progress dialog is dismissed and the screen closed whether the sync
                // completes or fails.
                getIfengOpenApp().getSyncHelper().requestProgressSync(new SyncHelper.SyncCallBack() {
                    @Override
                    public void syncFail() {
                        getDefaultProgressDialog().dismiss();
                        finish();
                    }

                    @Override
                    public void syncComplete(OnLineBook dat) {
                        getDefaultProgressDialog().dismiss();
                        finish();
                    }
                  }
                );
                // Returning here stops the personal-center redirect at the end of the method from
                // also running.
                return;
            }
            if (gotoPay) {

                // Records the reading position and notifies the caller's static callback before
                // opening the VIP chapter screen.
                if (isVip) {
                    util.setReadNumber(currentReadMessage);
                    if (callback != null) callback.onFinish();
                    Intent intent = new Intent(getApplicationContext(), VipChapterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookstore", bookstore);
                    bundle.putBoolean(LoginRegisterActivity.EXTRA_LOGIN_MODE, true);
                    bundle.putSerializable("vipinfo", vipInfo);
                    intent.putExtras(bundle);
                    intent.setAction("com.tortemex.openbook.vip");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                    return;
                }


                Intent intent = new Intent(this, PayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bookstore", bookstore);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            }
        } else {
            showMessage(account.getMsg());
            helper.saveAcount(account);
        }
        // Reached after a registration, and after a login that has neither sync nor pay set.
        getDefaultProgressDialog().dismiss();
        startActivity(PersonalCenter.class);
        finish();
    }

    @Override
    public void fail(Account result) {
        if (isLogin) {
            showMessage(result == null ? "登陆失败" : result.getMsg());
        } else {
            showMessage(result == null ? "注册失败" : result.getMsg());
        }
        getDefaultProgressDialog().dismiss();
    }


}
