/*
 * Shows the recharge centre: the user name and a balance, plus a list of three payment methods. A
 * tap on a method opens the matching payment screen and closes this one. onResume shows the
 * balance cached in AccountHelper. getBalanceTask, started in onCreate, fetches a fresh balance
 * under a progress dialog and saves a successful result in the "account" preferences. navAction
 * starts the bookshelf or bookstore screen and then finishes this activity.
 */
package com.tortemex.openbook.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.PayAdapter;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.PayEntity;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.BookShelfUtil;
import com.jaltavia.annotation.InjectView;
import com.renmevik.loader.service.HttpTextLoadService;

import java.util.ArrayList;
import java.util.List;

public class RechargesActivity extends IfengOpenBaseActivity{
	 /**
	  * Millisecond spans computed in int arithmetic. The largest, 86,400,000 for a day, still fits
	  * in an int.
	  */
	 public static final long ONE_DAY=1000 * 60 * 60 * 24;

	public static final long ONE_HOUR=1000 * 60 * 60;

	public static final long ONE_MINUTE=1000 * 60;
		Button value,myrecoder;
		@InjectView(id = R.id.title_type)	
		TextView titleView;
		/**
		 * imageUrl and appName are parallel arrays: index i pairs an icon with a label. The
		 * onCreate loop runs over imageUrl.length, so appName needs at least that many entries.
		 * Their order fixes which list position opens which payment screen in onItemClick.
		 */
		int[] imageUrl={R.drawable.zhifubao,R.drawable.tel,R.drawable.mobile};
		String[]  appName={"支付宝支付","手机充值卡支付","手机话费支付"};
		PayEntity entity;
		List<PayEntity> payList;
		PayAdapter pay;
		AccountHelper helper;
		@InjectView(id=R.id.user)
		TextView user;
		/**
		 * Each load parses the server's text reply into a Balance through the shared parser from
		 * Parsers.
		 */
		HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(Parsers.getBalanceParser());
		@InjectView(id=R.id.accumulate)
		TextView accumulate;	
		ListView list;
		BookShelfUtil util;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		   	super.onCreate(savedInstanceState);
		   	setContentView(R.layout.paylistview);	
		   	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		   	titleView.setText("充值中心");//设置标题
		   	
		   
			helper = getIfengOpenApp().getAccountHelper();
			user.setText(helper.getUser());
			
			
			util = new BookShelfUtil(this);
			// The session id goes in as the task's single parameter, and the task reads it as
			// params[0].
			new getBalanceTask().execute(helper.getSessionId());
			
			list=(ListView)findViewById(R.id.pay_lists);
				
			payList=new ArrayList<PayEntity>();
			for(int i=0;i<imageUrl.length;i++)//初始化
			{
			entity=new PayEntity();
			entity.setImgs(imageUrl[i]);
			entity.setNames(appName[i]);
			payList.add(entity);
			}
			
			
			list.setAdapter(new PayAdapter(this,payList));
			list.setSelection(0);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions follow the order of imageUrl and appName: 0 opens Alipay, 1 the
					// phone-card screen and 2 the phone-fee screen.
					switch(position)
					{
					case 0:
						Intent it=new Intent(RechargesActivity.this,AlipayActivity.class);//切换Activity类，能够处理用户动作
						startActivity(it);//启动Activitys
						break;
					case 1:
						Intent intent=new Intent(RechargesActivity.this,Phone_card_inputActivity.class);
						startActivity(intent);
						break;
					case 2:
						Intent intent1=new Intent(RechargesActivity.this,PhoneFeesActivity.class);
						startActivity(intent1);
						break;
						
					
					}
				// Runs after the switch for any tapped row, so the recharge centre always closes
				// once a method is picked.
				RechargesActivity.this.finish();
				}
				
			});
			
		}

	    @Override
	    protected void onResume() {
	    	// Shows the cached balance each time the screen comes to the front. A running
	    	// getBalanceTask sets the text again when it finishes.
	    	accumulate.setText(getBalance(helper.getBalance()));
	        super.onResume();
	    }
	    
	    private CharSequence getBalance(String balance){
	    	// For example, a balance of "100" becomes "账号余额：100书币".
	    	return String.format("账号余额：%s书币", balance);
	    }
	    
	    private CharSequence toTimeSpanString(){
	        long MILLIS = getIfengOpenApp().getTimespan();
	        // Integer division truncates to whole hours: 5,400,000 ms divided by ONE_HOUR
	        // (3,600,000) gives 1.
	        return String.format("累计使用:%s小时", MILLIS / ONE_HOUR);
	    }

	    @Override
	    protected void onDestroy() {
	        
	        super.onDestroy();
	    }
	    
	    public void navAction(View v){
			// The matching screen is started and this activity is registered with
			// ActivitysManager. The finish() below then runs for every view id, including
			// unmatched ones.
			switch(v.getId()){
			case R.id.bookshelf_btn:
				
				Intent bookshelfIntent=new Intent(this,BookShelfActivity.class);
				startActivity(bookshelfIntent);
				ActivitysManager.addActivity(this);
				break;
			case R.id.bookstore_btn:
				
				Intent bookstoreIntent=new Intent(this,BookstoreDetailBaseActivity.class);
				startActivity(bookstoreIntent);
				ActivitysManager.addActivity(this);
				break;
			default:
				break;
			}
			finish();
		}
	    
	    private class getBalanceTask extends AsyncTask<String, Object, Balance>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				RechargesActivity.this.getDefaultProgressDialog().show();
			}

			@Override
			protected Balance doInBackground(String... params) {
				String sessionId = params[0];
				String baseUrl = "http://mobile.book.example/RC/user/balance.htm";
				String url = baseUrl + "?sessionId=" + sessionId;
				// The result can be null. onPostExecute checks for that before reading it.
				Balance bl = loadService.load(url);
				return bl;
			}

			@Override
			protected void onPostExecute(Balance result) {
				super.onPostExecute(result);
				// Only a non-null result that reports success updates the text and writes
				// "balance" into the private "account" preferences.
				if(result != null){
					if(result.success()){
						accumulate.setText(getBalance(result.getBalance()));
		        		getSharedPreferences("account", MODE_PRIVATE).edit().putString("balance", result.getBalance()).commit();
					}
				}
	        	// Runs for every outcome, closing the dialog opened in onPreExecute.
	        	RechargesActivity.this.getDefaultProgressDialog().dismiss();
	        	// Runs for every outcome, so after a failed request the screen still shows
	        	// AccountHelper's balance.
	        	accumulate.setText(getBalance(helper.getBalance()));
			}
	    }
}
