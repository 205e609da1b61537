/*
 * Lets a logged-in user buy book currency. The user checks one of six amounts, and the button
 * passes that row to payType, which picks the payment codes for it and starts the payment SDK
 * through payUnit. A successful payment calls addBalance, which asks the server through a Volley
 * request to credit the matching amount, then closes the screen when the server answers with code
 * 0. Users without a login are sent to log in and the screen finishes. Once the callback field
 * receives code 1, it loads the subscribed chapters of articleid on a background thread, saves
 * them to reading history and opens the reader.
 */
package com.pelvolia.cn.activitys.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tortemex.book.util.Account;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.beans.SubResultBean;
import com.pelvolia.book.beans.Subed_chapters_info;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.RecodeHistoryTable;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;
import com.unicom.dcLoader.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class WoRechargeCenter extends Activity {
	
	private String fromWeb;
	private String textid;
	private int isVip;
	private String articleid;
	private String title;
	private String tag;
	private String beg;
	private int fcdVip;
	private int p;
	private String imgUrl;
	private String imgFile;
	private TextView close;
	private ListView listView;
	RequestQueue mQueue;
	String imsi;
	Account user;
	/**
	 * These are the row labels for the list. Row i here, Money[i] and case i in payType must
	 * describe the same purchase, because the chosen position indexes Money when the account is
	 * credited.
	 */
	private String[] GENRES = new String[] { "2元(200书币)", "4元(400书币)",
			"8元(800书币)", "16元(1600书币)", "20元(2000书币)", "30元(3000书币)"};
	private String[] Money = new String[] { "200", "400",
			"800", "1600", "2000", "3000"};
	 	private String token;
		private String uid;
		
	public final String TAG = WoRechargeCenter.class.getSimpleName();
	 /**
	  * Produces a 12-digit timestamp, two digits each for year, month, day, hour, minute and
	  * second, that starts each order id.
	  */
	 Format format = new SimpleDateFormat("yyMMddHHmmss"); 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wo_recharge_center);
		
		mQueue = Volley.newRequestQueue(this);
		 TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE); 
		 // The subscriber id is appended to every order id in payUnit.
		 imsi = mTelephonyMgr.getSubscriberId(); 
		Utils.getInstances().initSDK(getApplicationContext(), 0);
		
		user = LocalStore.getCurLoginUserBean(this);
        // Without a logged-in user the screen goes to login and finishes, so uid and token are set
        // only for a logged-in user.
        if(user==null){
        	CommonUtils.goToLogin(this, "亲，请登录后再来充值吧");
        	finish();     	
        } else {
        	uid = user.getU_id();
        	token = user.getSessionId_beiwo();
        }
		
		findViewById(R.id.recharger_center_navigation_back).setVisibility(View.GONE);
		((TextView) findViewById(R.id.recharger_center_navigation_title))
				.setText(getResources().getString(R.string.recharge_center));
		close= (TextView) findViewById(R.id.recharger_center_navigation_bookshelf);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WoRechargeCenter.this.finish();
				WoRechargeCenter.this.overridePendingTransition(R.anim.right_enteranim,
						R.anim.right_outanim);
			}
		});
		listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(this,R.layout.item_single_layout,GENRES));  
        Button button = (Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PickNum();
			}
		});

	}
	/** 
     * 按选中的金额发起支付，未选择时提示用户
     */  
    private void PickNum() {  
        // A value of -1 means no row is checked, and then only a prompt is shown and no payment
        // starts.
        int pos = listView.getCheckedItemPosition();  
        if(-1!=pos){
        	payType(pos);
        }else{
        	 Toast.makeText(this,"请选择付费类型！",Toast.LENGTH_SHORT).show();
        }
    } 
    
    private void  payType(int num){
    	// Each case gives payUnit that amount's app id and payment code, the coin count and the
    	// price shown in GENRES. A position outside 0 to 5 matches no case, so nothing happens.
    	switch(num){
    	case 0:
    		payUnit("APP_ID_PLACEHOLDER_1","150814135217","200", "2",num);
			break;
    	case 1:
    		payUnit("APP_ID_PLACEHOLDER_2","150814135219","400", "4",num);
    		break;
    	case 2:
    		payUnit("APP_ID_PLACEHOLDER_3","150814135223","800", "8",num);
    		break;
    	case 3:
    		payUnit("APP_ID_PLACEHOLDER_4","150814135231","1600", "16",num);
    		break;
    	case 4:
    		payUnit("APP_ID_PLACEHOLDER_5","150814135235","2000", "20",num);
    		break;
    	case 5:
    		payUnit("APP_ID_PLACEHOLDER_6","150814135245","3000", "30",num);
    		break;
    	}
    }

	private void payUnit(String appId ,String vaccode ,String shubi ,String money,final int position){
    	String orderid = format.format(new Date()); 
    	StringBuffer sb = new StringBuffer(orderid);
    	// The loop appends 36 - 12 - 15 - 6 = 3 zeros. That sizing lets the 12 timestamp digits,
    	// the padding, the six characters of 001 and 002, and a 15-digit subscriber id add up to
    	// 36 characters.
    	for(int i= 0;i < 36 - orderid.length() - 15 - 6;i++){ 
    		sb.append('0'); 
    	}
    	 sb.append("001"); 
    	 sb.append("002");
    	 // StringBuffer appends a null subscriber id as the text null, and an id of any other
    	 // length changes the total length.
    	 sb.append(imsi);
    	
    	// The payment result arrives in the listener below. The final position is captured so that
    	// the credited amount comes from Money.
    	Utils.getInstances().pay(this,""+ appId ,"CP_CODE_PLACEHOLDER", "CP_ID_PLACEHOLDER","样例书币", "Example Media Co.", ""+vaccode,"样例书币"+ shubi+"个", ""+money, sb.toString(), new Utils.UnipayPayResultListener() { 
		 	 
			@Override 
			public void PayResult(String vaccode, int result, String errordescription) { 
				// Result 1 credits the account, and results 2 and 3 only show the failure or
				// cancel toast. Any other code is ignored.
				switch(result) { 
					case 1: 
						addBalance(user.getUserName(),Money[position]);
						break; 
					case 2: 
					Toast.makeText(WoRechargeCenter.this, "充值失败",
							Toast.LENGTH_SHORT).show();
						break; 
					case 3: 
					Toast.makeText(WoRechargeCenter.this, "充值取消",
							Toast.LENGTH_SHORT).show();
						break; 
				default: 
					break; 
				}
			 
			} 
		});
		}                 
   

