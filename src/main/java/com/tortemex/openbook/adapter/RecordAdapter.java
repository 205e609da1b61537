/*
 * Feeds recharge records to a paged list view: each row shows a name, an amount and a time from a
 * list the adapter holds by reference. Each page the list view delivers is appended to that same
 * list before the view is told to redraw. Rows alternate background colors by position.
 */
package com.tortemex.openbook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.RechargeItem;
import com.jaltavia.form.SimpleLoadContent;
import com.jaltavia.view.PageListView;

import java.util.List;

/**
 * 充值记录列表适配器
 */
public class RecordAdapter extends BaseAdapter implements PageListView.PageAdapter<SimpleLoadContent<List<RechargeItem>>> {
    private List<RechargeItem> rechargeItems;

    public RecordAdapter(List<RechargeItem> rechargeItems) {
        this.rechargeItems = rechargeItems;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so an adapter built without data shows an empty list.
        return null == rechargeItems ? 0 : rechargeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rechargeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is reset on each call and no value from
        // another position stays behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item, null);
        }

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.record_item);
        // Even positions (0, 2, 4, ...) get the record background color and odd ones get white.
        if (position % 2 == 0) {
            layout.setBackgroundColor(parent.getContext().getResources().getColor(R.color.record_item_background));
        } else {
            layout.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
        }
        TextView span1 = (TextView) convertView.findViewById(R.id.span1);
        TextView span2 = (TextView) convertView.findViewById(R.id.span2);
        TextView span3 = (TextView) convertView.findViewById(R.id.span3);
        span1.setText(rechargeItems.get(position).getName());
        span2.setText(rechargeItems.get(position).getMoney() + "");
        // A null or empty time shows blank text, which also clears any time left on a recycled
        // row.
        if (null!=rechargeItems.get(position).getTime() && !rechargeItems.get(position).getTime().equals("") ){
            span3.setText(rechargeItems.get(position).getTime());
        }else {
            span3.setText("");
        }


        return convertView;
    }

    @Override
    public void addPage(SimpleLoadContent<List<RechargeItem>> page) {
        // Appends into the list passed to the constructor, so the caller's list grows as well.
        rechargeItems.addAll(page.getContent());
        notifyDataSetChanged();
    }
}
