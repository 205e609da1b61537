/*
 * Shows the signed-in user's check-in page. On create it takes the current account from BookApp
 * and, when one exists, loads a server page into the WebView with the account id and session token
 * in its query. Otherwise it only shows a toast asking the user to log in. Both the on-screen back
 * image and the back key close the screen with the same right-side exit animation, and the
 * activity reports pause and resume to MobclickAgent.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortemex.book.util.Account;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

/**
 * 用户签到
 */
public class UserSignin extends Activity {

	private Account curruser;
	private ImageView sign_back;
	private WebView sign_web;

	/**
	 * 加载网页
	 */
	private void initDate() {
		String WebUrl = "http://appapi.novelsite.example/web/qy_user.php?a=user_registration&uid=%s&token=%s&ct=android&data=html&v=";
		// The two %s slots are filled in order, first with the account id and then with the
		// session token.
		String webUrl = String.format(WebUrl, curruser.getU_id(),
				curruser.getSessionId_beiwo());
		sign_web.loadUrl(webUrl);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// overridePendingTransition has to follow the finish done by super.onBackPressed so that
		// this animation pair replaces the default exit transition.
		overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersign_activity);
		CloseActivity.add(this);
		curruser = BookApp.getUserBean();
		sign_back = (ImageView) findViewById(R.id.usersign_back);
		sign_web = (WebView) findViewById(R.id.wv_usersign_view);
		// Without an account initDate is skipped, because it dereferences curruser; the WebView
		// then stays empty.
		if (curruser != null) {
			initDate();

		} else {
			Toast.makeText(this, "需要登录才可以签到！", Toast.LENGTH_SHORT).show();
		}
		sign_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.right_enteranim,
						R.anim.right_outanim);
			}
		});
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
