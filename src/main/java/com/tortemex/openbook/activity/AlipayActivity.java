/*
 * Recharge screen that lets the user pick one of five fixed amounts and pay for it through the
 * Alipay secure-payment component. Tapping pay sends the chosen amount and stored user name to an
 * order server on a worker thread. The reply comes back through handler, which parses it, appends
 * the signature type and passes the order string to pay. The payment component reports back
 * through mHandler with message code 1; that handler extracts the result status, checks the
 * signature and, on status 9000, starts GetBalanceTask to refresh the shown balance. accout
 * carries the selected amount from the selection clicks to the pay click.
 */
package com.tortemex.openbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.alipay.pay.MobileSecurePayHelper;
import com.tortemex.openbook.alipay.pay.MobileSecurePayer;
import com.tortemex.openbook.alipay.pay.net.NetworkManagers;
import com.tortemex.openbook.alipay.pay.util.BaseHelper;
import com.tortemex.openbook.alipay.pay.util.ResultChecker;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.OrderInfo;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.renmevik.loader.service.HttpTextLoadService;

import java.io.StringReader;
import java.net.URLEncoder;

/**
 * 对接支付宝支付
 *
 */
public class AlipayActivity extends IfengOpenBaseActivity implements View.OnClickListener {
    private static String TAG = "ReaderBook";
    private TextView tv_title;
    private TextView user;
    private TextView bookCash;
    private LinearLayout ll_cash_30;
    private LinearLayout ll_cash_50;
    private LinearLayout ll_cash_100;
    private LinearLayout ll_cash_300;
    private LinearLayout ll_cash_10;
    private ImageView iv_chose_10;
    private ImageView iv_chose_30;
    private ImageView iv_chose_50;
    private ImageView iv_chose_100;
    private ImageView iv_chose_300;
    private ImageView iv_pay;
    private AccountHelper helper;
	/**
	 * Message codes used only by handler: on success obj carries the raw order response string,
	 * and on failure it carries nothing.
	 */
	private static final int GET_ORDER_SUCESS = 101;
	private static final int GET_ORDER_FAIL = 102;

    /**
     * Dialog shown while the payment component runs; it is separate from mProgressDialog, which
     * covers the order request.
     */
    private ProgressDialog mProgress = null;
    private MobileSecurePayHelper mspHelper;
    /**
     * 付款金额
     */
    private String accout;
    
    private ProgressDialog mProgressDialog;
    
	/**
	 * Loader used by GetBalanceTask; its parser turns the balance response into a Balance.
	 */
	private HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(Parsers.getBalanceParser());
    
