/*
 * Shows the SMS payment page for the stored account in a WebView. It reuses the recharge_center
 * layout with its own title and uses the back view as the close button. onCreate reads uid and
 * token from the stored account and gets the page address from Constants1.WebApi.smsPay. The back
 * key closes the screen rather than stepping through page history. The callback field carries the
 * same purchase follow-up as the other charge screens: on code "1" it records the bought chapter
 * ids and restarts Readbook.
 */
package com.pelvolia.cn.activitys.charge;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.book.util.Account;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.beans.SubResultBean;
import com.pelvolia.book.beans.Subed_chapters_info;
import com.pelvolia.book.beans.WebView;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.RecodeHistoryTable;
import com.pelvolia.book.script.JavaScript;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.HashSet;

public class SMSRecharge extends BaseActivity {
	
	
	public final String TAG = SMSRecharge.class.getSimpleName();
	
	public WebView mWebView;
	private TextView close;
	
	
	private String uid, token,articleid ,textid;

	
	private int isVip;
	private String title;
	private String tag;
	private String fromWeb,beg;
	private int fcdVip,p;
	private String imgUrl,imgFile;
	private ProgressDialog pd;
	
	public int getHeight() {

		Display display = getWindowManager().getDefaultDisplay();

		return display.getHeight();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recharge_center);
		// The bookshelf view is hidden here, while RechargeCenter hides the back view instead, so
		// each screen keeps a single close control.
		findViewById(R.id.recharger_center_navigation_bookshelf).setVisibility(View.GONE);
        TextView titleTv = (TextView) findViewById(R.id.recharger_center_navigation_title);
        titleTv.setText(getResources().getString(R.string.sms_pay));
		mWebView = (WebView) findViewById(R.id.recharge_center_content);
		mWebView.addJavascriptInterface(JavaScript.newInstance(this, mWebView),
				"qiyue");
		// A load error shows a short toast; loadFinish has no effect on this screen.
		mWebView.setonReceiveErrorCallBack(new DataCallBack<Object>() {

			@Override
			public void callBack(Object data) {
				Toast.makeText(SMSRecharge.this, "\u4eb2\uff0c\u52a0\u8f7d\u51fa\u9519\u4e86\uff0c\u8bf7\u91cd\u8bd5...",
						Toast.LENGTH_SHORT).show();
			}

            @Override
            public void loadFinish() {

            }
        });
		close = (TextView) findViewById(R.id.recharger_center_navigation_back);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The stored account is read with no null check, so this screen expects a logged-in user
		// when it is launched.
		Account account = LocalStore.getCurLoginUserBean(this);
		uid = account.getU_id();
		token = account.getSessionId_beiwo();
		// smsPay builds the address from this context, uid and token. Loading starts only after
		// the bridge and the error callback are attached.
		String url = Constants1.WebApi.smsPay(this, uid, token);
		DebugUtils.dlog(TAG, "loading the webview url");
		mWebView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes, even when the page has history, and the event still reaches the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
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
		// This is set on each resume, so CloseActivity.curActivity names this screen while it is
		// in front.
		CloseActivity.curActivity = this;

	}
    DataCallBack<SubResultBean> callback = new DataCallBack<SubResultBean>() {
		@Override
		public void callBack(SubResultBean result) {
			// Only code "1" continues, and both the result and its code must be non-null.
			if ((result.getCode()).equals("1")) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						// 访问服务器后,已订阅章节信息的HttpBean
						Subed_chapters_info subedbqBean = null;
						// No network leaves subedbqBean null, and an empty id set skips the block.
						// In both cases nothing is stored and the screen stays open.
						try {
							subedbqBean = HttpImpl.Subed_chapters_info(
									articleid, uid, token);
						} catch (HttpComm.NoNetException e) {
							e.printStackTrace();
						}
						if (subedbqBean != null) {
							HashSet<String> stringBuffer = subedbqBean
									.getSubed_textid_list();
							if (stringBuffer.size() != 0) {
								RecodeHistoryTable tabel = new RecodeHistoryTable(
										SMSRecharge.this);
								tabel.open();

								// The existing row is updated, or a new one is inserted when none
								// was updated. The ids are stored as the set's toString text, for
								// example "[3, 5]".
								if (tabel.updateRecord(uid, articleid, 1,
										stringBuffer.toString()) == 0) {
									tabel.insertRecord(uid, articleid, 1,
											stringBuffer.toString());
								}
								tabel.close();

								Intent intent = new Intent(SMSRecharge.this,
										Readbook.class);
								intent.putExtra("textIds",
										stringBuffer.toArray(new String[stringBuffer.size()]));
								intent.putExtra("aid", articleid);
								intent.putExtra("textid", textid);
								intent.putExtra("isVip", isVip);
								intent.putExtra("title", title);
								intent.putExtra("Tag", tag);
								intent.putExtra("WEB", fromWeb);
                                intent.putExtra("beg", beg);
								intent.putExtra("fcdVip", fcdVip);
								intent.putExtra("p", p);
								intent.putExtra("imgUrl", imgUrl);
                                intent.putExtra("imgFile", imgFile);

                                // Clearing back to an existing Readbook and then finishing leaves
                                // Readbook on top with the new textIds.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								CloseActivity.closeRd();
								startActivity(intent);
								finish();
							}
						}

					}
				}).start();
			}

		}

        @Override
        public void loadFinish() {

        }
    };
	

}
