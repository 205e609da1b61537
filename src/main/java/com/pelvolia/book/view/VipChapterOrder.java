/*
 * Decides how to open a VIP chapter: straight into the reader, through an automatic purchase, or
 * on the recharge screen. The constructor stores its arguments and runs the whole decision, so
 * creating an instance is the entire call. Locally stored purchase history for this user and for
 * the "-1" record is checked first, and a hit opens the reader. Otherwise, when a network is
 * available, a background thread fetches the chapter. Returned text or a failed fetch opens the
 * reader, while a chapter without text goes either to a subscription request or to recharge,
 * depending on the per-book auto-buy flag.
 */
package com.pelvolia.book.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.beans.SubResultBean;
import com.pelvolia.book.beans.Subed_chapters_info;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.PhoneInfo;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.RecodeHistoryTable;
import com.pelvolia.book.task.VipChapterSubTask;
import com.pelvolia.book.utils.DataCallBack;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.charge.RechargeCenter;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.util.HashSet;

public class VipChapterOrder {
	private String uid;// 用户id
	private String aid;// 书籍id
	private String textid;// 章节id
	private int isVip;// 是否为vip章节
	private Activity act;
	private Handler mHandler;

	public VipChapterOrder(String uid, String aid, String textid, int isVip,
			Activity act,Handler mHandler) {
		this.uid = uid;
		this.aid = aid;
		this.textid = textid;
		this.isVip = isVip;
		this.act = act;
		this.mHandler = mHandler;
		// The fields must be assigned before this call, because the method takes most values as
		// parameters but reads uid from the field.
		vipChapterOrder(act, textid, aid, isVip, mHandler);
	}