    /**
     * Bound to the thread that builds the activity, so the worker thread in onClick can post the
     * order result here and the UI work below runs on the main thread. The waiting dialog is
     * dismissed first on both paths.
     */
    private Handler handler = new Handler(){
    	@Override
		public void handleMessage (Message msg)
		{
			// process incoming messages here
			switch (msg.what) {
			case GET_ORDER_SUCESS:
				dismiss();
				String content = (String)msg.obj;
				// Every '&' in the order response becomes "&amp;" before it is parsed, including
				// any that were already escaped ("&amp;" turns into "&amp;amp;").
				content = content.replace("&","&amp;");
				StringReader reader = new StringReader(content);
				OrderInfo info = BaseHelper.getOderData(reader);
				// Payment goes ahead only when the success flag is "T"; any other value, including
				// null, shows a parameter error instead.
				if("T".equals(info.getSuccess())) {
					String params = info.getContent();
					// The signature type is appended after the server's order content, e.g.
					// content X becomes X&sign_type="RSA".
					params = params + "&" + getSignType();
					if(params != null) {
						pay(params);
					}else {
						Toast.makeText(AlipayActivity.this, "出现异常", 0).show();
					}
				}else {
					Toast.makeText(AlipayActivity.this, "参数异常", 0).show();
				}
				break;
			case GET_ORDER_FAIL:
				dismiss();
				Toast.makeText(AlipayActivity.this, "获取订单号失败", 0).show();
				break;
			}
		}

    };
    
    
    /**
     * Receives the payment component's result. pay registers this handler with message code 1, the
     * only code handled here, and obj holds the result string.
     */
    private Handler mHandler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
			// Everything, including the cast of obj to String, is wrapped so that an exception is
			// only printed and never leaves the handler.
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					closeProgress();
					BaseHelper.log(TAG, strRet);
					try {
						//获取交易状态码，具体状态代码请参看文档
						String tradeStatus = "resultStatus={";
						// The status is cut out between the two markers. E.g.
						// "resultStatus={9000};memo={}" gives start 0 + 14 = 14 and end 18, so
						// tradeStatus is "9000".
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal =resultChecker.checkSign();
						// 1 表示验签失败
						if (retVal == 1) {
							BaseHelper.showDialog(AlipayActivity.this, "提示",
									getResources().getString(R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);
						} else {
							if((tradeStatus).equals("9000")){
								// Status 9000 is the only one treated as paid; the balance is then
								// read again from the server with the current session id.
								new GetBalanceTask().execute(helper.getSessionId());
							}
							else{
								Toast.makeText(AlipayActivity.this, "支付失败", 0).show();
							}
						}
					} catch (Exception e) {
						// Any failure while parsing falls back to showing the raw result string.
						// E.g. if a marker is missing, substring throws.
						e.printStackTrace();
						BaseHelper.showDialog(AlipayActivity.this, "提示", strRet,
								R.drawable.infoicon);
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    };
	/**
	 * 支付服务
	 * @param params
	 */
	private void pay(String params) {
		// When detectMobile_sp reports false, nothing is paid and the order just fetched is not
		// kept.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;
		try {
			//run on ui thread
			com.tortemex.openbook.alipay.pay.MobileSecurePayer msp = new MobileSecurePayer();
			// Results arrive later through mHandler with message code 1. The payment dialog is
			// shown only when pay returns true, after any earlier one is closed.
			boolean bRet = msp.pay(params, mHandler,
					1, this);

			if (bRet) {
				closeProgress();
				mProgress = BaseHelper.showProgress(this, null, "正在支付", false,
						true);
			}
		} catch (Exception ex) {
			// A failed call to the component is reported with a short toast and is not retried.
			Toast.makeText(AlipayActivity.this, R.string.remote_call_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_alipay_layout);
        // init must run before the title is set, because it looks up tv_title and the other views.
        init();
        tv_title.setText("充值中心");
		// The user name and cached balance come from the app-wide AccountHelper. The balance is
		// shown as stored, without the 书币 suffix that GetBalanceTask adds.
		helper = getIfengOpenApp().getAccountHelper();
		user.setText(helper.getUser());
		String balance = helper.getBalance();
		bookCash.setText(balance);
    }

    /**
     * Looks up the views and wires the five amount rows and the pay button to onClick. It selects
     * 10 as the default, so accout always holds an amount before pay can be pressed.
     */
    private void init() {
        user = (TextView)findViewById(R.id.user);
        bookCash = (TextView)findViewById(R.id.bookcash);
        tv_title = (TextView)findViewById(R.id.title_type);
        ll_cash_10 = (LinearLayout)findViewById(R.id.alipay_cash_10);
        ll_cash_30 = (LinearLayout)findViewById(R.id.alipay_cash_30);
        ll_cash_50 = (LinearLayout)findViewById(R.id.alipay_cash_50);
        ll_cash_100 = (LinearLayout)findViewById(R.id.alipay_cash_100);
        ll_cash_300 = (LinearLayout)findViewById(R.id.alipay_cash_300);
        ll_cash_10.setOnClickListener(this);
        ll_cash_30.setOnClickListener(this);
        ll_cash_50.setOnClickListener(this);
        ll_cash_100.setOnClickListener(this);
        ll_cash_300.setOnClickListener(this);
        iv_chose_10 = (ImageView)findViewById(R.id.alipay_cash_chose_10);
        iv_chose_30 = (ImageView)findViewById(R.id.alipay_cash_chose_30);
        iv_chose_50 = (ImageView)findViewById(R.id.alipay_cash_chose_50);
        iv_chose_100 = (ImageView)findViewById(R.id.alipay_cash_chose_100);
        iv_chose_300 = (ImageView)findViewById(R.id.alipay_cash_chose_300);
        checked(1);
        accout = "10";
        iv_pay = (ImageView)findViewById(R.id.pay);
        iv_pay.setOnClickListener(this);
        mspHelper = new MobileSecurePayHelper(this);
    }
    
    /**
     * Tags 1 to 5 map to the 10, 30, 50, 100 and 300 rows. Image level 1 marks the chosen row and
     * the others get 0; any other tag leaves all images unchanged.
     */
    private void checked(int tag) {
        switch(tag) {
        case 1:
            iv_chose_10.setImageLevel(1);
            iv_chose_30.setImageLevel(0);
            iv_chose_50.setImageLevel(0);
            iv_chose_100.setImageLevel(0);
            iv_chose_300.setImageLevel(0);
            break;
        case 2:
            iv_chose_10.setImageLevel(0);
            iv_chose_30.setImageLevel(1);
            iv_chose_50.setImageLevel(0);
            iv_chose_100.setImageLevel(0);
            iv_chose_300.setImageLevel(0);
            break;
        case 3:
            iv_chose_10.setImageLevel(0);
            iv_chose_30.setImageLevel(0);
            iv_chose_50.setImageLevel(1);
            iv_chose_100.setImageLevel(0);
            iv_chose_300.setImageLevel(0);
            break;
        case 4:
            iv_chose_10.setImageLevel(0);
            iv_chose_30.setImageLevel(0);
            iv_chose_50.setImageLevel(0);
            iv_chose_100.setImageLevel(1);
            iv_chose_300.setImageLevel(0);
            break;
        case 5:
            iv_chose_10.setImageLevel(0);
            iv_chose_30.setImageLevel(0);
            iv_chose_50.setImageLevel(0);
            iv_chose_100.setImageLevel(0);
            iv_chose_300.setImageLevel(1);
            break;
        }
    }
    
	/**
	 * 顶部右侧按钮事件 书架 书店
	 * @param v
	 */
	public void navAction(View v) {
		// Both buttons open their screen and register this activity with ActivitysManager. finish
		// runs for any view id, even one not matched here.
		switch (v.getId()) {
		case R.id.bookshelf_btn:{
			Intent bookshelfIntent = new Intent(AlipayActivity.this,
					BookShelfActivity.class);// 书架
			startActivity(bookshelfIntent);
			ActivitysManager.addActivity(this);
			break;
		}
		case R.id.bookstore_btn:
			Intent bookstoreIntent = new Intent(AlipayActivity.this,
					BookstoreDetailBaseActivity.class);// 书店
			startActivity(bookstoreIntent);
			ActivitysManager.addActivity(this);
			break;
		}
		finish();
	}
	
    @Override
    public void onClick(View v) {

        // The amount rows only record the amount and update the marks; nothing is sent until the
        // pay button is pressed.
        switch(v.getId()) {
        case R.id.alipay_cash_10:
            accout = "10";
            checked(1);
            break;
        case R.id.alipay_cash_30:
            accout = "30";
            checked(2);
            break;
        case R.id.alipay_cash_50:
            checked(3);
            accout="50";
            break;
        case R.id.alipay_cash_100:
            checked(4);
            accout="100";
            break;
        case R.id.alipay_cash_300:
            checked(5);
            accout="300";
            break;
        case R.id.pay:
        	// The user name comes from the "account" preferences and is empty when none is stored.
        	String username = getApplication().getSharedPreferences("account", MODE_PRIVATE).getString("userName", "");
        	final String params = getRequestParam(accout,username);
    		// The network call runs off the main thread, and its result is posted to handler, with
    		// a null response treated as failure. The waiting dialog is shown after the thread
    		// starts, but handler cannot dismiss it first, because its messages run on the main
    		// thread only after onClick returns.
    		new Thread(){
    			@Override
    			public void run(){
    				String string = new NetworkManagers(AlipayActivity.this).getResponse("https://pay.book.example/hessian/alipay/trade?", params);
    				Message msg = handler.obtainMessage();
    				if(string != null){
    					msg.what = GET_ORDER_SUCESS;
    					msg.obj = string;
    				}else{
    					msg.what = GET_ORDER_FAIL;
    				}
    				handler.sendMessage(msg);
    			}
    		}.start();
    		//等待动画
    		show();
            break;
        }
    
    }
    
	/**
	 * 显示等待动画
	 */
	private void show(){
		// Reuses the dialog if one is still held. dismiss clears the field, so the next request
		// builds a new dialog.
		if(mProgressDialog != null){
			mProgressDialog.show();
			return;
		}
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在获取订单号");
		mProgressDialog.show();
	}
	
	/**
	 * 隐藏等待动画
	 */
	private void dismiss(){
		if(mProgressDialog!=null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
    /**
    *
    * 获取sign_type参数
    */
   private String getSignType() {
		// The value keeps its double quotes; handler appends it after the order content.
		String sign_type = "sign_type=\"RSA\"";
		return sign_type;
   }
   /**
    * Builds the form body for the order request, e.g. amount "30" gives
    * subject=…&body=…&user_name=…&total_fee=30. The text fields are encoded with the platform
    * default charset by the one-argument encode, while total_fee is inserted as given.
    */
   private String getRequestParam(String acount,String username) {
		String strOrderInfo = "subject=" + URLEncoder.encode("悦读书城");		
		strOrderInfo += "&";
		strOrderInfo += "body=" + URLEncoder.encode("书币可以用来买书哦");
		strOrderInfo += "&";
		strOrderInfo += "user_name="+URLEncoder.encode(username);
		strOrderInfo += "&";
		strOrderInfo += "total_fee="+acount;
		return strOrderInfo;
	}
   /**
    * 关闭支付中动画
    *
    */
   private void closeProgress() {
       // Can be called when no dialog is shown; errors from dismiss are printed and swallowed.
       try {
           if (mProgress != null) {
               mProgress.dismiss();
               mProgress = null;
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
   
	/**
	 * 获得余额信息
	 * @param balance
	 * @return
	 */
	private CharSequence getBalance(String balance) {
		// E.g. "25" becomes "25书币".
		String format = "%s书币";
		return String.format(format, balance);
	}
	
	/**
	 * Refreshes the balance after a payment reported as 9000. It shows the shared default progress
	 * dialog, loads the balance for the given session id in the background, and updates the view
	 * on the main thread.
	 */
	private class GetBalanceTask extends AsyncTask<String, Object, Balance> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			getDefaultProgressDialog().show();
		}

		@Override
		protected Balance doInBackground(String... params) {
			// Expects the session id as its single argument, as passed in mHandler.
			String sessionId = params[0];
			String request = "https://mobile.book.example/RC/user/balance.htm?sessionId=" + sessionId;
			Balance balance = loadService.load(request);
			return balance;
		}

		@Override
		protected void onPostExecute(Balance result) {
			super.onPostExecute(result);
			// The cached balance is compared with the server's. An unchanged value is taken to
			// mean the recharge has not reached the server yet, so the user is asked to check
			// later and the view is not updated.
			String balance = helper.getBalance();
			if(result != null && result.success()) {
				String nbalance = result.getBalance();
				if(balance.equals(nbalance)){
					Toast.makeText(AlipayActivity.this, "亲，服务器正在给您加载，请稍后查询", Toast.LENGTH_LONG).show();
				}else{
					bookCash.setText(getBalance(nbalance));
					// The new balance is also written to the "account" preferences under "balance"
					// with a synchronous commit.
					getSharedPreferences("account", MODE_PRIVATE).edit().putString("balance", result.getBalance()).commit();
				}
			} 
			// The dialog is dismissed whether or not the load succeeded; a null or unsuccessful
			// result changes nothing else.
			getDefaultProgressDialog().dismiss(); 
		}
	} 

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back opens RechargesActivity and finishes this screen; the event is still passed to the
		// superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent it = new Intent(this, RechargesActivity.class);
        	startActivity(it);
        	finish();
		}
				
		return super.onKeyDown(keyCode, event);
	}

}
