/*
 * Buys the next chapters of a book from background threads. Callers set helper and callback first,
 * then use getPayInfo to compare balance with fee and startPay to deduct the fee and mark the
 * chapters paid. Both store the returned balance in the "account" preferences that
 * AccountHelper.getBalance reads. Both report through autoPayCallback on the worker thread and
 * post toast text to a main-looper handler.
 */
package com.tortemex.openbook.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.entity.Balance;
import com.renmevik.loader.service.HttpTextLoadService;

import java.util.List;

/**
 * 自动订购
 *
 */
public class AutoPay {
	//章节信息
	private EpubVipId vipInfo ;
	
	//回掉接口
	private autoPayCallback callback;
	
	//用户信息
	private AccountHelper helper;
	
	private String sessionId;
	
	private String userCount;
	
	
	public autoPayCallback getCallback() {
		return callback;
	}


	public void setCallback(autoPayCallback callback) {
		this.callback = callback;
	}
	
	private Context context;
	
	/**
	 * 余额请求
	 */
	private Balance balance;
	
	/**
	 * 支付请求
	 */
	private Balance payBlance;
	
	public Balance getPayBlance() {
		return payBlance;
	}


	public void setPayBlance(Balance payBlance) {
		this.payBlance = payBlance;
	}


	HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(Parsers.getBalanceParser());
	
	/**
	 * 自动订购成功则改变该章节的状态
	 */
	public AutoPay(EpubVipId vipInfo,Context context){
		this.vipInfo = vipInfo;
		this.context = context;
		// The chapter ids to mark as paid are read once here; a later setVipInfo does not change
		// this list.
		payChapter = vipInfo.getPayChapterId();
	}
	
	
	
	

	public AccountHelper getHelper() {
		return helper;
	}


	public void setHelper(AccountHelper helper) {
		this.helper = helper;
	}


	public EpubVipId getVipInfo() {
		return vipInfo;
	}


	public void setVipInfo(EpubVipId vipInfo) {
		this.vipInfo = vipInfo;
	}


	public String getSessionId() {
		return sessionId;
	}


	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}


	public String getUserCount() {
		return userCount;
	}


	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}


	
	
	//支付成功后把需要付费的章节都写上状态true
	private List<String> payChapter;
	
	
	
	/**
	 * 查询余额与费用
	 */
	public void getPayInfo(){
		new Thread(){
			public void run() {
				// helper must be set before this thread runs, because the URL reads its session id
				// and channel.
				String url = "http://mobile.reader.example/RC/user/updateFee.htm?sessionId="+helper.getSessionId()
						+"&id="+vipInfo.getBookId()+
						"&c="+helper.getChannel()+
						"&chapterId="+vipInfo.getChapterId()+
						"&num="+"5";
				balance = loadService.load(url);
				if (balance!= null) {
					
					if(balance.success()){
						context.getSharedPreferences("account", Context.MODE_PRIVATE)
						.edit()
						.putString("balance", balance.getBalance()).commit();
						
						// Both values are parsed as integers, and non-numeric text throws
						// NumberFormatException in this thread. Example: fee "30" with balance
						// "25" fails the check and only the low-balance toast is shown; balance
						// "30" calls getSueccess.
						int fee = Integer.valueOf(balance.getFee());
						int count = Integer.valueOf(balance.getBalance());
						if (count >= fee) {
							callback.getSueccess(vipInfo);
						}else{
							Message message = handler.obtainMessage();
							message.what = 11;
							message.obj = "余额不足请充值";
							message.sendToTarget();
						}
					}else{
						// A server refusal both notifies the callback and shows the server's own
						// message.
						callback.failed(balance.getMsg());
						Message message = handler.obtainMessage();
						message.what = 11;
						message.obj = balance.getMsg();
						message.sendToTarget();
					}
				}else{
					callback.failed("订阅失败");
					Message message = handler.obtainMessage();
					message.what = 11;
					message.obj = "订阅失败";
					message.sendToTarget();
				}
					
			};
		}.start();
		
	}
	
	/**
	 * 扣费订购，成功后标记已付费章节
	 */	
	public void startPay(){
		new Thread(){
			@SuppressWarnings("static-access")
			public void run() {
				Looper.prepare();
				String url = "http://mobile.reader.example/RC/book/deductChapter.htm?sessionId="+helper.getSessionId()
						+"&id="+vipInfo.getBookId()+
						"&c="+helper.getChannel()+
						"&chapterId="+vipInfo.getChapterId()+
						"&num="+"5";
				payBlance = loadService.load(url);
				
				if (payBlance!= null && payBlance.success()) {
					
					if (payBlance!= null && payBlance.success()) {
						vipInfo.setPayStatus(payBlance.getResult());
						vipInfo.setPay(payBlance.success());
						context.getSharedPreferences("account", Context.MODE_PRIVATE)
						.edit()
						.putString("balance", payBlance.getBalance()).commit();
						// Paid chapters are flagged in a per-book preferences file whose name ends
						// with the book id, so book 42 uses "is_serializing42", with each chapter
						// id set to true.
						SharedPreferences share = context.getSharedPreferences("is_serializing"+vipInfo.getBookId(), Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = share.edit();
						for (int i = 0; i < payChapter.size(); i++) {
							editor.putBoolean(payChapter.get(i), true);
							editor.commit();
						}
					}
					// autoSuccess runs on this worker thread, so a callback that touches views
					// must switch to the main thread itself.
					callback.autoSuccess(vipInfo);
					Message message = handler.obtainMessage();
					message.what = 11;
					message.obj = "订阅成功";
					message.sendToTarget();
				}else{
					callback.failed("订阅失败");
					Message message = handler.obtainMessage();
					message.what = 11;
					message.obj = "订阅失败";
					message.sendToTarget();
				}
			};
		}.start();
	}
	
	/**
	 * Bound to the main looper, so messages sent from the worker threads are shown as toasts on
	 * the UI thread. Only what 11 is handled, and it shows msg.obj as a short toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	
	public static interface autoPayCallback{
		public void getSueccess(EpubVipId vipInfo);
		public void autoSuccess(EpubVipId vipInfo);
		public void failed(String msg);
	}
}
