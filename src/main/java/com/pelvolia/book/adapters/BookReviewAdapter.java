/*
 * Shows review entries with the book cover, title and author, the review text, date, and like and
 * reply counts, plus a user name and an avatar loaded off the UI thread. Tapping the book area
 * opens BookDetail for the entry's articleid. addList appends more entries and refreshes the list.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tortemex.book.util.Account;
import com.pelvolia.book.beans.BookReviewBean;
import com.pelvolia.book.common.Util;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.bookdetail.BookDetail;
import com.pelvolia.cn.http.HttpComm;

import java.util.List;

/**
 * All instances share the list adapters' one Volley queue. Every row shows the signed-in user's name and
 * avatar, taken from BookApp.getUserBean(), not from the review entry.
 */
public class BookReviewAdapter extends BaseAdapter{
	private List<BookReviewBean.reviewList> mreviewList;
	protected static final String TAG = BookReviewAdapter.class.getSimpleName();
	private LayoutInflater minflater;
	private Context mContext;
	/**
	 * Reassigned from BookApp.getUserBean() on every getView call, and read again by the avatar
	 * task when that task runs.
	 */
	private  Account user;
	private ImageLoader loader;
	private RequestQueue queue;
	public BookReviewAdapter(Context mContext,List<BookReviewBean.reviewList> list) {
		super();
		queue = ShelfPushBookAdapter.getSharedQueue(mContext);
		this.mContext = mContext;
		this.mreviewList = list;
		minflater = LayoutInflater.from(this.mContext);
		loader = new ImageLoader(queue, new searchBitmapCache());
	}

	@Override
	public int getCount() {
		return mreviewList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the review entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	public class ViewHolder {
		public ImageView bookreview_userimg; 
		public TextView bookreview_username;  //用户名字
		public TextView bookreview_praseNum; //点赞数
		public TextView bookreview_contNum; //评论数
		public TextView bookreview_data; // 时间
		public TextView bookreview_content; // 评论内容
		public NetworkImageView bookreview_bookimg;
		public TextView bookreview_bookname;
		public TextView bookreview_author;
		public RelativeLayout bookreview_info;
		
	}
	/**
	 * One holder field is shared by all calls: it points at the row currently being bound, and
	 * each call overwrites it.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are found once per inflated row and stored in its tag; recycled rows read them
		// back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = minflater.inflate(R.layout.bookreview_item, null);
			holder.bookreview_userimg = (ImageView) convertView.findViewById(R.id.bookreview_user_img);
			holder.bookreview_username = (TextView) convertView.findViewById(R.id.bookreview_user_name);
			holder.bookreview_praseNum = (TextView) convertView.findViewById(R.id.bookreview_prase_num);
			holder.bookreview_contNum = (TextView) convertView.findViewById(R.id.bookreview_content_num);
			holder.bookreview_data = (TextView) convertView.findViewById(R.id.bookreview_user_data);
			holder.bookreview_content = (TextView) convertView.findViewById(R.id.bookreview_content);
			holder.bookreview_bookimg = (NetworkImageView) convertView.findViewById(R.id.bookreview_bookimg);
			holder.bookreview_bookname = (TextView) convertView.findViewById(R.id.bookreview_bookname);
			holder.bookreview_author = (TextView) convertView.findViewById(R.id.bookreview_bookauthor);
			holder.bookreview_info = (RelativeLayout) convertView.findViewById(R.id.bookreview_bookinfo);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		user = BookApp.getUserBean();
		
		//封面
		String path =mreviewList.get(position).imagefname;
		// A null or empty imagefname clears the cover URL, so a recycled row drops its previous
		// cover request.
		if (path != null&&!path.equals("")) {
			holder.bookreview_bookimg.setErrorImageResId(R.drawable.default_book_image);
			holder.bookreview_bookimg.setDefaultImageResId(R.drawable.default_book_image);
			holder.bookreview_bookimg.setImageUrl(path, loader);
		} else {
			holder.bookreview_bookimg.setImageUrl(null, loader);
		}
		
		// the row's own image view, since the shared holder changes before the callback runs
		final ImageView userimg = holder.bookreview_userimg;
		// The task looks up a drawable by user name through Util.getDrawableFromCache. The
		// callback sets it only when the result is non-null, so a null result leaves whatever
		// image the view already showed, which may come from an earlier row.
		HttpComm.asyncRequest(mContext, new HttpComm.Task() {
			@Override
			public Object run() throws HttpComm.NoNetException {
				return Util.getDrawableFromCache(mContext,user.getName());
			}
		}, new HttpComm.CallBack() {
			@Override
			public void onCall(Object result) {
				if(result != null) {
					userimg.setImageDrawable((Drawable)result);
				}
			}
		},false);
		
		holder.bookreview_username.setText(user.getName());
		// The raw time value is formatted through Util.getStandardDate before display.
		holder.bookreview_data.setText(Util.getStandardDate(mreviewList.get(position).time));
		holder.bookreview_praseNum.setText(mreviewList.get(position).point_like);
		holder.bookreview_contNum.setText(mreviewList.get(position).reply_num);
		holder.bookreview_content.setText(mreviewList.get(position).contents);
		holder.bookreview_bookname.setText(mreviewList.get(position).title);
		holder.bookreview_author.setText(mreviewList.get(position).author);
		holder.bookreview_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// position and mreviewList are read when the area is tapped; since addList only
				// appends, earlier positions still point to the same entries.
				BookDetail.open(mContext, mreviewList.get(position).articleid, null);
			}
		});
		return convertView;
	}
	/**
	 * Appends into the list given to the constructor, which is the caller's own list, so that list
	 * grows too; it then notifies observers to redraw.
	 */
	public void addList(List<BookReviewBean.reviewList> newlist){
		this.mreviewList.addAll(newlist);
		this.notifyDataSetChanged();
	}

}
