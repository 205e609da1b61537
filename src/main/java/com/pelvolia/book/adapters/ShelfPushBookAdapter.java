/*
 * Backs the shelf's list of recommended books. Each row shows a cover loaded through Volley, the
 * title and a selection icon. Tapping a cover flips the item's isChecked flag, adds the item to
 * addList or removes it, then calls notifyDataSetChanged so every row redraws. The flags in
 * booklist and the contents of addList are the shared state. All instances use one lazily created
 * Volley queue.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.pelvolia.cn.R;

import java.util.ArrayList;

/**
 * 书架上 推荐列表的adapter
 * 
 */
public class ShelfPushBookAdapter extends BaseAdapter {
	/**
	 * Adapters share one request queue, but each builds its own 4 MiB bitmap cache at 46, so covers
	 * are not shared with other adapters.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged;
	 * getView and the click handler index it by position.
	 */
	private ArrayList<ShelfBookPushInfo.PushItem> booklist;
	// 加入书架 的列表
	private ArrayList<ShelfBookPushInfo.PushItem> addList;
	private RequestQueue queue;
	private com.android.volley.toolbox.ImageLoader loader;
	/**
	 * Created on first use by getSharedQueue and kept for the life of the process.
	 */
	private static RequestQueue sharedQueue;

	/** The one Volley request queue of the reader's list adapters. */
	static synchronized RequestQueue getSharedQueue(Context context) {
		// Synchronized so two adapters built at once cannot each create a queue; passing the
		// application context keeps the static field from holding the context given here.
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sharedQueue;
	}

	public ArrayList<ShelfBookPushInfo.PushItem> getAddList() {
		return addList;
	}

	public void setAddList(ArrayList<ShelfBookPushInfo.PushItem> addList) {
		this.addList = addList;
	}

	public ShelfPushBookAdapter(Context mContext,
			ArrayList<ShelfBookPushInfo.PushItem> booklist) {
		this.mContext = mContext;
		this.booklist = booklist;
		mInflater = LayoutInflater.from(this.mContext);
		queue = getSharedQueue(this.mContext);
		loader = new com.android.volley.toolbox.ImageLoader(queue,
				new searchBitmapCache());
		addList = new ArrayList<ShelfBookPushInfo.PushItem>();

	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return booklist != null ? booklist.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself as an Integer, not the PushItem.
		return arg0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fristshelf_item, null);
			holder.push_bookimg = (NetworkImageView) convertView
					.findViewById(R.id.bookguide_bookimg);
			holder.push_bookname = (TextView) convertView
					.findViewById(R.id.bookguide_bookname);
			holder.push_bookselect = (ImageView) convertView
					.findViewById(R.id.guidebook_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 封面图书
		String imagefname = booklist.get(position).imagefname;
		// A null or empty cover URL passes null to setImageUrl, which drops any request left on a
		// recycled view and shows the default image.
		if (imagefname != null && !imagefname.equals("")) {
			holder.push_bookimg
					.setDefaultImageResId(R.drawable.default_book_image);
			holder.push_bookimg
					.setErrorImageResId(R.drawable.default_book_image);
			holder.push_bookimg.setImageUrl(imagefname, loader);
		} else {
			holder.push_bookimg
					.setDefaultImageResId(R.drawable.default_book_image);
			holder.push_bookimg.setImageUrl(null, loader);
		}

		// 书名
		holder.push_bookname.setText(booklist.get(position).title);
		// 选择图标
		if (booklist.get(position).isChecked) {
			// The icon is set on every bind so a recycled row never keeps another item's state.
			holder.push_bookselect
					.setImageResource(R.drawable.book_selecked);
		} else if (!booklist.get(position).isChecked) {
			holder.push_bookselect
					.setImageResource(R.drawable.bookshelf_noselect);
		}
		// 点击封面 切换选中状态并更新加入书架的列表
		holder.push_bookimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (booklist.get(position).isChecked) {
					addList.remove(booklist.get(position));
					booklist.get(position).isChecked = false;
				} else if (!booklist.get(position).isChecked) {
					addList.add(booklist.get(position));
					booklist.get(position).isChecked = true;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		// 封面图书
		public NetworkImageView push_bookimg;
		// 书名
		public TextView push_bookname;
		// 选择图标
		public ImageView push_bookselect;
	}
}