	private void vipChapterOrder(final Activity act, final String textid,
			final String aid, final int isVip, final Handler mHandler) {
		// The version, apptype and channel are only used in the subscription query built further
		// down.
		int version = new PhoneInfo(act).getCurrentVersion();
		final String apptype = act.getResources().getString(
				R.string.apptype);
		final String channel = act.getResources().getString(
				R.string.channel);
		final String token = BookApp.getUserBean().getSessionId_beiwo();
		// Keeping the first ten characters of a 13-digit millisecond value gives whole seconds,
		// for example 1700000000123 becomes "1700000000".
		final String time = (System.currentTimeMillis() + "").substring(0, 10);
		// auth is an md5 of an md5: the first hash covers uid, time and a fixed salt, the second
		// covers that hash plus the salt again, and the result is cut to 10 characters.
		String mTmp = Util.md5(uid + time + "YOUR_AUTH_SALT");
		final String auth = Util.md5(mTmp + "YOUR_AUTH_SALT").substring(0,
				10);
		RecodeHistoryTable mTable = new RecodeHistoryTable(act);
		mTable.open();
		// The user's own record and the one stored under "-1" are joined, so a chapter listed in
		// either one counts as already bought.
		String contentZT = mTable.queryRecordHistroy(uid, aid);
		String contentGX = mTable.queryRecordHistroy("-1", aid);
		contentZT += contentGX;
		mTable.close();
		// This is a plain substring test on the joined text, not a parsed list lookup.
		if (contentZT != null && contentZT.contains(textid)) {
			Intent goRead = new Intent(act, Readbook.class);
			goRead.putExtra("textid", textid);
			goRead.putExtra("aid", aid);
			goRead.putExtra("isVip", isVip);
			CloseActivity.closeRd();
			act.startActivity(goRead);
			// On every reader path the reader is started first and then the current activity
			// finishes.
			act.finish();
		} else if (!HttpComm.isNetworkAvalible(act)) {
			Toast.makeText(act, act.getResources().getString(R.string.network_err),
						Toast.LENGTH_SHORT).show();
		} else {
			// 查询判断是否属于本手机自动订阅
			new Thread(new Runnable() {

				@Override
				public void run() {
					RDBook rBook = null;
					try {
							// A NoNetException leaves rBook null, and a null result takes the
							// reader branch below.
							rBook = HttpImpl.downVipText(textid);
					} catch (HttpComm.NoNetException e) {
						e.printStackTrace();
					}
					// Both a failed download and a chapter that has text open the reader; only a
					// book whose text is null goes on to purchase.
					if (rBook == null || rBook.getText() != null) {
						// 已能获取章节内容（或下载失败），直接进入阅读界面
						if (NetType.TYPE_NONE.equals(NetUtils.checkNet())) {
							// The toast is posted through mHandler so that it runs on the
							// handler's thread rather than this worker thread.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(act,act.getResources().getString(R.string.network_err),
														Toast.LENGTH_SHORT).show();								
								}
							});
						}						
						Intent goRead = new Intent(act, Readbook.class);
						goRead.putExtra("aid", aid);
						goRead.putExtra("textid", textid);
						goRead.putExtra("isVip", isVip);
						CloseActivity.closeRd();
						act.startActivity(goRead);
						act.finish();
					} else {
						String autoBuy = LocalStore.getAuto(act, uid, aid);// 0关，1开
						// Any flag value other than "1" falls through to the recharge screen.
						if (autoBuy.equals("1")) {
							// 进行自动订阅
							String url;
								// The query carries the chapter id, uid, session token, time in
								// seconds, the derived auth, the app version, apptype and channel,
								// with ct fixed to android.
								url = String.format(
										"http://api.example/web/book.php?a=sub_text&textid=%s&uid=%s&token=%s&t=%s&auth=%s&v=%s&ct=android&pt=%s&srcid=%s",
										textid, uid, token, time, auth,
										version, apptype, channel);
								// The task runs the request and hands its SubResultBean to
								// callBack; loadFinish has nothing to do here.
								new VipChapterSubTask(act, url,
										new DataCallBack<SubResultBean>() {

											@Override
											public void loadFinish() {
											}

											@Override
											public void callBack(
													SubResultBean responseResult) {
												String code = responseResult
														.getCode();
												// Code "1" means the chapter was bought. Any other
												// code opens RechargeCenter with the same three
												// extras.
												if (code.equals("1")) {
													// Refetching the bought-chapter list is another
													// network call, so it runs on its own thread.
													new Thread(new Runnable() {

														@Override
														public void run() {
															Subed_chapters_info result = null;
															try {
																result = HttpImpl
																		.Subed_chapters_info(
																				aid,
																				uid,
																				token);
															} catch (HttpComm.NoNetException e) {
																e.printStackTrace();
															}
															if (result != null) {
																final HashSet<String> textIds = result
																		.getSubed_textid_list();
																// When the set is empty nothing is stored and the
																// reader is not opened.
																if (textIds.size() != 0) {
																	RecodeHistoryTable mTable = new RecodeHistoryTable(
																			act);
																	mTable.open();
																	// A return of 0 from updateRecord means no row was
																	// updated for this uid and aid, so one is inserted
																	// instead. The stored text is HashSet.toString(),
																	// for example "[101, 102]", and this is the text the
																	// substring check above searches.
																	if (mTable
																			.updateRecord(
																					uid,
																					aid,
																					1,
																					textIds.toString()) == 0) {
																		mTable.insertRecord(
																				uid,
																				aid,
																				1,
																				textIds.toString());
																	}
																	mTable.close();
																	Intent goRead = new Intent(
																			act,
																			Readbook.class);
																	// The reader receives the full set of bought ids as
																	// a String array, along with the chapter to open.
																	goRead.putExtra(
																			"textIds",
																			textIds
																					.toArray(new String[textIds.size()]));
																	goRead.putExtra(
																			"aid",
																			aid);
																	goRead.putExtra(
																			"textid",
																			textid);
																	goRead.putExtra(
																			"isVip",
																			isVip);
																	CloseActivity
																			.closeRd();
																	act.startActivity(goRead);
																	act.finish();
																}
															}
														}

													}).start();
												} else {
													Intent goRead = new Intent(
															act,
															RechargeCenter.class);
													goRead.putExtra("aid", aid);
													goRead.putExtra("textid",
															textid);
													goRead.putExtra("isVip",
															isVip);
													// Unlike the reader paths, this activity is not
													// finished here, so it remains beneath the recharge
													// screen.
													act.startActivity(goRead);
												}

											}
										}).execute();

						} else {
							Intent goRead = new Intent(act, RechargeCenter.class);
							goRead.putExtra("aid", aid);
							goRead.putExtra("textid", textid);
							goRead.putExtra("isVip", isVip);
							act.startActivity(goRead);
						}
					}
				}
			}).start();
		}
	}
}
