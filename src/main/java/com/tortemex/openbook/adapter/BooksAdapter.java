/*
 * Feeds store book rows to a paged list view. addPage appends a loaded page and redraws, while
 * setPage clears and then appends, so a refresh starts again from the first page. Each row is
 * filled from its Bookstore entry, its cover URL is handed to a thumbnail loader, and the
 * separator line is hidden on the last row. The list passed to the constructor or to
 * setBookStoreList is the one held, cleared and appended to.
 */
package com.tortemex.openbook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.util.BookShelfUtil;
import com.jaltavia.form.PurePojoFiller;
import com.jaltavia.form.SimpleLoadContent;
import com.jaltavia.view.PageListView;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class BooksAdapter extends BaseAdapter implements
		PageListView.PageAdapter<SimpleLoadContent<List<Bookstore>>> {

	private List<Bookstore> datas = new ArrayList<Bookstore>();
	private ThumbnailLoader loader;
	/**
	 * Created lazily on the first bind, from the parent view's context.
	 */
	BookShelfUtil util;

	public BooksAdapter(List<Bookstore> bookHotList, ThumbnailLoader loader,
			Boolean ispurchaseboolean) {
		this.datas = bookHotList;
		this.loader = loader;
		this.isShowDownloadIcon = ispurchaseboolean;
	}

	public Boolean isShowDownloadIcon;

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses notifyDataSetInvalidated, which tells observers the old data is no longer valid rather
	 * than only changed.
	 */
	public void setBookStoreList(List<Bookstore> bookstorelist) {
		this.datas = bookstorelist;
		notifyDataSetInvalidated();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.bookstore_item, null);
		}
		// The filler is given the whole book first; title, author and introduction are then set
		// explicitly below.
		PurePojoFiller filler = new PurePojoFiller(convertView);
		Bookstore book = datas.get(position);
		filler.fillPOJO(book);
		
		View lineView = convertView.findViewById(R.id.line);
		// Only the final row, position size - 1, drops its separator; with three books, position 2
		// hides it.
		if (datas != null && (position + 1) == datas.size()) {
			lineView.setVisibility(View.GONE);
		} else {
			// recycled views may have had the separator hidden
			lineView.setVisibility(View.VISIBLE);
		}
		
		ImageView cover = (ImageView) convertView.findViewById(R.id.cover00);		
		TextView title = (TextView) convertView.findViewById(R.id.bookname);
		TextView author = (TextView) convertView.findViewById(R.id.bookAuthor);
		TextView introduce = (TextView) convertView.findViewById(R.id.bookIntroduce);
		title.setText(book.getBookname());
		book.getBookPrice();
		author.setText(book.getBookAuthor());
		introduce.setText(book.getBookIntroduce());
		// The loader is given the cover URL and target image view on every bind, so a recycled row
		// is handed its new book's URL.
		LoadContext ctx = new LoadContext(book.getBookUrl(), cover);
		loader.startLoading(ctx);
		if (util == null) {
			util = new BookShelfUtil(parent.getContext());
		}
		@SuppressWarnings("unused")
		BookShelfItem item = util.getBookItems().findItemById(
				BookShelfItem.ShelfType.valueOf(book.getBookType()), book.getId());
		return convertView;
	}

	@Override
	public void addPage(SimpleLoadContent<List<Bookstore>> pageContent) {
		datas.addAll(pageContent.getContent());
		notifyDataSetChanged();
	}

	/** The first page again (the list was refreshed): it replaces the books shown. */
	@Override
	public void setPage(SimpleLoadContent<List<Bookstore>> pageContent) {
		// Clearing before addPage makes the refreshed page replace the rows rather than extend
		// them, and the single notify in addPage redraws once.
		datas.clear();
		addPage(pageContent);
	}

}
