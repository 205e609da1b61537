/*
 * Shows the purchase options for one chapter, identified by the aid and tid extras, and places
 * orders for it. bindView reads the extras, sets the layout, creates one downloader and fetches
 * the chapter JSON in the background. The callback stores that JSON in json and rewrites labels
 * and messages from orderMsg, buyTenMsg, buyTwentyMsg and buyMsg. Each option button calls order
 * with a count, and order reuses the stored json. It then saves returned content to a file, sends
 * the user to login, or sends them to recharge.
 */
package com.pelvolia.and_reader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolia.base.util.HttpUtils;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BaseActivity;
import com.pelvolia.cn.http.HttpComm;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CmccOrderActivity extends BaseActivity {
	private String aid;// 图书id
	private String tid;// tid
	private TextView cmccorder_back;// 回退键
	private TextView cmccorder_one;// 整本订阅
	private TextView cmccorder_ten;// 订阅10章
	private TextView cmccorder_twenty;// 订阅20章
	private TextView cmccorder_part;
	private TextView user_orderinfo;// 用户订购信息
	private TextView user_orderten;// 十章订购信息
	private TextView user_ordertwenty;// 二十章订购信息
	/**
	 * Holds the last fetched chapter JSON and is read again by order on a background thread. It
	 * stays null until a fetch succeeds; while it is null, order makes no request and returns
	 * null.
	 */
	protected JSONObject json;
	private QiYouChapterDownloader mQiyouChapterDownloader;
	

	/**
	 * 获取当前书籍信息
	 */
	private void getOrderInfer() {
		HttpComm.asyncRequest(this, new HttpComm.Task() {

			@Override
			public Object run() throws HttpComm.NoNetException {
				JSONObject result = null;
				try {
					// Exceptions are swallowed so that a failed fetch reaches the callback as
					// null, which the callback reports as a network problem.
					result = mQiyouChapterDownloader.getChapter(
							QiYouChapterDownloader.removeQiyou(aid), tid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}, new HttpComm.CallBack() {

			// setBackground needs API 16, which is why this callback suppresses the NewApi lint
			// check.
			@Override
			@SuppressLint("NewApi")
			public void onCall(Object obj) {

				{
					json = (JSONObject) obj;
					if (json == null) {
						Toast.makeText(getApplicationContext(),
								"网络连接异常，请检查您的网络！", Toast.LENGTH_SHORT).show();
					} else {

						/**
						 * 处理动态内容
						 */
						// 整本信息
						if (!json.isNull("orderMsg")) {
							try {
								// Position of a marker phrase in orderMsg; -1 means the phrase is
								// absent.
								int a = json
										.getString("orderMsg")
										.indexOf("开始为收费章节,");
								String s;
								 // Without the marker, the first character is dropped and the
								 // three per-chapter options are disabled and greyed, leaving only
								 // whole-book ordering. With the marker, the text from it onward
								 // is shown; for example, a marker at index 12 gives
								 // substring(12), which drops the first 12 characters.
								 if (a==-1) {
									s= json.getString("orderMsg").substring(1);
									  cmccorder_one.setText("整本订阅");
									  cmccorder_ten.setEnabled(false);
									  cmccorder_twenty.setEnabled(false);
									  cmccorder_part.setEnabled(false);
									  
			                          cmccorder_ten.setBackground(getResources().getDrawable(R.drawable.cmccorder_boxfalse));
			                          cmccorder_twenty.setBackground(getResources().getDrawable(R.drawable.cmccorder_boxfalse));
			                          cmccorder_part.setBackground(getResources().getDrawable(R.drawable.cmccorder_boxfalse));
								}else{
									s =json.getString("orderMsg").substring(a);
								}
								user_orderinfo.setText("1、" + s);

								// 十章信息
								if (!json.isNull("buyTenMsg")) {
									String buyTenMsg = json
											.getString("buyTenMsg");
									user_orderten.setText(buyTenMsg);
								}
								// 二十章信息
								if (!json.isNull("buyTwentyMsg")) {
									String buyTwentyMsg = json
											.getString("buyTwentyMsg");
									user_ordertwenty.setText(buyTwentyMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// 购买信息
						if (!json.isNull("buyMsg")) {
							try {
								String buyMsg = json.getString("buyMsg");
								// A price phrase in buyMsg also narrows the choice to whole-book
								// ordering, the same way a missing marker does above.
								if(buyMsg.contains("本书价格")){
									  cmccorder_one.setText("整本订阅");
									  cmccorder_ten.setEnabled(false);
									  cmccorder_twenty.setEnabled(false);
									  cmccorder_part.setEnabled(false);
								      cmccorder_ten.setBackground(getResources().getDrawable(R.drawable.cmccorder_boxfalse));
			                          cmccorder_twenty.setBackground(getResources().getDrawable(R.drawable.cmccorder_boxfalse));
			                          cmccorder_part.setBackground(getResources().getDrawable(R.drawable.cmccorder_boxfalse));
								}
								user_orderinfo.setText("1、" + buyMsg);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}
			}
		}, true);
	}

	@Override
	protected void bindView() {

		super.bindView();
		
		Bundle bundle = getIntent().getExtras();
		aid = bundle.getString("aid");
		tid = bundle.getString("tid");
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cmccorder_activity);
		// 对组件进行对象赋值
		cmccorder_back = (TextView) findViewById(R.id.cmccoeder_back);
		cmccorder_one = (TextView) findViewById(R.id.cmccorder_one);
		cmccorder_ten = (TextView) findViewById(R.id.cmccorder_ten);
		cmccorder_twenty = (TextView) findViewById(R.id.cmccorder_twenty);
		cmccorder_part = (TextView) findViewById(R.id.cmccorder_part);
		user_orderinfo = (TextView) findViewById(R.id.user_orderinfo);
		user_orderten = (TextView) findViewById(R.id.user_orderten);
		user_ordertwenty = (TextView) findViewById(R.id.user_ordertwenty);
		// Created before getOrderInfer so the background fetch has a downloader. order reuses this
		// same instance, including its login state and its getCookies result for recharge.
		mQiyouChapterDownloader=new QiYouChapterDownloader(
				CmccOrderActivity.this);
		getOrderInfer();
	}

	@Override
	protected void bindListner() {
		super.bindListner();
		// 整本订阅
		cmccorder_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				order(1);
			}
		});
		// 订阅后十章
		cmccorder_ten.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				order(10);
			}
		});
		// 订阅后20章
		cmccorder_twenty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				order(20);
			}
		});
		// Passes 0, which order handles in its default branch.
		cmccorder_part.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				order(0);
			}
		});

		cmccorder_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 订阅
	 * 
	 * @param howMany 订阅章数，1 为整本订阅，0 为其他
	 */
    private void order(final int howMany) {
        HttpComm.asyncRequest(CmccOrderActivity.this, new HttpComm.Task() {
            @Override
            public Object run() throws HttpComm.NoNetException {
                JSONObject result = null;
                try {
                    // With no stored json, the task returns null without making any request.
                    if (CmccOrderActivity.this.json != null) {
                        // 获取到订阅信息,但还没确保成功订阅,所以先判断一下
                        if (CmccOrderActivity.this.json.isNull("buyMsg")
                                && CmccOrderActivity.this.json.isNull("content")) {
                            switch (howMany) {
                                case 1:
                                    // Only the whole-book order keeps its response. For 10, 20 and
                                    // the default branch, result stays null. For example, howMany
                                    // 10 calls orderTen, returns null, and the callback sees null
                                    // with howMany not 1, so it finishes the screen.
                                    result = mQiyouChapterDownloader.orderOne(CmccOrderActivity.this.json);
                                    break;

                                case 10:
                                    mQiyouChapterDownloader.orderTen(CmccOrderActivity.this.json);
                                    break;

                                case 20:
                                    mQiyouChapterDownloader.orderTwenty(CmccOrderActivity.this.json);
                                    break;

                                default:
                                    mQiyouChapterDownloader.orderFasc(CmccOrderActivity.this.json);
                                    break;
                            }
                        }else{
                        	result = CmccOrderActivity.this.json;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return result;
            }
        }, new HttpComm.CallBack() {

            @Override
            public void onCall(Object obj) {
                // A null result counts as failure only for whole-book ordering; for the other
                // counts it is the normal outcome and just closes the screen.
                if (obj == null) {
                    if (howMany == 1) {
                        ViewUtils.toastLong(CmccOrderActivity.this, "订阅失败");
                    } else {
                        finish();
                    }
                } else {
                    JSONObject jo = (JSONObject) obj;
                    String content =null;
					try {
						// If getContent throws, content stays null, and the login and recharge
						// checks below decide the outcome.
						content = mQiyouChapterDownloader.getContent(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    if (content != null) {
                        // Content is written as platform-default-encoded bytes to the file keyed
                        // by aid and tid; for example, aid "12" and tid "3" give the key "12_3".
                        HttpUtils.downloadFile(
                                new ByteArrayInputStream(content.getBytes()),
                                Constants1.File.getFileFromTid(aid + "_" + tid));
                        finish();
                    } else if (!mQiyouChapterDownloader.isLogin(jo)) {
                        CommonUtils.goToLoginCMCC(CmccOrderActivity.this, "移动基地书籍，需要登录移动基地", aid, tid);
                    } else {
                        CommonUtils.goToChargeCenterCMCC(CmccOrderActivity.this,
                                "请充值移动基地账户", mQiyouChapterDownloader.getCookies());
                    }
                }

            }
        }, true);
    }

}
