/*
 * Lists plain text suggestions from a caller-supplied list of strings, one TextView per row,
 * recycled through a ViewHolder tag. Each time a row is bound it gets a text color picked at
 * random from the colors parsed in the constructor, so a row's color can change whenever it is
 * redrawn.
 */
package com.pelvolia.book.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolia.cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DefaultAdapter extends BaseAdapter {
    private Context mcontext;// 上下文
    private LayoutInflater mInflater;// 布局映射
    private List<String> mlist;// 列表
    private String[] strs;
    public class ViewHolder {// 容器
        public TextView defaulttext;// 默认值展示
    }
    private ArrayList<Integer> colorList = new ArrayList<Integer>();
    public DefaultAdapter(Context context, List<String> list) {
        this.mcontext = context;
        this.mInflater = LayoutInflater.from(mcontext);
        this.mlist = list;
        // Each entry of R.array.bookdf_item must be a color string accepted by Color.parseColor,
        // or construction throws. The array must also be non-empty, since getView calls nextInt on
        // its size.
        strs = mcontext.getResources().getStringArray(R.array.bookdf_item);
        for (int i = 0; i < strs.length; i++) {
            colorList.add(Color.parseColor(strs[i]));
        }
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.booksearch_default_item,
                    null);
            holder.defaulttext = (TextView) convertView
                    .findViewById(R.id.search_default_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.defaulttext.setText(mlist.get(position));
        // A new Random per bind picks any parsed color; with three colors, nextInt(3) returns 0, 1
        // or 2 to index colorList.
        Random r=new Random();
        int position1=r.nextInt(colorList.size());
        holder.defaulttext.setTextColor(colorList.get(position1));

        return convertView;
    }

}
