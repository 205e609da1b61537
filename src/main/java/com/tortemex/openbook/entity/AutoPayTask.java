/*
 * Runs a two-step chapter purchase for one book against a remote service. getPayInfo fetches the
 * fee and the balance, and startPay deducts the charge. Each step runs as an AsyncTask that builds
 * a GET request from the session id, book id, channel and chapter id, then parses the reply into a
 * Balance through the shared loadService. Results reach the caller through autoPayCallback and are
 * stored in SharedPreferences. setHelper and setCallback must be called before either step,
 * because both read helper and callback without null checks.
 */
package com.tortemex.openbook.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Toast;

import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.util.AccountHelper;
import com.renmevik.loader.service.HttpTextLoadService;

import java.util.List;
import java.util.Map;

public class AutoPayTask {

	public static boolean isPaySucess = false;
	private AccountHelper helper;
	private EpubVipId vipInfo;
	private autoPayCallback callback;
	private String sessionId;
	private String userCount;
	/**
	 * Shared by both tasks; it parses every reply with the balance parser from Parsers.
	 */
	HttpTextLoadService<Balance> loadService = new HttpTextLoadService<Balance>(
			Parsers.getBalanceParser());

	/**
	 * balance holds the last fee reply and payBlance the last deduction reply; each is written on
	 * the background thread and read afterwards on the UI thread.
	 */
	private Balance balance;
	private Balance payBlance;
	private Context context;
	/**
	 * Captured from vipInfo in the constructor; a later setVipInfo does not refresh this list.
	 */
	private List<String> payChapter;

	public AutoPayTask(EpubVipId vipInfo, Context context) {
		this.vipInfo = vipInfo;
		this.context = context;
		payChapter = vipInfo.getPayChapterId();
	}

	/**
	 * getSueccess fires when the balance covers the fee, autoSuccess after a successful deduction,
	 * and failed when a reply is null or, for the deduction only, unsuccessful.
	 */
	public static interface autoPayCallback {
		void getSueccess(EpubVipId vipInfo);

		void autoSuccess(EpubVipId vipInfo);

		void failed();
	}

	public autoPayCallback getCallback() {
		return callback;
	}

	public void setCallback(autoPayCallback callback) {
		this.callback = callback;
	}

	public Balance getPayBlance() {
		return payBlance;
	}

	public void setPayBlance(Balance payBlance) {
		this.payBlance = payBlance;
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

	/**
	 * Reads the session from helper, so setHelper must come first; the outcome arrives in
	 * callback.getSueccess or callback.failed.
	 */
	public void getPayInfo() {
		String sessionId = helper.getSessionId();
		new getBookForVip().execute(sessionId);
	}

	/**
	 * Does not check the balance first; the server's reply alone decides whether autoSuccess or
	 * failed fires.
	 */
	public void startPay() {
		new startPayTask().execute(helper.getSessionId());
	}

	// 工具方法
	public void setPayedChapterForPath(Map<String, String> map, String value,
			EpubVipId vipInfo, Context context) {
		// For each map entry whose value equals value, it stores value→key in the book's
		// "decryptFile" preferences and value→true in its "isDecryptFile" preferences. It uses the
		// vipInfo and context parameters, not the fields. With {"a":"7","b":"7"} and value "7",
		// key "7" ends up holding whichever of "a" or "b" the map yields last.
		SharedPreferences shareP = context.getSharedPreferences(
				"is_serializing" + vipInfo.getBookId() + "decryptFile",
				Context.MODE_PRIVATE);
		SharedPreferences shareIsE = context.getSharedPreferences(
				"is_serializing" + vipInfo.getBookId() + "isDecryptFile",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editorP = shareP.edit();
		SharedPreferences.Editor editorIsE = shareIsE.edit();
		for (Map.Entry<String, String> m : map.entrySet()) {
			if (value.equals(m.getValue())) {
				editorP.putString(m.getValue(), m.getKey());
				editorIsE.putBoolean(m.getValue(), true);
				editorP.commit();
				editorIsE.commit();
			}
		}
	}

	/**
	 * Fee query: shows a loading toast, then loads the fee and balance for vipInfo's current
	 * chapter.
	 */
	private class getBookForVip extends AsyncTask<String, Object, Balance> {
		@Override
		protected Balance doInBackground(String... params) {
			// pool threads are reused; a second prepare() on the same thread throws
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			// A Toast made off the main thread needs a Looper on that thread, which is why the
			// prepare above runs first.
			Toast.makeText(context, "数据加载中", Toast.LENGTH_SHORT).show();
			String sessionId = params[0];
			String url = "http://mobile.book.example/RC/user/updateFee.htm";
			// For book 12, channel c1 and chapter 3, the query string is
			// ?sessionId=S&id=12&c=c1&chapterId=3&num=5; the values are joined without URL
			// encoding.
			String request = url + "?sessionId=" + sessionId + "&id="
					+ vipInfo.getBookId() + "&c=" + helper.getChannel()
					+ "&chapterId=" + vipInfo.getChapterId() + "&num=5";
			balance = loadService.load(request);
			return balance;
		}

		@Override
		protected void onPostExecute(Balance result) {
			super.onPostExecute(result);
			// A non-null but unsuccessful reply fires no callback and shows no message.
			if (result != null) {
				if (result.success()) {
					SharedPreferences share = context.getSharedPreferences(
							"account", Context.MODE_PRIVATE);
					share.edit().putString("balance", result.getBalance())
							.commit();
					// balance here is the same object as result. With fee "30" and balance "25",
					// 25 < 30, so only the top-up toast appears and no callback fires. Non-numeric
					// text throws NumberFormatException on the UI thread.
					int fee = Integer.valueOf(balance.getFee());
					int count = Integer.valueOf(balance.getBalance());
					if (count >= fee) {
						callback.getSueccess(vipInfo);
					} else {
						Toast.makeText(context, "余额不足请充值", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else {
				callback.failed();
			}

		}
	}

	/**
	 * Deduction request with the same parameters as the fee query but a different endpoint.
	 */
	private class startPayTask extends AsyncTask<String, Object, Balance> {

		@Override
		protected Balance doInBackground(String... params) {
			String sessionId = params[0];
			String url = "http://mobile.book.example/RC/book/deductChapter.htm";
			String request = url + "?sessionId=" + sessionId + "&id="
					+ vipInfo.getBookId() + "&c=" + helper.getChannel()
					+ "&chapterId=" + vipInfo.getChapterId() + "&num=5";
			payBlance = loadService.load(request);
			return payBlance;
		}

		@Override
		protected void onPostExecute(Balance result) {
			super.onPostExecute(result);
			if (result != null && result.success()) {
				if ((result != null) && result.success()) {
					// vipInfo is updated with the result and marked paid before the callback sees
					// it.
					vipInfo.setPayStatus(result.getResult());
					vipInfo.setPay(result.success());
					SharedPreferences share = context.getSharedPreferences(
							"account", Context.MODE_PRIVATE);
					share.edit().putString("balance", result.getBalance())
							.commit();
					// The per-book preferences file, named by book id, gets a true flag for each
					// id in payChapter; for ids "4" and "5" both become true, with one commit per
					// chapter.
					SharedPreferences share2 = context.getSharedPreferences(
							"is_serializing" + vipInfo.getBookId(),
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = share2.edit();
					for (int i = 0; i < payChapter.size(); i++) {
						editor.putBoolean(payChapter.get(i), true);
						editor.commit();
					}
				}
				callback.autoSuccess(vipInfo);
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Reached for both a null reply and an unsuccessful one.
				callback.failed();
			}
		}
	}

}
