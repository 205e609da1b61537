/*
 * Lists online book entries with one action button per row, and the button depends on the local
 * bookshelf. On each getView call the entry's id is looked up among the shelf's book items. A book
 * already stored locally gets a done icon and a touch handler that opens it. Any other book gets a
 * download icon and a click handler that starts the download service with the entry's details.
 */
package com.tortemex.openbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.OnLineBook;
import com.tortemex.openbook.service.DownLoadService;
import com.tortemex.openbook.util.BookShelfUtil;

import java.util.ArrayList;

public class SyncAdapter extends BaseAdapter {
    private ArrayList<OnLineBook.BookEntry> entries;
    private BookShelfUtil util ;

    public SyncAdapter(ArrayList<OnLineBook.BookEntry> entries, Context context) {
        // A null list is swapped for an empty one, so getCount and getItem can use entries without
        // null checks.
        this.entries = entries;
        if (null == entries) {
            this.entries = new ArrayList<OnLineBook.BookEntry>();
        }
        util = new BookShelfUtil(context);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Row views are recycled, so the background, title and button state are all set again
        // below for this position.
        if (null == view) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sync_item, null);
        }

        // Even and odd positions get two different opaque background colors, giving the list
        // alternating stripes.
        if (i % 2 == 0) {
            view.setBackgroundColor(0xffede9e1);
        }else {
            view.setBackgroundColor(0xffffffff);
        }
        OnLineBook.BookEntry entry = (OnLineBook.BookEntry) getItem(i);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(entry.getBookName());
        
        ImageButton button = (ImageButton) view.findViewById(R.id.button);
        button.setClickable(true);
        // If no shelf item matches or it is not stored locally, the row falls to the download
        // branch.
        BookShelfItem item = util.getBookItems().findItemById(BookShelfItem.ShelfType.book, entry.getBookId());
        if(null != item && item.isLocale()){
        	button.setImageResource(R.drawable.has_done);
        	button.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
        }else{
        	 button.setImageResource(R.drawable.download_icon_selector);
        	 // Removes a read handler a recycled row may still carry before the download click
        	 // handler is attached.
        	 button.setOnTouchListener(null);
             button.setOnClickListener(new ButtonHandler(entry, false));
        }
      
        return view;
    }

    static class ButtonHandler implements View.OnClickListener {
        OnLineBook.BookEntry entry;
        boolean isSync;

        public ButtonHandler(OnLineBook.BookEntry entry, boolean isSync) {
            this.entry = entry;
            this.isSync = isSync;
        }

        @Override
        public void onClick(View view) {
        	// Passes the book id, the book shelf type as text, the download URL and the book name
        	// to the service.
        	DownLoadService.start(view.getContext(), entry.getBookId(), BookShelfItem.ShelfType.book.toString(), entry.getBooksURL(), entry.getBookName());
        }
    }
}
