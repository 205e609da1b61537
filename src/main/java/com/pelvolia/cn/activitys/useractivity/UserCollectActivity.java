/*
 * Shows the signed-in user's collected books in a pull-to-refresh list and keeps the last good
 * server reply in shared preferences. onCreate builds collectUrl only when BookApp has an account.
 * Both onResume and every pull gesture then call initDate, so the list reloads each time the
 * screen comes to the foreground. A reply with ret "200" is cached and handed to processDate,
 * which builds a BookCollectAdapter. On a network failure the cached JSON is parsed instead. The
 * adapter is given the handler, and a message from it removes a row from collectList, the list
 * that was passed to that adapter.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.adapters.BookCollectAdapter;
import com.pelvolia.book.beans.BookCollectBean;
import com.pelvolia.book.beans.BookCollectBean.CollectList;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

import java.util.List;

public class UserCollectActivity extends Activity implements OnClickListener {

	private ImageView usercollect_back;
	private Account user;
	private PullToRefreshListView collect_list;
	private Dialog pb;
	private List<CollectList> collectList;
	private BookCollectAdapter adapter;
	private ImageView collect_none;
	private String collectUrl;
	/**
	 * The Handler is created while the activity is constructed, so handleMessage runs on that
	 * thread; processDate passes this handler to each new BookCollectAdapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 110: remove the collected book at position arg1
			case 0x006e:
				// arg1 must be a valid index into collectList; an out-of-range value makes remove
				// throw.
				int position = msg.arg1;
				collectList.remove(position);
				adapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Mode.BOTH is set in onCreate, so pulling down and pulling up both fire this listener, and
	 * both reload the whole list rather than adding a page.
	 */
	private void PushAndPull() {
		collect_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				initDate();
			}
		});
	}

	/**
	 * Writes to the same preferences file and key that onFailure reads, so the cache always holds
	 * the last reply with ret 200; commit writes synchronously on the calling thread.
	 */
	protected void SaveSharedprefence(String json) {
		SharedPreferences sp = this.getSharedPreferences("BookCollect_SP",
				MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("Collect_JSon", json);
		edit.commit();
	}

	/**
	 * Sends a GET with a 3000 ms timeout and a cache expiry of 0, so every call goes to the
	 * server. collectUrl is set only for a signed-in user, and only the resume and refresh paths
	 * call this method.
	 */
	public void initDate() {
		HttpUtils hu = new HttpUtils();
		hu.configTimeout(3000);
		hu.configCurrentHttpCacheExpiry(0);
		// The URL passes through the base util HttpUtils.encryptUrl; the xUtils HttpUtils used for
		// sending is a different class with the same simple name.
		hu.send(HttpRequest.HttpMethod.GET,
				com.pelvolia.base.util.HttpUtils.encryptUrl(collectUrl),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(UserCollectActivity.this, "网速不给力呀",
								Toast.LENGTH_SHORT).show();
						// fall back to the last cached list
						SharedPreferences sp = UserCollectActivity.this
								.getSharedPreferences("BookCollect_SP",
										MODE_PRIVATE);
						// The default is "", so a missing cache takes the else branch and shows
						// the empty image.
						String collect_json = sp.getString("Collect_JSon", "");

						if (!TextUtils.isEmpty(collect_json)) {
							BookCollectBean beans = new Gson().fromJson(
									collect_json, BookCollectBean.class);

							// Only JSON stored by SaveSharedprefence reaches this point, and that
							// JSON came from a reply with ret 200.
							List<CollectList> lists = beans.body.booklist;
							if (lists.size() > 0 && beans != null) {
								collectList = lists;
								processDate(lists);
							} else {
								collect_none.setVisibility(View.VISIBLE);
							}
						} else {
							collect_none.setVisibility(View.VISIBLE);
						}
						// Runs on every branch, so the dialog and the refresh header close whether
						// or not cached data was found.
						pb.dismiss();
						collect_list.onRefreshComplete();
					}

					@Override
					public void onStart() {
						super.onStart();
						// The dialog is created only once per activity; later reloads reuse pb
						// instead of making a new dialog.
						if (pb == null) {
							pb = ViewUtils
									.showProgressBar(UserCollectActivity.this);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						BookCollectBean beans = new Gson().fromJson(
								arg0.result, BookCollectBean.class);

						// A ret other than "200" leaves the old list and the empty image as they
						// were; only the two closing calls below run.
						if (beans.ret.equals("200")) {
							SaveSharedprefence(arg0.result);
							collectList = beans.body.booklist;
							if (collectList.size() > 0) {
								processDate(collectList);

								collect_none.setVisibility(View.GONE);

								collect_list.onRefreshComplete();
							} else {

								pb.dismiss();
								collect_none.setVisibility(View.VISIBLE);
							}
						}
						// Reached for every ret value, so replies that skip the branch above still
						// close the dialog and end the refresh.
						pb.dismiss();
						collect_list.onRefreshComplete();

					}
				});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Sets the same left-side animations that the back button uses in onClick.
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercollect_back:
			finish();
			overridePendingTransition(R.anim.left_enteranim,
					R.anim.left_outanim);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercollect_activity);
		// Registered here and removed in onDestroy, so CloseActivity holds this screen only while
		// it exists.
		CloseActivity.add(this);
		user = BookApp.getUserBean();
		usercollect_back = (ImageView) findViewById(R.id.usercollect_back);
		collect_list = (PullToRefreshListView) findViewById(R.id.usercollect_list);
		collect_list.setMode(Mode.BOTH);
		collect_list.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
		collect_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		collect_list.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
		collect_none = (ImageView) findViewById(R.id.usercollect_none);
		usercollect_back.setOnClickListener(this);
		// With no user, no URL or refresh listener is set and onResume skips loading, so the list
		// stays empty after the toast.
		if (user != null) {
			// the token is the first 10 characters of the session id
			collectUrl = String
					.format("http://appapi.example/web/qy_user.php?a=get_user_favor_booklist&uid=%s&"
							+ "token=%s&data=josn",
							user.getU_id(),
							user.getSessionId_beiwo().subSequence(0, 10));
			PushAndPull();
		} else {
			Toast.makeText(UserCollectActivity.this, "亲，您还没有登录哦",
					Toast.LENGTH_SHORT).show();
		}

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
		// Also runs on the first resume right after onCreate, which makes the first fetch when the
		// screen opens.
		if (user != null) {
			initDate();
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Builds a fresh adapter on each call and gives it the handler, so row removals come back
	 * through handleMessage.
	 */
	protected void processDate(List<CollectList> lists) {
		adapter = new BookCollectAdapter(this, lists, handler);
		collect_list.setAdapter(adapter);
		pb.dismiss();
	}

}
