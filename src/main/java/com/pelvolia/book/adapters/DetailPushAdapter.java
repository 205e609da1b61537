/*
 * Shows three recommended books side by side in a single list row, loading their covers by URL
 * through Volley's NetworkImageView. Each cover click sends message 100 to the supplied Handler
 * with that book's articleid in obj, leaving the reaction to the owner. The list passed in must
 * hold at least three items, because indexes 0 to 2 are read on every bind.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelvolia.book.beans.BookDetaiPushBean;
import com.pelvolia.cn.R;

import java.util.ArrayList;

public class DetailPushAdapter extends BaseAdapter {
    private ArrayList<BookDetaiPushBean.PushItem> mList;// 数据集
    private Context mContext;// 上下文
    private Handler handler;// handler
    private LayoutInflater mInflater;// 布局封装
    private RequestQueue queue;
    private ImageLoader loader;

    public DetailPushAdapter(Context context,
                             ArrayList<BookDetaiPushBean.PushItem> list, Handler ha) {

        this.mContext = context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(mContext);
        // All the list adapters share one Volley request queue; each has its own image loader.
        queue = ShelfPushBookAdapter.getSharedQueue(mContext);
        // The loader is built from the shared queue and a searchBitmapCache; NetworkImageView uses
        // it to fetch and cancel cover requests when a view is rebound.
        loader = new ImageLoader(queue, new searchBitmapCache());
        this.handler = ha;
    }

    @Override
    public int getCount() {
        // Always one row: all three recommendations sit in the same layout, whatever the list
        // size.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.detailpush_item, null);
            holder.pushbookimg1 = (NetworkImageView) convertView
                    .findViewById(R.id.bookpush_img1);
            holder.pushbookimg2 = (NetworkImageView) convertView
                    .findViewById(R.id.bookpush_img2);
            holder.pushbookimg3 = (NetworkImageView) convertView
                    .findViewById(R.id.bookpush_img3);

            holder.pushbookname1 = (TextView) convertView
                    .findViewById(R.id.bookpush_name1);
            holder.pushbookname2 = (TextView) convertView
                    .findViewById(R.id.bookpush_name2);
            holder.pushbookname3 = (TextView) convertView
                    .findViewById(R.id.bookpush_name3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Covers are set only when the first URL is non-empty; the second and third URLs are used
        // without their own check.
        String url1 = mList.get(0).coverpic;
        String url2 = mList.get(1).coverpic;
        String url3 = mList.get(2).coverpic;
        if (url1 != null && !url1.equals("")) {
            //此处加入默认图片
            holder.pushbookimg1.setDefaultImageResId(R.drawable.default_book_image);
            holder.pushbookimg3.setDefaultImageResId(R.drawable.default_book_image);
            holder.pushbookimg2.setDefaultImageResId(R.drawable.default_book_image);

            holder.pushbookimg1.setImageUrl(url1, loader);
            holder.pushbookimg2.setImageUrl(url2, loader);
            holder.pushbookimg3.setImageUrl(url3, loader);
        }
        String name1 = mList.get(0).title;
        String name2 = mList.get(1).title;
        String name3 = mList.get(2).title;
        // Titles are updated only if all three are non-null; otherwise the recycled text views
        // keep their earlier content.
        if (name1 != null && name2 != null && name3 != null) {
            holder.pushbookname1.setText(name1);
            holder.pushbookname2.setText(name2);
            holder.pushbookname3.setText(name3);
        }
        // Listeners read mList when clicked, not when bound, so they use whatever items are at
        // indexes 0 to 2 at that moment.
        holder.pushbookimg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.obj = mList.get(0).articleid;
                msg.what = 100;
                handler.sendMessage(msg);
            }
        });
        holder.pushbookimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.obj = mList.get(1).articleid;
                msg.what = 100;
                handler.sendMessage(msg);
            }
        });
        holder.pushbookimg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.obj = mList.get(2).articleid;
                msg.what = 100;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    /**
     * Caches the three cover views and three title views of the single row so rebinding skips
     * findViewById.
     */
    private class ViewHolder {
        public NetworkImageView pushbookimg1;
        public NetworkImageView pushbookimg2;
        public NetworkImageView pushbookimg3;

        public TextView pushbookname1;
        public TextView pushbookname2;
        public TextView pushbookname3;
    }
}
