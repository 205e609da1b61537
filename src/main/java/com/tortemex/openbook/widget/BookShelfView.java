package com.tortemex.openbook.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaltavia.lang.Files;
import com.tortemex.openbook.activity.AlbumReadActivity;
import com.tortemex.openbook.activity.BookShelfActivity;
import com.tortemex.openbook.activity.DetailActivity;
import com.tortemex.openbook.activity.MagazineReadActivity;
import com.tortemex.openbook.adapter.BookShelfAdapter;
import com.tortemex.openbook.datas.BookShelfDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.util.BookShelfUtil;

import java.io.File;
import java.util.List;

/**
 * The shelf: a grid of the books. A tap opens the book in its reading screen (albums and magazines
 * in theirs, books in DetailActivity); in edit mode (isEditor) a tap selects it for deletion.
 */
public class BookShelfView extends GridView implements AdapterView.OnItemClickListener {

	public boolean isEditor = false;

	public BookShelfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	private BookShelfAdapter getShelfAdapter() {
		return (BookShelfAdapter) getAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookShelfAdapter adapter = getShelfAdapter();
		if (isEditor) {
			adapter.setSelected(position, !adapter.getSelected(position));
			adapter.notifyDataSetChanged();
			return;
		}
		BookShelfItem item = (BookShelfItem) adapter.getItem(position);
		Context context = getContext();
		if (item.getShelfType() == BookShelfItem.ShelfType.book) {
			DetailActivity.setBookInfo(item);
			DetailActivity.start(context, item.getPath(), item.getFormat(), item.getHint(), item.getId());
			return;
		}
		Intent intent = new Intent(context, item.getShelfType() == BookShelfItem.ShelfType.album
				? AlbumReadActivity.class : MagazineReadActivity.class);
		intent.putExtra("id", item.getId());
		intent.putExtra("path", item.getPath());
		context.startActivity(intent);
	}

	/**
	 * Removes the selected books from the shelf and deletes their files; returns the shelf as the
	 * current category shows it.
	 */
	public BookShelfDatas deleteBooks() {
		BookShelfAdapter adapter = getShelfAdapter();
		BookShelfDatas items = adapter.getItems();
		List<Integer> selected = adapter.getSelectedIndexes();
		BookShelfUtil util = new BookShelfUtil(getContext());
		for (int i = selected.size() - 1; i >= 0; i--) {
			BookShelfItem item = items.get(selected.get(i));
			util.removeItem(item.getId());
			if (item.getPath() != null) {
				Files.deleteDir(new File(item.getPath()));
			}
			if (item.getCoverPath() != null) {
				Files.deleteFile(new File(item.getCoverPath()));
			}
		}
		util.save(BookShelfUtil.shelfDatas);
		return util.getBookItems().filter(BookShelfActivity.currentShelfType);
	}

	public void updateShelfItems(BookShelfDatas datas) {
		getShelfAdapter().setItems(datas);
	}

	/** Leaves edit mode's selection: no book stays selected. */
	public void cancelAction() {
		BookShelfAdapter adapter = getShelfAdapter();
		adapter.setItems(adapter.getItems());
	}
}
