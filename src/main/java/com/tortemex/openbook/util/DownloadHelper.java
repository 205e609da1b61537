/*
 * Listens for the download-done broadcast on behalf of an activity and passes successful results
 * to registered callbacks and to one notifier. The notifier is either an adapter to refresh or a
 * single button or image view tied to one shelf item. The constructor registers this receiver and
 * sets itself as the activity's life listener, so onDestroy can unregister it; the activity is
 * held only weakly. Only broadcasts whose down_result extra is 1 do anything; a missing extra
 * reads as 2 and is ignored.
 */
package com.tortemex.openbook.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.entity.BookShelfItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadHelper extends BroadcastReceiver implements IfengOpenBaseActivity.LifeListener {

	public static final String ACTION_PUBLISH_PROGRESS = "action.com.ifeng.openbook.publish_progress";
	public static final String ACTION_DOWNLOAD_DONE = "action.com.ifeng.openbook.download_done";
	public static final String ACTION_NEW_DOWNLOAD = "action.com.ifeng.openbook.new_download";

	
	/**
	 * Callbacks run in insertion order; duplicates are kept and each copy is called.
	 */
	private ArrayList<CallBack> callBacks = new ArrayList<CallBack>();
	Object notifier;
	WeakReference<Activity> mActivity;
	
	String id;
	BookShelfItem.ShelfType type;

	/**
	 * Only ACTION_DOWNLOAD_DONE is matched, so the progress and new-download actions never reach
	 * this receiver.
	 */
	public static IntentFilter getMyIntentFiler() {
		IntentFilter mIntent = new IntentFilter();
		mIntent.addAction(ACTION_DOWNLOAD_DONE);
		return mIntent;
	}

	public interface CallBack {
		void onReceive(Context context, Intent intent);
	}

	public DownloadHelper(IfengOpenBaseActivity activity) {
		this(activity, null);
	}

	public DownloadHelper(IfengOpenBaseActivity activity, BaseAdapter adapter) {
		activity.setLifeListener(this);
		mActivity = new WeakReference<Activity>(activity);		
		setNotifier(adapter);
		activity.registerReceiver(this, getMyIntentFiler());
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {
		// If the activity has already been collected, nothing is unregistered.
		if (mActivity.get() != null)
			mActivity.get().unregisterReceiver(this);
	}
	
	/**
	 * Replaces any view notifier; type and id from an earlier view notifier stay set but are not
	 * read on the adapter branch.
	 */
	public void setNotifier(BaseAdapter adapter) {
		notifier = adapter;
	}
	public void setNotifier(View v, BookShelfItem.ShelfType type, String id) {
		notifier = v;
		this.type = type;
		this.id = id;
	}


	public void addCallBack(CallBack callBack) {
		callBacks.add(callBack);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 通知自定义回调
		if (intent.getIntExtra("extra.book.down_result", 2) == 1) {
			for (CallBack c : callBacks) {
				c.onReceive(context, intent);
			}
		}
		// 通知内置回调
		if (notifier != null
				&& intent.getIntExtra("extra.book.down_result", 2) == 1) {

			if(notifier instanceof BaseAdapter){
				((BaseAdapter)notifier).notifyDataSetChanged();
			}
			else if(notifier instanceof View ){
				String downloadType = intent.getStringExtra("extra.book.type");
				String downloadId = intent.getStringExtra("extra.book.id");
				BookShelfUtil util = new BookShelfUtil(context);
				// The item is looked up before the type and id match is checked; valueOf throws if
				// the type extra is not a ShelfType constant name.
				BookShelfItem item = util.getBookItems().findItemById(BookShelfItem.ShelfType.valueOf(downloadType), downloadId);
				// 增加图片切换和item触发阅读的功能 
				if(downloadType.equals(type.toString())
					  && downloadId.equals(id)){
					View v = (View)notifier;
					if(v instanceof Button)
						v.setBackgroundResource(R.drawable.has_done);
					else if(v instanceof ImageView )
						((ImageView)v).setImageResource(R.drawable.has_done);
						
					if(item != null)
						((View)notifier).setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
				}
			}
		}
	}

}
