/*
 * Shows search results with cover, title, author and description, and a row click opens BookDetail
 * for that result's bookid. Covers load through a Volley ImageLoader with a searchBitmapCache.
 * refresh swaps in a new list and redraws, and getCount treats a null or empty list as zero rows.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelvolia.book.beans.searchBookbean;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.bookdetail.BookDetail;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Search results with cover images loaded through Volley. All adapter instances share the list
 * adapters' one RequestQueue.
 */
public class SearchBookAdapter extends BaseAdapter {

	private ArrayList<searchBookbean.searchbook> booklist;
	private LayoutInflater mInflater;
	private Context mcontext;
	private Handler mhandler;
	/**
	 * One holder field is reused across getView calls and points at the views of whichever row was
	 * bound last.
	 */
	ViewHolder holder;
	private RequestQueue queue;
	private ImageLoader imageLoader;

	public SearchBookAdapter(Context mcontext,Handler mhandler,ArrayList<searchBookbean.searchbook> booklist) {
		this.mcontext = mcontext;
		this.mhandler = mhandler;
		this.booklist = booklist;
		mInflater = LayoutInflater.from(mcontext);
		queue = ShelfPushBookAdapter.getSharedQueue(this.mcontext);
		// Each adapter builds its own ImageLoader on the shared queue, so its bitmap cache is per
		// adapter.
		imageLoader = new ImageLoader(this.queue,new searchBitmapCache());
	}
	

	@Override
	public int getCount() {
		if (booklist == null||booklist.size()<=0) {
			
			return 0;
		}else {
			return booklist.size();
		}
		
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the search result.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.booksearch_item, null);
			holder.bookimg = (NetworkImageView) convertView.findViewById(R.id.booksearch_bookimg); 
			holder.bookname = (TextView) convertView.findViewById(R.id.searchbook_bookname);
			holder.bookdes = (TextView) convertView.findViewById(R.id.booksearch_bookdes);	
			holder.bookauthor = (TextView) convertView.findViewById(R.id.searchbook_bookauthor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url =booklist.get(position).coverpic;
		if (url!=null && !url.equals("")) {
			holder.bookimg.setDefaultImageResId(R.drawable.default_book_image);
			holder.bookimg.setErrorImageResId(R.drawable.default_book_image);
			holder.bookimg.setImageUrl(url, imageLoader);
		} else {
			// A null URL makes NetworkImageView cancel any request a recycled row still had, so an
			// old cover can't arrive later.
			holder.bookimg.setImageUrl(null, imageLoader);
		}

		holder.bookname.setText(booklist.get(position).title);		
		holder.bookauthor.setText(booklist.get(position).author);
		String rawdes = booklist.get(position).description;
		try {
			// Descriptions are URL-decoded as UTF-8, so "a%20b" becomes "a b" and '+' becomes a
			// space. Then "&nbsp;" is replaced by a space.
			String des = rawdes == null ? "" : URLDecoder.decode(rawdes, "utf-8");
			String tem = des.replace("&nbsp;", " ");
			holder.bookdes.setText("简介:"+tem);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			holder.bookdes.setText("简介:"+rawdes.replace("&nbsp;", " "));
		}
		
        // The listener is replaced on every bind so it reads the bookid at this row's current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        String articleid = booklist.get(position).bookid;
		        BookDetail.open(mcontext,articleid,null);
				
			}
		});
		
		return convertView;
	}

	public class ViewHolder {
		
		public NetworkImageView bookimg;
		public TextView bookname;
		public TextView bookdes;
		public TextView bookauthor;
		
	}
	/**
	 * Only the reference is swapped; a null list is allowed because getCount returns 0 for it.
	 */
	public void refresh(ArrayList<searchBookbean.searchbook> booklist){
		
		this.booklist = booklist;
		notifyDataSetChanged();
	}
	

}
