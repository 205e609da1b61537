/*
 * Requests the recommended-book list for the shelf with xUtils. When the server answers ret 200,
 * it hands the list to the handler as message 654 with the list in obj. The class is not a Thread:
 * getPushBook only queues the asynchronous request and returns.
 */
package com.pelvolia.book.threads;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelvolia.book.adapters.ShelfBookPushInfo;

import java.util.ArrayList;

public class FristgoShelf {
	private Handler mhandler;
	private ArrayList<ShelfBookPushInfo.PushItem> pushlist;

	public FristgoShelf(Handler mhandler) {
		this.mhandler = mhandler;
	}

	public void getPushBook() {
		HttpUtils mutils = new HttpUtils();
		// configTimeout takes milliseconds, so the request gives up after three seconds.
		mutils.configTimeout(3000);
		mutils.send(HttpRequest.HttpMethod.GET,
				"http://api.novel.example/web/qy_book.php?a=get_recommend_book&position=1&data=json&ct=android&v=20",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson mgson = new Gson();
						ShelfBookPushInfo mshelfBookPushInfo = mgson.fromJson(
								responseInfo.result, ShelfBookPushInfo.class);
						// Any ret other than "200" is dropped the same way as a failure.
						if(mshelfBookPushInfo.ret.equals("200")){
							pushlist = mshelfBookPushInfo.body.booklist;
							Message mmsg = new Message();
							mmsg.obj = pushlist;
							mmsg.what = 654;
							mhandler.sendMessage(mmsg);
						}
						
					}

				});
	}
}
