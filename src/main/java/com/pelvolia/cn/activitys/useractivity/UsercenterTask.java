/*
 * Shows the user's level, experience progress and six daily task markers. On create, initData
 * binds the views, then isShowIcon paints each task icon as finished or unfinished from flags in
 * the user_everytask preferences, keyed by task name plus user id. When an account exists,
 * getNewUserInfo fetches fresh account data and, on ret 200, passes it to processData to fill the
 * level labels and the progress bar. The back image and the back key both close the screen with
 * the left-side animation.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.beans.getUserNewInfoBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

/**
 * 用户任务界面
 */
public class UsercenterTask extends Activity implements View.OnClickListener {

	private ImageView usertask_back;// 返回键
	private TextView usertask_level;// 等级
	private TextView usertask_current_exp;// 当前经验
	private TextView usertask_total_exp;// 总经验
	private TextView usertask_levelnext;// 下一级别提示
	private ProgressBar usertask_exp_probar;// 经验进度条
	private ImageView icon_writereview;// 写书评
	private ImageView icon_gocity;// 去书城
	private ImageView icon_addbook;// 添加到书架
	private ImageView icon_shared;// 分享书籍
	private ImageView icon_prasebook;// 点赞书评
	private ImageView icon_collectbook;// 收藏书籍

	/**
	 * Current account from BookApp, or null when logged out. A null account skips the server
	 * request, and the task flags are then read under the bare key names.
	 */
	private Account userBean;

	/**
	 * 获取最新用户信息
	 */

	private void getNewUserInfo() {

		HttpUtils httpUtils = new HttpUtils();
		// Zero cache expiry and a 3000 ms timeout make each opening fetch fresh data.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.configTimeout(3000);
		String url = "http://appapi.novelsite.example/web/qy_user.php?a=get_one_userinfo&uid=%s&token=%s";
		// Only the first 10 characters of the session token go into this request, and subSequence
		// needs the token to be at least 10 characters long.
		String reqursturl = String.format(url, userBean.getU_id(), userBean
				.getSessionId_beiwo().subSequence(0, 10));
		httpUtils.send(HttpRequest.HttpMethod.GET,
				com.pelvolia.base.util.HttpUtils.encryptUrl(reqursturl),
				new RequestCallBack<String>() {
					// A failed request changes nothing, so the level and experience views keep
					// their layout values.
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						getUserNewInfoBean infobean = gson.fromJson(
								responseInfo.result, getUserNewInfoBean.class);
						if (infobean.ret.equals("200")) {
							processData(infobean);
						}
					}
				});
	}

	private void initData() {
		usertask_back = (ImageView) findViewById(R.id.usertask_back);
		usertask_level = (TextView) findViewById(R.id.usertask_level);
		usertask_current_exp = (TextView) findViewById(R.id.usertask_current_exp);
		usertask_total_exp = (TextView) findViewById(R.id.usertask_total_exp);
		usertask_levelnext = (TextView) findViewById(R.id.usertask_levelnext);
		usertask_exp_probar = (ProgressBar) findViewById(R.id.usertask_exp_progress);

		icon_writereview = (ImageView) findViewById(R.id.write_bookreview);
		icon_gocity = (ImageView) findViewById(R.id.goto_bookcity);
		icon_addbook = (ImageView) findViewById(R.id.addbook_bookshelf);
		icon_shared = (ImageView) findViewById(R.id.shared_book);
		icon_prasebook = (ImageView) findViewById(R.id.prase_bookreview);
		icon_collectbook = (ImageView) findViewById(R.id.collect_book);

		// A logged-out user still sees icons, drawn from flags stored under the bare key names.
		if (userBean != null) {
			isShowIcon(userBean.getU_id());
		} else {
			isShowIcon("");
		}

		usertask_back.setOnClickListener(this);

		if (userBean != null) {
			getNewUserInfo();
		}
	}

	// 根据user_id 判断任务是否完成
	private void isShowIcon(String uid) {

		// Null becomes the empty string so that Java string concatenation does not append the text
		// "null" to every key.
		if (uid == null) {
			uid = "";
		}
		SharedPreferences sharePreference = getSharedPreferences(
				"user_everytask", MODE_PRIVATE);
		// Each key is a task prefix followed by the user id, so flags are kept per user: for id 42
		// the review flag is user_task_review42. A missing key reads as false, so a task never
		// recorded shows as unfinished.
		boolean writereview = sharePreference.getBoolean("user_task_review"
				+ uid, false);
		boolean gocity = sharePreference.getBoolean("user_task_gocity" + uid,
				false);
		boolean addbook = sharePreference.getBoolean("user_task_addbook" + uid,
				false);
		boolean shared = sharePreference.getBoolean("user_task_sharebook" + uid,
				false);
		boolean prasereview = sharePreference.getBoolean(
				"user_task_prasecomment" + uid, false);
		boolean collectbook = sharePreference.getBoolean(
				"user_task_collectbook" + uid, false);

		// Each icon is given one of the two backgrounds explicitly, so the result does not depend
		// on the layout's default.
		if (writereview) {
			icon_writereview.setBackgroundResource(R.drawable.task_finished);
		} else {
			icon_writereview.setBackgroundResource(R.drawable.task_unfinish);
		}

		if (gocity) {
			icon_gocity.setBackgroundResource(R.drawable.task_finished);
		} else {
			icon_gocity.setBackgroundResource(R.drawable.task_unfinish);
		}
		if (addbook) {
			icon_addbook.setBackgroundResource(R.drawable.task_finished);
		} else {
			icon_addbook.setBackgroundResource(R.drawable.task_unfinish);
		}
		if (shared) {
			icon_shared.setBackgroundResource(R.drawable.task_finished);
		} else {
			icon_shared.setBackgroundResource(R.drawable.task_unfinish);
		}
		if (prasereview) {
			icon_prasebook.setBackgroundResource(R.drawable.task_finished);
		} else {
			icon_prasebook.setBackgroundResource(R.drawable.task_unfinish);
		}
		if (collectbook) {
			icon_collectbook.setBackgroundResource(R.drawable.task_finished);
		} else {
			icon_collectbook.setBackgroundResource(R.drawable.task_unfinish);
		}

	}

	/**
	 * 处理新的用户信息
	 * 
	 * @param infobean
	 */
	private void processData(getUserNewInfoBean infobean) {

		// The next level is the current rank plus one, so rank 3 shows LV3 and LV4. Parsing the
		// rank again for the current label also drops leading zeros, turning 03 into 3.
		int nextLevel = Integer.parseInt(infobean.body.rank) + 1;
		String nextLevelString = String.valueOf(nextLevel);
		String currentLevelString = String.valueOf(Integer
				.parseInt(infobean.body.rank));
		usertask_level.setText("LV" + currentLevelString);
		usertask_levelnext.setText("LV" + nextLevelString);
		int currentExp = Integer.parseInt(infobean.body.experience);
		int maxExp = Integer.parseInt(infobean.body.total_needs_experience);
		// Experience is the bar's progress. With a trailing slash it also forms the left label, so
		// the two labels together read like 150/300.
		usertask_exp_probar.setProgress(currentExp);
		usertask_exp_probar.setMax(maxExp);
		usertask_current_exp.setText(infobean.body.experience + "/");
		usertask_total_exp.setText(infobean.body.total_needs_experience);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usertask_back:
			// finish comes before overridePendingTransition so that the left-side animation
			// replaces the default exit transition.
			finish();
			overridePendingTransition(R.anim.left_enteranim,
					R.anim.left_outanim);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_task);
		CloseActivity.add(this);
		userBean = BookApp.getUserBean();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
