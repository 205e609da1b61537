/*
 * Shows the signed-in user's purchased books in a pull-to-refresh list. When a user is present,
 * onCreate wires the list through initDate. After that, onResume and every pull call requestData,
 * which fetches page 1 with xUtils HttpUtils and hands the parsed books to processDate.
 * processDate builds a fresh buyListAdapter each time. Every adapter shares one Volley queue kept
 * in imageQueue, which is created on first use and stopped in onDestroy.
 */
package com.pelvolia.cn.activitys.useractivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tortemex.book.util.Account;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.adapters.searchBitmapCache;
import com.pelvolia.book.beans.userbuyBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

import java.util.List;

public class UserhasBuyActivity extends Activity implements View.OnClickListener {
	private ImageView userhasbuy_back,hasBuy_none;
	/**
	 * Read once when the activity object is built, so a later change in BookApp's user is not seen
	 * here; null means the list is never wired or requested.
	 */
	Account user = BookApp.getUserBean();
	private PullToRefreshListView hasBuy_list;
	private RequestQueue imageQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userhasbuy_activity);
		userhasbuy_back = (ImageView) findViewById(R.id.userhasbuy_back);
		// initDate must run before any requestData, because the callbacks use the hasBuy_list and
		// hasBuy_none views it looks up; onResume checks the same field, so the two stay in step.
		if (user != null) {
			initDate();
		}else {
			Toast.makeText(this, "您还没有登录哦", Toast.LENGTH_SHORT).show();
		}
		CloseActivity.add(this);
		userhasbuy_back.setOnClickListener(this);
	}
	
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so the list loads on first show and again each time the
		// activity comes back to the foreground.
		if (user != null) {
			requestData();
		} 
		// Paired with MobclickAgent.onPause in onPause; keep both calls so they bracket each
		// foreground period.
		MobclickAgent.onResume(this);
	}
	
	
	private void initDate() {
		hasBuy_list = (PullToRefreshListView) findViewById(R.id.userbuy_list);
		hasBuy_none = (ImageView) findViewById(R.id.userbuy_none);
		// BOTH allows pulling from the top or the bottom, but both directions reload page 1
		// through requestData, so a pull-up replaces the list rather than appending to it.
		hasBuy_list.setMode(PullToRefreshBase.Mode.BOTH);
		hasBuy_list.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时 
		hasBuy_list.getLoadingLayoutProxy().setPullLabel("下拉刷新");// 下来过程中
		hasBuy_list.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 释放时
		hasBuy_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {  //重新加载
				requestData();
			}

		});
	}
	
	private void requestData() {
		// page=1 is fixed. The token is the first 10 characters of the session id, so the id must
		// be at least 10 characters long or subSequence throws.
		String url = String.format("http://api.example/web/qy_user.php?a=myvip&uid=%s&token=%s&data=json&page=1&ct=android",
				user.getU_id(), user.getSessionId_beiwo().subSequence(0, 10));
		HttpUtils http = new HttpUtils();
		// A 3000 ms timeout, and a cache expiry of 0 so each refresh asks the server instead of
		// reusing an earlier reply.
		http.configTimeout(3000);  //设置时间
		http.configCurrentHttpCacheExpiry(0L);  //不设置缓存时间
		RequestCallBack<String> callback = new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException paramHttpException, String paramString) {
				 // On failure the empty-state image is shown and the spinner stopped; any adapter
				 // from an earlier load stays in place.
				 hasBuy_none.setVisibility(View.VISIBLE);
				 Toast.makeText(UserhasBuyActivity.this, "没有网络，无法获取数据", Toast.LENGTH_SHORT).show();
				 hasBuy_list.onRefreshComplete();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg) {
				List<userbuyBean.BookItem> booklist = new Gson().fromJson(arg.result, userbuyBean.class).body.booklist;
				// A non-empty list hides the placeholder and replaces the adapter. An empty list
				// keeps the old adapter but shows the placeholder. Both paths end the refresh,
				// here or in processDate.
				if (booklist.size() > 0) {
					hasBuy_none.setVisibility(View.GONE);
					processDate(booklist);
				}else {
					hasBuy_list.onRefreshComplete();
					hasBuy_none.setVisibility(View.VISIBLE);
				}
			}
		};
		http.send(HttpRequest.HttpMethod.GET, com.pelvolia.base.util.HttpUtils.encryptUrl(url),callback);
	}
	
	/**
	 * Sets a new adapter per response instead of updating the old one, then stops the refresh
	 * indicator; reached only with a non-empty list.
	 */
	protected void processDate(List<userbuyBean.BookItem> booklist) {
		buyListAdapter buyadpader = new buyListAdapter(booklist);
		 hasBuy_list.setAdapter(buyadpader);
		 hasBuy_list.onRefreshComplete();
	}
	
	public class buyListAdapter extends BaseAdapter{
		private LayoutInflater minflater = LayoutInflater.from(UserhasBuyActivity.this);
		List<userbuyBean.BookItem> hasbuylist;	
		private ImageLoader loader;
		private RequestQueue queue;
		
		
		public  buyListAdapter(List<userbuyBean.BookItem> booklist) {
			this.hasbuylist = booklist;
			// The first adapter creates the activity-wide queue, and later adapters reuse it so
			// repeated refreshes open no new queues; each adapter still gets its own ImageLoader
			// and cache.
			if (imageQueue == null) {
				imageQueue = Volley.newRequestQueue(UserhasBuyActivity.this);
			}
			queue = imageQueue;
			loader = new ImageLoader(queue, new searchBitmapCache());
		}
		
		@Override
		public int getCount() {
			return hasbuylist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Holder reuse: a new row is inflated and its four views cached in the tag, while a
			// recycled row reads them back without further findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = minflater.inflate(R.layout.userhasbuy_item, null);
				holder.hasbuy_bookimg = (NetworkImageView) convertView.findViewById(R.id.userhasbuy_bookimg);
				holder.hasbuy_bookname = (TextView) convertView.findViewById(R.id.userhasbuy_bookname);
				holder.hasbuy_bookauthor = (TextView) convertView.findViewById(R.id.userhasbuy_bookauthor);
				holder.hasbuy_newestchapter = (TextView) convertView.findViewById(R.id.userhasbuy_newestchapter);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String fname = hasbuylist.get(position).imagefname;
			if (fname != null && !fname.equals("")) {
				holder.hasbuy_bookimg.setErrorImageResId(R.drawable.default_book_image);
				holder.hasbuy_bookimg.setDefaultImageResId(R.drawable.default_book_image);
				holder.hasbuy_bookimg.setImageUrl(fname, loader);
			} else {
				// A null URL clears a recycled NetworkImageView, so it does not keep the previous
				// book's request or cover.
				holder.hasbuy_bookimg.setImageUrl(null, loader);
			}
			holder.hasbuy_bookname.setText(hasbuylist.get(position).title);
			holder.hasbuy_bookauthor.setText(hasbuylist.get(position).author);
			holder.hasbuy_newestchapter.setText(hasbuylist.get(position).subhead);
			return convertView;
		}
		
	}
	
	public class ViewHolder {
		public NetworkImageView hasbuy_bookimg;
		public TextView hasbuy_bookname;
		public TextView hasbuy_bookauthor;
		public TextView hasbuy_newestchapter;
	}

	@Override
	public void onClick(View v) {
		// overridePendingTransition right after finish gives the same slide as onBackPressed.
		if (v.getId() == R.id.userhasbuy_back) {
			UserhasBuyActivity.this.finish();
			UserhasBuyActivity.this.overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
		}
	}
	
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no response with books ever arrived, since only the adapter constructor
		// creates the queue.
		if (imageQueue != null) {
			imageQueue.stop();
		}
		CloseActivity.remove(this);
	}		
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
