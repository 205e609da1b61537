/*
 * Builds a user-center screen that shows the signed-in account's balance, points, level and its
 * purchase, review and favorite counts. It also offers links to related screens and settings for
 * cache clearing, update checks, resetting the guide, an auto-subscribe toggle and logout.
 * onCreate binds every view in initView and then calls initUserDate, which starts two requests:
 * getUserInfo feeds SaveNewInfo, and the second request feeds processDate and caches its JSON in
 * the "PullData" preferences for offline use. onResume reloads when the global account object has
 * changed and recomputes the cache size. An update runs isShowLoad, getAppVersion, showLoadDialog,
 * then downLoadApk, CreateNotify and installAPK, all sharing the version and notification fields.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tortemex.book.util.AccoultHelper;
import com.tortemex.book.util.Account;
import com.tortemex.openbook.statistics.IfengOpenApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.beans.UpdataBena;
import com.pelvolia.book.beans.bookreview.BuyNumBean;
import com.pelvolia.book.beans.getUserNewInfoBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.fragment.usercenterpill.ImgListView;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.BookstoreDetailActivity;
import com.pelvolia.cn.activitys.LoadingActivity;
import com.pelvolia.cn.activitys.charge.RechargeCenter;
import com.pelvolia.cn.activitys.login.ChangePSW_Activity;
import com.pelvolia.cn.activitys.login.LoginIfengActivity;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class UserCenterPullDemo extends Activity implements View.OnClickListener {
	/**
	 * Always the activity itself; MyAdapter's constructor reads it, so it must be assigned before
	 * initView creates the adapter.
	 */
	private Context sContext;
	private View firstLine;

	private TextView center_username, center_userlevel, center_useryb,
			center_userjf, center_hasbuynum, center_reviewnum,
			center_collectnum;
	private ImageView center_bookshelf, center_bookcity, center_login,
			center_month;
	private LinearLayout center_hasbuy, center_pay,
			center_paynote, center_bookreview, center_collect, center_bindphone;

	private RelativeLayout center_jf_ye, center_imgrel, center_editinfo;
	private LinearLayout usercenter_cexit;

	/**
	 * Captured when the activity is constructed; null means signed out, and onResume compares it
	 * by reference with the current global account.
	 */
	public Account user = BookApp.getUserBean();

	/**
	 * Installed version code, written by isShowLoad and compared with version when the update
	 * dialog's confirm button is pressed; stays 0 until isShowLoad succeeds.
	 */
	private int currversionCode;

	/**
	 * Set only by initCacheSize, so the clear-cache dialog deletes nothing until the size has been
	 * shown at least once.
	 */
	private File cacheDir;
	private TextView setting_cachesize;
	private LinearLayout usercenter_about, usercenter_clear_cache,
			usercenter_version, usercenter_guide, usercenter_change_psw;

	/**
	 * version, appName, subver and appurl are filled only in the success callback of
	 * getAppVersion; downLoadApk reads appName and appurl.
	 */
	private int version;
	private String appName;
	private String subver;
	private String appurl;
	private LayoutInflater mInflater;
	/**
	 * noti and manager are created by CreateNotify when a download starts, and every download
	 * callback reuses them with notification id 110.
	 */
	private Notification.Builder noti;
	private NotificationManager manager;
	private SwitchButton isBuyMouth;

	IfengOpenApp openapp;
	private AccoultHelper helper;

	private MyAdapter adapter;

	private ImgListView mListview;

	/**
	 * Parsed from count_comments in the additional-info response and sent to the review screen as
	 * the "reviewnum" extra.
	 */
	private int reviewNum = 0;

	private Dialog pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById returns views only from the
		// inflated content.
		setContentView(R.layout.usercneter_pull);
		CloseActivity.add(this);
		sContext = this;
		// initView must run before initUserDate and isAuto, since both write to the views it looks
		// up.
		initView();
		CloseActivity.add(this);
		try {
			initUserDate(user);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 是否开启自动订阅
		isAuto();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Comparison is by reference: only a different Account object triggers a reload, not
		// changed fields on the same object.
		Account current = BookApp.getUserBean();
		if (current != user) {
			user = current;
			try {
				initUserDate(user);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The monthly icon is only ever made visible here; SaveNewInfo updates isPayMonth, so the
		// icon appears on a later resume.
		if (user != null) {
			center_username.setText(user.getName());
			if (user.isPayMonth()) {
				center_month.setVisibility(View.VISIBLE);
			}
		} else {
			// Signed-out layout: the login icon is shown and the name and balance block are
			// hidden, matching the else branch of initUserDate.
			center_login.setVisibility(View.VISIBLE);
			center_username.setVisibility(View.GONE);
			center_jf_ye.setVisibility(View.GONE);
		}

		try {
			// Recomputed on every resume so the label follows cache growth and deletions made
			// elsewhere.
			initCacheSize();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MobclickAgent.onResume(this);
	}

	private void initCacheSize() throws IOException {
		String total_size;
		cacheDir = getCacheDir().getAbsoluteFile();
		// For example, 1536 bytes in the cache directory is shown as "1.50KB".
		total_size = formatFileSize(getDirSize(cacheDir));
		setting_cachesize.setText(total_size);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	public void initView() {

		usercenter_change_psw = (LinearLayout) findViewById(R.id.usercenter_change_psw);
		usercenter_guide = (LinearLayout) findViewById(R.id.usercenter_guide);
		// 当前版本号
		usercenter_version = (LinearLayout) findViewById(R.id.usercenter_version);
		usercenter_about = (LinearLayout) findViewById(R.id.usercenter_about);
		setting_cachesize = (TextView) findViewById(R.id.setting_cachesie);
		usercenter_clear_cache = (LinearLayout) findViewById(R.id.usercenter_clear_cache);
		mListview = (ImgListView) findViewById(R.id.xListView);
		mListview.setImageId(R.drawable.a);
		adapter = new MyAdapter();
		mListview.setAdapter(adapter);
		mListview.setImageId(R.drawable.add_to_shelf);

		// helper is used only by the logout branch of onClick, to read the login name and to log
		// out.
		openapp = new IfengOpenApp(this);
		helper = openapp.getAccountHelper();

		isBuyMouth = (SwitchButton) findViewById(R.id.setting_isBuyMouth);
		center_userlevel = (TextView) findViewById(R.id.usercnter_level);
		center_username = (TextView) findViewById(R.id.usercenter_username);
		center_useryb = (TextView) findViewById(R.id.usercenter_user_yb);
		center_userjf = (TextView) findViewById(R.id.usercenter_user_jf);
		center_bookshelf = (ImageView) findViewById(R.id.center_bookshelf);
		center_bookcity = (ImageView) findViewById(R.id.center_bookcity);
		center_hasbuy = (LinearLayout) findViewById(R.id.usercenter_user_hasbuy);
		center_hasbuynum = (TextView) findViewById(R.id.usercenter_hasbuy_num);
		center_bookreview = (LinearLayout) findViewById(R.id.usercenter_user_bookreview);
		center_reviewnum = (TextView) findViewById(R.id.usercenter_bookview_num);
		center_collect = (LinearLayout) findViewById(R.id.usercenter_user_collect);
		center_collectnum = (TextView) findViewById(R.id.usercenter_collect_num);
		center_editinfo = (RelativeLayout) findViewById(R.id.usercenter_user_editinfo);
		center_bindphone = (LinearLayout) findViewById(R.id.usercenter_bindphone);
		center_pay = (LinearLayout) findViewById(R.id.usercenter_copy);
		// The recharge and payment-note rows start hidden but still get click listeners below, so
		// making them visible is enough to enable them.
		center_pay.setVisibility(View.GONE);
		center_paynote = (LinearLayout) findViewById(R.id.usercenter_paynote);
		center_paynote.setVisibility(View.GONE);
		usercenter_cexit = (LinearLayout) findViewById(R.id.usercenter_cexit);
		center_login = (ImageView) findViewById(R.id.usercenter_login);
		center_jf_ye = (RelativeLayout) findViewById(R.id.usercenter_name_money);
		firstLine = findViewById(R.id.pullFirstLine);
		center_month = (ImageView) findViewById(R.id.usercenter_usermonth);

		// 是否显示绑定手机
		IsShowBindPhone();

		usercenter_cexit.setOnClickListener(this);
		center_bookshelf.setOnClickListener(this);
		center_bookcity.setOnClickListener(this);
		center_hasbuy.setOnClickListener(this);
		center_collect.setOnClickListener(this);
		center_bookreview.setOnClickListener(this);
		center_editinfo.setOnClickListener(this);
		center_bindphone.setOnClickListener(this);
		center_pay.setOnClickListener(this);
		center_paynote.setOnClickListener(this);

		center_login.setOnClickListener(this);

		usercenter_about.setOnClickListener(this);
		usercenter_clear_cache.setOnClickListener(this);
		// 版本更新
		usercenter_version.setOnClickListener(this);
		// 打开引导
		usercenter_guide.setOnClickListener(this);
		// 修改密码
		usercenter_change_psw.setOnClickListener(this);
	}

	/**
	 * Hides the bind-phone row and its divider only when a user exists and has a non-empty mobile;
	 * a null user or empty mobile leaves both visible.
	 */
	private void IsShowBindPhone() {
		if (user == null) {

		} else {
			String mobile = user.getMobile();
			if (mobile == null || mobile.equals("")) {

			} else {
				center_bindphone.setVisibility(View.GONE);
				firstLine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The flag is set after the superclass has already begun finishing this activity.
		Constants.isShowMenu = true;
		overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
	}

	@Override
	public void onClick(View v) {
		// Each case opens one screen with the same right-side slide animation; a few also log an
		// analytics event with a fixed id.
		switch (v.getId()) {
		case R.id.center_bookshelf:
			Constants.isShowMenu = false;
			Constants.isprocessSlid = true;
			BookShelfFragment.openBy(this);
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;
		case R.id.center_bookcity:
			startActivity(new Intent(UserCenterPullDemo.this,
					BookstoreDetailActivity.class));
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;
		case R.id.usercenter_clear_cache:
			cleanCatch();
			break;
		case R.id.usercenter_about:
			startActivity(new Intent(UserCenterPullDemo.this,
					AboutUsActivity.class));
			MobclickAgent.onEvent(UserCenterPullDemo.this, "2013");
			break;
		case R.id.usercenter_version:
			// Order matters: isShowLoad reads the installed code at once, getAppVersion only
			// starts a request, and the dialog opens immediately. The comparison waits for the
			// confirm press and uses whatever version holds at that moment.
			isShowLoad();
			getAppVersion();
			showLoadDialog();
			break;
		case R.id.usercenter_guide:
			resetGuide();
			break;
		case R.id.usercenter_change_psw:
			// 修改密码
			startActivity(new Intent(UserCenterPullDemo.this,
					ChangePSW_Activity.class));
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;
		case R.id.usercenter_user_bookreview:
			// The review count cached from the last additional-info response goes along, so the
			// next screen can show it without asking again.
			Intent it = new Intent(UserCenterPullDemo.this,
					UserBookReviewActivity.class);
			// 书评数量传递过去
			it.putExtra("reviewnum", reviewNum);
			startActivity(it);
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;
		case R.id.usercenter_user_editinfo:
			startActivity(new Intent(this, UserEditInfoActivity.class));
			break;
		case R.id.usercenter_user_hasbuy:
			startActivity(new Intent(this, UserhasBuyActivity.class));
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;
		case R.id.usercenter_user_collect:
			startActivity(new Intent(this, UserCollectActivity.class));
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;
		case R.id.usercenter_bindphone:
			startActivity(new Intent(UserCenterPullDemo.this,
					BindPhoneOne.class));
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			MobclickAgent.onEvent(UserCenterPullDemo.this, "2009");
			break;
		case R.id.usercenter_copy:
			startActivity(new Intent(UserCenterPullDemo.this,
					RechargeCenter.class));
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;
		case R.id.usercenter_paynote:
			startActivity(new Intent(UserCenterPullDemo.this,
					UserPayNoteActivity.class));
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			MobclickAgent.onEvent(UserCenterPullDemo.this, "2014");
			break;
		case R.id.usercenter_cexit:
			// The login name is read and saved as "lastUserName" in the "is" preferences before
			// helper.logOut() is called. The global account is then cleared, the bookshelf opens
			// and this activity finishes.
			SharedPreferences prefaf = getSharedPreferences("is", 0);
			String s = helper.getLoginName();
			prefaf.edit().putString("lastUserName", s).commit();
			helper.logOut();
			BookApp.setUserBean(null);
			Constants.isShowMenu = false;
			Constants.isprocessSlid = true;
			BookShelfFragment.openBy(this);
			CommonUtils.logout(this);
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			finish();
			break;
		case R.id.usercenter_login:
			startActivity(new Intent(this, LoginIfengActivity.class));
			overridePendingTransition(R.anim.right_enteranim,
					R.anim.right_outanim);
			break;
		default:
			break;
		}
	}

	private void getUserInfo() {
		// Needs a non-null user, since it reads the user id and session token; every caller checks
		// that first. The URL goes through encryptUrl, and the 3000 ms timeout with cache expiry 0
		// makes each call reach the network.
		String url = String
				.format("http://appapi.yc.tortemex.com/web/qy_user.php?a=get_one_userinfo&uid=%s&token=%s",
						user.getU_id(), user.getSessionId_beiwo());
		String urll = com.pelvolia.base.util.HttpUtils.encryptUrl(url);
		HttpUtils http = new HttpUtils();
		http.configTimeout(3000);
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, urll,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> resposeInfo) {
						getUserNewInfoBean bean = new Gson().fromJson(
								resposeInfo.result, getUserNewInfoBean.class);
						// Only a ret of "200" updates the screen; any other code and all failures
						// leave the current views as they are.
						if (bean.ret.equals("200")) {
							try {
								SaveNewInfo(bean);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onStart() {
						super.onStart();

					}
				});
	}

	/**
	 * Switches the views to the signed-in layout and fills them from the response body. The name
	 * still comes from the local account, not from the response.
	 */
	protected void SaveNewInfo(getUserNewInfoBean bean) throws IOException {
		center_login.setVisibility(View.GONE);
		center_username.setVisibility(View.VISIBLE);
		center_jf_ye.setVisibility(View.VISIBLE);
		center_username.setText(user.getName());
		center_useryb.setText("主账户  : " + bean.body.remain + "书币");
		center_userjf.setText("积分: " + bean.body.integral + "积分");
		String rank = bean.body.rank;
		// A missing rank keeps the previous level text instead of showing "LV null".
		if (rank != null) {
			center_userlevel.setText("LV " + rank);
		}
		String is_baoyue = bean.body.is_baoyue;
		boolean isMonth = false;
		// "1" means monthly and "0" means not; any other value also gives false, because isMonth
		// starts as false.
		if (is_baoyue.equals("1")) {
			isMonth = true;
		} else if (is_baoyue.equals("0")) {
			isMonth = false;
		}
		// 将包月状态传递进去
		user.setPayMonth(isMonth);
	}

	private void initUserDate(final Account curruser) throws IOException {
		if (curruser != null) {

			getUserInfo();
			// The request is started from a new thread; the account is passed in as curruser, so
			// the URL uses the account given to this call even if the field changes.
			new Thread() {

				public void run() {
					String url = String
							.format("http://appapi.yc.tortemex.com/web/qy_user.php?a=get_user_additional&uid=%s&token=%s&data=json",
									curruser.getU_id(),
									curruser.getSessionId_beiwo());
					String urll = com.pelvolia.base.util.HttpUtils.encryptUrl(url);
					final HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(0);
					http.configTimeout(3000);
					http.send(HttpRequest.HttpMethod.GET, urll,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(
										ResponseInfo<String> resposeInfo) {
									BuyNumBean bean = new Gson().fromJson(
											resposeInfo.result,
											BuyNumBean.class);
									// count_comments must be an integer string, or parseInt
									// throws. After the views are updated, the raw JSON is stored
									// under "pulljson" so failures and later starts can show the
									// last known counts.
									if (bean.ret.equals("200")) {
										reviewNum = Integer
												.parseInt(bean.body.count_comments);

										processDate(bean);
										SharedPreferences prefs = getSharedPreferences(
												"PullData", 0);
										SharedPreferences.Editor edit = prefs.edit();
										edit.putString("pulljson",
												resposeInfo.result);
										edit.commit();
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// On failure the last cached response is shown, if any; an
									// empty default string means nothing has been cached yet.
									Toast.makeText(UserCenterPullDemo.this, "网络请求失败",
											0).show();
									SharedPreferences prefs = getSharedPreferences(
											"PullData", 0);
									SharedPreferences.Editor edit = prefs.edit();
									String json = prefs.getString("pulljson",
											"");
									if (json == null || json.equals("")) {

									} else {
										BuyNumBean bean = new Gson()
												.fromJson(json, BuyNumBean.class);
										if (bean != null) {
											processDate(bean);
										}
									}

								}

								@Override
								public void onStart() {
									super.onStart();
									// Installs the list's refresh hook so that each time
									// ImgListView calls onDialogShow, the account info is fetched
									// again while a user is signed in.
									mListview.dialogcall = new ImgListView.CallBack() {

										@Override
										public void onDialogShow() {
											if (user != null) {
												getUserInfo();
											}
										}
									};
									// Cached counts are drawn as soon as the request starts, so
									// the numbers appear before the response arrives.
									SharedPreferences prefs = getSharedPreferences(
											"PullData", 0);
									String json = prefs.getString("pulljson",
											"");
									if (json == null || json.equals("")) {

									} else {
										BuyNumBean bean = new Gson()
												.fromJson(json, BuyNumBean.class);
										if (bean != null) {
											processDate(bean);
										}
									}
								}
							});
				};
			}.start();
		} else {
			center_login.setVisibility(View.VISIBLE);
			center_username.setVisibility(View.GONE);
			center_jf_ye.setVisibility(View.GONE);
		}
	}

	/**
	 * The three counts are shown as the raw strings from the response, with no parsing.
	 */
	protected void processDate(BuyNumBean bean) {
		center_hasbuynum.setText(bean.body.count_book);
		center_reviewnum.setText(bean.body.count_comments);
		center_collectnum.setText(bean.body.count_myfavor);
	}

	/**
	 * Thresholds are powers of 1024, and "#.00" always prints two decimals with no leading zero:
	 * 512 gives "512.00B", 0 gives ".00B", and 3145728 gives "3.00MB".
	 */
	public static String formatFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Adds up file lengths recursively through subdirectories; a null or non-directory argument
	 * counts as 0.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				dirSize += getDirSize(file); // 递归调用继续统计
			}
		}
		return dirSize;
	}

	/**
	 * A one-row adapter whose single row is inflated fresh from usercenterpull_item on each
	 * getView call; its constructor also sets the outer mInflater field.
	 */
	private class MyAdapter extends BaseAdapter {

		public MyAdapter() {
			mInflater = LayoutInflater.from(sContext);
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = null;
			LinearLayout view;
			if (convertView == null) {
				view = (LinearLayout) mInflater.inflate(
						R.layout.usercenterpull_item, null);
			} else {
				view = (LinearLayout) convertView;
			}
			return view;
		}

	}

	/**
	 * onPreExecute opens the progress dialog on the UI thread, doInBackground deletes off it, and
	 * onPostExecute closes the dialog and resets the size label to "0KB".
	 */
	public class deleFile extends AsyncTask<Void, Void, Void> {

		private File mfile;

		public deleFile(File file) {
			mfile = file;
		}

		@Override
		protected Void doInBackground(Void... params) {
			deleteFile(mfile);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The label is reset only when a progress dialog was created.
			if (pb != null) {
				pb.cancel();
				setting_cachesize.setText("0KB");
			}
		}

		@Override
		protected void onPreExecute() {
			pb = ViewUtils
					.showProgressBar(UserCenterPullDemo.this, "删除中，请稍后...");
		}
	}

	/**
	 * Recurses into directories and deletes only regular files, so the directory structure remains
	 * and just its files are removed.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i]);
					}
				}
			}
		}
	}

	/**
	 * Asks for confirmation first; only the positive button starts deleFile on cacheDir, and the
	 * negative button just dismisses.
	 */
	private void cleanCatch() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("温馨提示");
		dialog.setMessage("您确认要删除本应用缓存吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cacheDir is set when the cache size is shown
				if (cacheDir != null && cacheDir.exists()) {
					deleFile deleFile = new deleFile(cacheDir);
					deleFile.execute();
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog create = dialog.create();
		create.show();
	}

	/**
	 * Clears the first-install and guide flags, marks "firstbooksellf" in "user_firstguide", and
	 * launches LoadingActivity so the guide runs again; this activity stays on the back stack.
	 */
	private void resetGuide() {
		LocalStore.setFirstInstall(this, 0);
		LocalStore.setFirstGuide(this);
		SharedPreferences preferences = getSharedPreferences(
				"user_firstguide", 0);
		preferences.edit().putBoolean("firstbooksellf", true).commit();
		Constants.isShowMenu = false;
		Intent it = new Intent(this, LoadingActivity.class);
		startActivity(it);

	}

	/** ---------------版本更新---------------- */
	private void getAppVersion() {
		// Unlike the account requests, this URL is sent without encryptUrl.
		String url = "http://appapi.yc.tortemex.com/web/ver.php?a=android&appid=a01&data=json";
		HttpUtils hp = new HttpUtils();
		hp.configTimeout(3000);
		hp.configCurrentHttpCacheExpiry(0);
		hp.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						UpdataBena bena = new Gson().fromJson(info.result,
								UpdataBena.class);
						// The version string is parsed as a double and then truncated, so "12.0"
						// and "12.7" both become 12.
						version = (int) Double.parseDouble(bena.version);
						appName = bena.appname;
						subver = bena.subver;
						appurl = bena.appurl;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(UserCenterPullDemo.this, "网络不稳定", 0).show();
					}
				});
	}

	/**
	 * The dialog is shown first, and then its window content is replaced with setting_updata, so
	 * the buttons are looked up on the window rather than the activity.
	 */
	private void showLoadDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.setting_updata);
		TextView updata_title = (TextView) window
				.findViewById(R.id.updata_title);

		TextView dialog_content = (TextView) window
				.findViewById(R.id.dialog_content);
		TextView updata_cancel = (TextView) window
				.findViewById(R.id.updata_cancel);
		TextView updata_ensure = (TextView) window
				.findViewById(R.id.updata_ensure);
		updata_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Example: installed code 5 and server version 6 download if a network is up;
				// installed 6 and server 6 only show the up-to-date toast.
				if (currversionCode < version) {
					if (!NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
						Toast.makeText(UserCenterPullDemo.this, "开始下载最新客户端",
								0).show();
						downLoadApk();
					} else {
						Toast.makeText(UserCenterPullDemo.this, "网络不可用", 0)
								.show();
					}
				} else {
					Toast.makeText(UserCenterPullDemo.this, "当前客户端已经是最新版本!", 0)
							.show();
				}
			}
		});
		updata_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	protected void downLoadApk() {
		HttpUtils hp = new HttpUtils();
		hp.configTimeout(3000);
		// new File(appName).getName() keeps only the last path part, so an appName of
		// "dir/app.apk" saves to "/sdcard/update/app.apk".
		final String fileName = "/sdcard/update/"
				+ (appName == null ? null : new File(appName).getName());
		hp.download(appurl, fileName, new RequestCallBack<File>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG", "...");
				Toast.makeText(UserCenterPullDemo.this, "下载失败",
						Toast.LENGTH_SHORT).show();
				if (noti != null) {
					noti.setProgress(0, 0, false);
					noti.setContentText("下载失败");
					manager.notify(110, noti.build());
				}
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Progress values are cast from long to int before they go to the notification,
				// which is re-posted under the same id so it updates one entry.
				noti.setProgress((int) total, (int) current, false);
				manager.notify(110, noti.build());
			}

			@Override
			public void onStart() {
				// The notification builder and manager must exist before onLoading and onSuccess
				// use them, so CreateNotify runs when the download starts.
				super.onStart();
				CreateNotify();
			}

			@Override
			public void onSuccess(ResponseInfo<File> info) {
				// The install prompt is started before the notification changes to its finished
				// state.
				installAPK(fileName);
				LogUtils.info("下载的文件++++++++" + "完成");
				noti.setProgress(0, 0, false);
				noti.setContentText("下载完成");
				manager.notify(110, noti.build());
			}

		});
	}

	/**
	 * Builds the shared notification builder and gets the notification manager; the notification
	 * is first posted by the download callbacks, not here.
	 */
	protected void CreateNotify() {
		// intent + PendingIntent = start activity
		Intent intent = new Intent(this, RemoteViews.class);
		PendingIntent pit = PendingIntent.getActivity(this, 0, intent, 0);
		// 拿到通知管理器
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 创建个Notification
		noti = new Notification.Builder(this);
		noti.setContentTitle("凤凰书城更新")// 标题
				.setContentText("正在下载中...")// 内容
				.setSmallIcon(R.drawable.icon);// 图标
		noti.setContentIntent(pit);

	}

	protected void installAPK(String path) {
		File file = new File(path);
		// Installs only when the downloaded file exists and its archive declares this app's own
		// package name; FLAG_ACTIVITY_NEW_TASK and a file URI with the APK MIME type open the
		// system installer.
		if (file.exists() && isPackageOfThisApp(file)) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置动作
			intent.setAction(Intent.ACTION_VIEW);
			// 设置文件路径和类型
			intent.setDataAndType(Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			// 启动Activity
			startActivity(intent);
		}
	}

	/**
	 * getPackageArchiveInfo returns null for a file it cannot parse, and this method then returns
	 * false.
	 */
	private boolean isPackageOfThisApp(File apk) {
		PackageInfo archive = getPackageManager().getPackageArchiveInfo(
				apk.getAbsolutePath(), 0);
		return archive != null && getPackageName().equals(archive.packageName);
	}

	/**
	 * Reads the installed versionCode into currversionCode; if the lookup throws, the previous
	 * value (0 at first) stays.
	 */
	protected void isShowLoad() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			currversionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The saved state is applied before the listener is attached, so setting the initial value
	 * neither shows a toast nor saves again.
	 */
	public void isAuto() {
		if (SharedPreferenceUtils.isAutoOrder(UserCenterPullDemo.this)) {
			isBuyMouth.setChecked(true);
		} else {
			isBuyMouth.setChecked(false);
		}
		isBuyMouth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each change by the user shows a toast and saves the new auto-subscribe state
				// through SharedPreferenceUtils.
				if (isChecked) {
					Toast.makeText(UserCenterPullDemo.this, "已经开启自动订阅", 0)
							.show();
					SharedPreferenceUtils.saveAutoOrder(UserCenterPullDemo.this,
							true);
				} else {
					Toast.makeText(UserCenterPullDemo.this, "已经关闭自动订阅", 0)
							.show();
					SharedPreferenceUtils.saveAutoOrder(UserCenterPullDemo.this,
							false);
				}
			}
		});
	}
}