/**
 * Sends a GET request asking the server to add money coins to userName's balance. The success
 * toast and finish happen only when the response JSON has responseCode equal to the string 0. A
 * parse error or a network error shows the failure toast.
 */
private void addBalance(String userName,String money){
	
	String encodedName = userName;
	if (userName != null) {
		try {
			// The name is URL-encoded as UTF-8 so that spaces and non-ASCII characters survive in
			// the query. A null name stays null and appears as null in the URL.
			encodedName = URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	String url="http://mobile.book.example/RC/user/addBalance.htm?username="+encodedName+"&money="+money;
	StringRequest stringRequest = new StringRequest(
			url+"",
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					JSONObject json;
					try {
						json = new JSONObject(response);

						// opt returns the raw value, so a numeric 0 does not equal the string 0
						// and is treated as failure.
						if (json.opt("responseCode").equals("0")) {
							Toast.makeText(WoRechargeCenter.this, "书币充值成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(WoRechargeCenter.this, "书币充值失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(WoRechargeCenter.this, "书币充值失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			},
			new Response.ErrorListener(){
				 @Override
	                public void onErrorResponse(VolleyError error) {
					 Toast.makeText(WoRechargeCenter.this, "书币充值失败",
								Toast.LENGTH_SHORT).show();
	                }
	            });
	mQueue.add(stringRequest);
	
}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press sets the left animations for the next transition before the default key
		// handling runs.
		overridePendingTransition(R.anim.left_enteranim,
						R.anim.left_outanim);
		return super.onKeyDown(keyCode, event);
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registers this screen as CloseActivity's current activity while it is in front, and
		// onDestroy removes it.
		CloseActivity.curActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mQueue.stop();
		CloseActivity.remove(this);
	}


	public int getHeight() {
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();
		return screenHeight;
	}


	DataCallBack<SubResultBean> callback = new DataCallBack<SubResultBean>() {

		@Override
		public void loadFinish() {

		}

		@Override
		public void callBack(SubResultBean bean) {
			// Only code 1 continues, and because the chapter lookup is a network call it runs on a
			// new thread.
			if (bean.getCode().equals("1")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Subed_chapters_info sci = null;
							try {
								sci = HttpImpl.Subed_chapters_info(
										articleid, uid, token);
							} catch (HttpComm.NoNetException e) {
								e.printStackTrace();
							}
							// A missing network leaves sci null and the reader is not opened. An
							// empty subscribed set also stops here.
							if (sci != null) {
								HashSet<String> set = sci
										.getSubed_textid_list();
								if (set.size() != 0) {
									RecodeHistoryTable rht = new RecodeHistoryTable(
											WoRechargeCenter.this);
									rht.open();
									// When updateRecord returns 0, no row matched, so the record
									// is inserted instead. The set is stored in HashSet's text
									// form, for example [12, 15].
									int success = rht
											.updateRecord(uid, 
													articleid, 1,
													set.toString());
									if (success == 0) {
										rht.insertRecord(uid, 
												articleid, 1,
												set.toString());
									}
									rht.close();
									// 跳转并定位到阅读界面

									Intent intent = new Intent(
											WoRechargeCenter.this, Readbook.class);
									intent.putExtra("textIds",
											set.toArray(new String[set.size()]));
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
									// CLEAR_TOP removes activities above an existing Readbook in
									// the task, and this screen finishes after starting the
									// reader.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									CloseActivity.closeRd();
									startActivity(intent);
									WoRechargeCenter.this.finish();
								}
							}
						}
					}).start();
			}
		}
	};
}
