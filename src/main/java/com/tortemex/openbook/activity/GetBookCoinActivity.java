/*
 * Offers a daily coin reward. The get button requests the coins when the network is up and the
 * user is logged in; otherwise it asks the user to log in or sends them to the bookshelf.
 * DailyCoinTask builds the request from the user session, and the result code picks the next
 * screen and message. On success it also starts BalanceTask, which stores the returned balances in
 * the account preferences. Skipping, or a leftward swipe caught by the gesture detector, leaves
 * for the bookshelf.
 */
package com.tortemex.openbook.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.api.ApiServices;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.ParticipateResult;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.ChannelHelper;
import com.tortemex.openbook.util.NetworkState;
import com.tortemex.openbook.util.UserSession;
import com.renmevik.loader.service.RemoteLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetBookCoinActivity extends IfengOpenBaseActivity implements
		OnGestureListener, OnClickListener {

	ImageView getCoinButton;
	ImageView skipButton;
	public NetworkState networkChecker;

	GestureDetector gestureDetector;
	private ViewFlipper viewFlipper;
	private Animation inAnimation;
	private Animation outAnimation;
	private UserSession userSession;

	final int rewardCoins = 50;
	/**
	 * Both loaders are created with the activity, and each task run reuses them with its own URL.
	 */
	RemoteLoader<ParticipateResult> participateLoader = new RemoteLoader<ParticipateResult>(
			ApiServices.getParticipateParser());
	RemoteLoader<Balance> balanceLoader = new RemoteLoader<Balance>(
			Parsers.getBalanceParser());

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getbookcoin);

		networkChecker = new NetworkState(this);
		initViews();
		// Read after the views are wired; onClick and both tasks rely on it.
		userSession = getApp().getUserSession();
	}

	public void initViews() {
		getCoinButton = (ImageView) findViewById(R.id.v2_getcoin_btn);
		skipButton = (ImageView) findViewById(R.id.v2_getcoin_skip);
		getCoinButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		// Touches reach this detector through onTouchEvent, which drives onFling below.
		gestureDetector = new GestureDetector(this);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFipper);
		inAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		outAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {
		if (v == getCoinButton) {
			// Without a network the user is sent to the bookshelf, but this activity stays open
			// and is only registered with ActivitysManager.
			if (networkChecker.isActiveNetworkConnected()) {
				if (this.userSession.isLogined()) {
					// The progress dialog shown here is dismissed at the end of handleResult.
					this.getDefaultProgressDialog().show();
					new DailyCoinTask().execute();
				} else {
					showEnterDialog();
				}
			} else {
				Toast.makeText(this, "网络不稳定，请查看网络设置", Toast.LENGTH_SHORT).show();

				startActivity(new Intent(this, BookShelfActivity_v5.class));
				ActivitysManager.addActivity(GetBookCoinActivity.this);
			}
		}
		// Skipping always finishes this screen after opening the bookshelf.
		if (v == skipButton) {
			startActivity(new Intent(this, BookShelfActivity_v5.class));
			finish();
		}
	}

	protected void showEnterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.enter_bookshelf);
		builder.setPositiveButton("确认", new EnterDialogConfirmListener(this));
		builder.setNegativeButton("取消", new EnterDialogCancelListener(this));
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 21312119 runs the coin request again; any other result finishes the
		// activity.
		if (resultCode == 21312119) {
			new DailyCoinTask().execute();
		} else {
			exitActivity();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void exitActivity() {
		this.finish();
	}

	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Every touch goes to the gesture detector, and its return value becomes the activity's.
		return this.gestureDetector.onTouchEvent(paramMotionEvent);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal move of more than 50 pixels counts as a swipe. Starting at x 300 and ending
		// at 200 gives 100, which opens the bookshelf. A rightward swipe is consumed with no
		// action, and shorter moves return false.
		if (e1.getX() - e2.getX() > 50) {
			flipToShelf();
			return true;
		} else if (e2.getX() - e1.getX() > 50) {
			return true;
		}
		return false;
	}

	private void flipToShelf() {
		// The push-left animations are set before showPrevious, so the flip uses that pair.
		viewFlipper.setInAnimation(inAnimation);
		viewFlipper.setOutAnimation(outAnimation);
		startActivity(new Intent(this, BookShelfActivity_v5.class));
		finish();
		viewFlipper.showPrevious();
	}

	private class DailyCoinTask extends AsyncTask<Void, Void, ParticipateResult> {

		@Override
		protected ParticipateResult doInBackground(Void... params) {
			return requestCoins(params);
		}

		@Override
		protected void onPostExecute(ParticipateResult result) {
			handleResult(result);
		}
		protected ParticipateResult requestCoins(Void... arg0) {
			String url = "";
			try {
				// The user name is URL-encoded as UTF-8 and follows the channel prefix; the
				// session id and publish id are appended as they are.
				url = "http://mobile.bookstore.example/RC/dayclick//daySendCoins.htm?sessionId="
						+ userSession.getSessionId()
						+ "&username="
						+ ChannelHelper.getPrefix("ifengApp")
						+ URLEncoder.encode(userSession.getUserName(), "utf-8")
						+ "&c="+Statistics.publishid;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return participateLoader.load(url);
		}
		
			protected void handleResult(ParticipateResult result) {
				super.onPostExecute(result);
				if (result != null) {
					// Codes 0 to 4 each start another screen and finish this one. A null result or
					// any other code leaves the activity open, with only the dialog dismissed.
					switch (result.getResultCode()) {
					case 0: {// 领取成功
						Intent intent1 = new Intent(GetBookCoinActivity.this,
								PersonalCenterActivity.class);
						// The balance refresh runs alongside opening the personal center and
						// writes to preferences whenever it returns.
						new BalanceTask().execute(userSession.getSessionId());
						startActivity(intent1);
						rewardToast = Toast.makeText(getApplicationContext(),
								result.getResultMsg(), Toast.LENGTH_LONG);
						rewardToast.setGravity(Gravity.CENTER, 0, 0);

						// The toast's default view is cast to LinearLayout, and the coin logo is
						// inserted as its first child, above the message.
						LinearLayout toastview = (LinearLayout) rewardToast
								.getView();
						ImageView image = new ImageView(
								getApplicationContext());
						image.setImageResource(R.drawable.v2_get_coin_logo);
						toastview.addView(image, 0);
						rewardToast.show();// 显示自定义样式的Toast
						GetBookCoinActivity.this.finish();
					}
						break;
					case 1: {// 过期
						Intent intent1 = new Intent(GetBookCoinActivity.this,
								LoginRegisterActivity.class);
						startActivity(intent1);
						showMessage("请重新登录账户");
						GetBookCoinActivity.this.finish();
					}
						break;
					case 2: { // 完成
						Intent intent1 = new Intent(GetBookCoinActivity.this,
								BookShelfActivity_v5.class);
						startActivity(intent1);
						showMessage("您今天已经领取了，请明天再来");
						GetBookCoinActivity.this.finish();
					}
						break;
					case 3: { // 活动无效
						Intent intent1 = new Intent(GetBookCoinActivity.this,
								BookShelfActivity_v5.class);
						startActivity(intent1);
						showMessage("活动无效");
						GetBookCoinActivity.this.finish();
					}
						break;
					case 4: { // 系统出错
						Intent intent1 = new Intent(GetBookCoinActivity.this,
								BookShelfActivity_v5.class);
						startActivity(intent1);
						showMessage("系统故障");
						GetBookCoinActivity.this.finish();
					}
						break;
					}
				}
				// Runs for every result, including null, so the dialog shown in onClick is always
				// closed.
				GetBookCoinActivity.this.getDefaultProgressDialog().dismiss();
				
			}
	}
		
	Toast rewardToast;
	private class BalanceTask extends AsyncTask<String, Void, Balance> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Balance doInBackground(String... params) {
			return requestBalance(params);
		}

		@Override
		protected void onPostExecute(Balance result) {
			saveBalance(result);
		}

			protected Balance requestBalance(String... params) {
				// params[0] is the session id passed by handleResult.
				String url = "http://mobile.bookstore.example/RC/user/balance.htm?sessionId="
						+ params[0];
				return balanceLoader.load(url);
			}
		
			protected void saveBalance(Balance result) {
				super.onPostExecute(result);
				// Preferences are written only for a non-null result that reports success, and all
				// three balance strings go in one commit.
				if (result != null && result.success()) {
					getSharedPreferences("account",
							Context.MODE_PRIVATE)
							.edit()
							.putString("balance", result.getBalance())
							.putString("m_balance", result.getM_balance())
							.putString("s_balance", result.getS_balance())
							.commit();
				}
			}
	}
}
