/*
 * Supplies ranking rows with a title, alternating red and white backgrounds, a highlight for the
 * one selected row and a numbered rank icon. The two-argument constructor sizes the selected array
 * from the list; with the one-argument constructor, setDatas and then resetItems must run before
 * rows are drawn. setSelected toggles a single selection that getView reads, and updateData
 * redraws.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.BookRank;

import java.util.List;

public class BookRankAdapter extends BaseAdapter {

	public Context context;

	public LayoutInflater factory;

	public List<BookRank> bookRankList;

	public BookRankAdapter(Context context) {
		this.context = context;
	}

	public BookRankAdapter(Context context, List<BookRank> bookRankList) {
		this.context = context;
		this.bookRankList = bookRankList;
		// A null list gives an empty array, but getCount still needs a list set later through
		// setDatas.
		this.selected = new boolean[bookRankList == null ? 0 : bookRankList
				.size()];
	}

	@Override
	public int getCount() {
		return bookRankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bookRankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(List<BookRank> datas) {
		this.bookRankList = datas;
	}

	public void updateData() {
		this.notifyDataSetChanged();
	}

	/*******
	 * 判断是否被点击
	 */
	public boolean[] selected;

	public void resetItems() {
		if (bookRankList != null && bookRankList.size() > 0) {
			selected = new boolean[bookRankList.size()];
		}
	}

	public void setSelected(int po, boolean sel) {

		if (po < 0 || po >= this.getCount()) {
			return;
		}

		for (int i = 0; i < this.getCount(); i++) {

			// The same single-choice toggle: [T,F] with setSelected(0, true) becomes [F,F], and
			// setSelected(1, true) then gives [F,T].
			if (i == po && !selected[po]) {
				this.selected[po] = sel;
			} else {
				this.selected[i] = false;
			}
		}

	}

	public boolean getSelected(int po) {
		return selected[po];
	}

	@Override
	public View getView(int position, View layout, ViewGroup parent) {

		if (layout == null) {
			factory = LayoutInflater.from(context);
			layout = this.factory.inflate(R.layout.bookstore_rank_list, null);
		}

		BookRank bookCategory = bookRankList.get(position);

		TextView bookCategoryText = (TextView) layout
				.findViewById(R.id.rank_item_text);
		bookCategoryText.setText(bookCategory.getTitle());

		RelativeLayout categoryRelayout = (RelativeLayout) layout
				.findViewById(R.id.rank_item_bg);
		// 给书城排行列表的每两个设置背景样式
		if (position % 2 == 0) {
			categoryRelayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bookstore_category_bg_red));

		} else {
			categoryRelayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bookstore_category_bg_white));

		}

		// Overrides the alternating color for the selected row.
		if (getSelected(position)) {
			categoryRelayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.bookstore_category_bg_choosed));

		}

		ImageView rankImage = (ImageView) layout
				.findViewById(R.id.rank_item_image);
		// Position 0 looks up "bookstore_rank_icon1", position 1 looks up "bookstore_rank_icon2",
		// and so on.
		int id = findDrawableByName("bookstore_rank_icon" + (position + 1),
				parent.getContext());
		// getIdentifier returns 0 when no drawable has that name, and then the image view is left
		// as it was.
		if (id != 0) {
			rankImage.setImageResource(id);
		}

		return layout;
	}

	private int findDrawableByName(String name, Context context) {

		// Looks the name up among drawables in the application's own package.
		return context.getResources().getIdentifier(name, "drawable",
				context.getApplicationInfo().packageName);

	}

}
