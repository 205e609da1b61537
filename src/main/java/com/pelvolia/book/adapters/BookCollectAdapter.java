/*
 * Lists collected books; each row shows a cover fetched through Volley, plus title, author and
 * subhead. The cancel button starts a CancelCollectThread for that book and posts a message with
 * what 110 and the row position in arg1 to the supplied handler. With no network it only shows a
 * toast. The list passed in is kept by reference and is not changed here.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelvolia.base.common.NetType;
import com.pelvolia.base.util.NetUtils;
import com.pelvolia.book.beans.BookCollectBean;
import com.pelvolia.book.threads.CancelCollectThread;
import com.pelvolia.cn.R;

import java.util.List;

/**
 * All instances share the list adapters' one Volley request queue; each instance builds its own image loader.
 */
public class BookCollectAdapter extends BaseAdapter{
	private List<BookCollectBean.CollectList> mCollectList;
	private LayoutInflater minflater;
	private Context mContext;
	private ImageLoader loader;
	private RequestQueue queue;
	private Handler mhandler;
	public BookCollectAdapter(Context mContext,List<BookCollectBean.CollectList> muserCollectList, Handler mhandler) {
		super();
		this.mContext = mContext;
		this.mCollectList = muserCollectList;
		this.mhandler = mhandler;
		minflater = LayoutInflater.from(this.mContext);
		queue = ShelfPushBookAdapter.getSharedQueue(mContext);
		// Each adapter gets its own ImageLoader over the shared queue, backed by a new
		// searchBitmapCache.
		loader = new ImageLoader(queue, new searchBitmapCache());
	}

	@Override
	public int getCount() {
		return mCollectList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the collect entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder {
		public NetworkImageView collect_bookimg;
		public ImageButton collect_cancel;
		public TextView collect_bookname;
		public TextView collect_author;
		public TextView collect_newest;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = minflater.inflate(R.layout.usercollect_item, null);
			viewHolder.collect_bookimg = (NetworkImageView) convertView
					.findViewById(R.id.usercollect_bookimg);
			viewHolder.collect_bookname = (TextView) convertView
					.findViewById(R.id.usercollect_bookname);
			viewHolder.collect_author = (TextView) convertView
					.findViewById(R.id.usercollect_bookauthor);
			viewHolder.collect_newest = (TextView) convertView
					.findViewById(R.id.hasbuy_newestchapter);
			viewHolder.collect_cancel = (ImageButton) convertView
					.findViewById(R.id.usercollect_cancle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		String path = mCollectList.get(position).imagefname;
		// A null or empty path still calls setImageUrl with null, so a recycled row drops the
		// request for its previous cover instead of keeping it.
		if (path != null && !path.equals("")) {
			viewHolder.collect_bookimg.setErrorImageResId(R.drawable.default_book_image);
			viewHolder.collect_bookimg.setDefaultImageResId(R.drawable.default_book_image);
			viewHolder.collect_bookimg.setImageUrl(path, loader);
		} else {
			viewHolder.collect_bookimg.setImageUrl(null, loader);
		}
		viewHolder.collect_bookname.setText(mCollectList.get(position).title);
		viewHolder.collect_author.setText(mCollectList.get(position).author);
		viewHolder.collect_newest.setText(mCollectList.get(position).subhead);
		// 取消收藏
		viewHolder.collect_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(NetUtils.checkNet(mContext)!=NetType.TYPE_NONE){
					// The entry is looked up by position when the button is tapped; the thread
					// receives that entry's title and articleid.
					new CancelCollectThread(mContext,mCollectList.get(position).title,mCollectList.get(position).articleid).start();
					// notifyDataSetChanged runs right after start, before the thread finishes, and
					// at this point the entry is still in mCollectList.
					notifyDataSetChanged();
					Message message = new Message();
					message.what = 110;
					message.arg1 = position;
					mhandler.sendMessage(message);
				}else{
					Toast.makeText(mContext, "请检查您的网络!", Toast.LENGTH_SHORT).show();
				}
			}

		});

		return convertView;
	}

}
