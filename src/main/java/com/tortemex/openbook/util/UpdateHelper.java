package com.tortemex.openbook.util;

import android.content.Context;
import android.os.AsyncTask;

import com.renmevik.loader.service.HttpTextLoadService;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.entity.UpdateBook;

import java.io.IOException;

/**
 * Asks the server which of the account's serialized books have new chapters, and keeps the answer
 * (UpdateBook, updatebook.dat) for the shelf to mark them.
 */
public class UpdateHelper {

	public interface UpdateCallBack {
		void updateFail();

		void updateComplete(UpdateBook dat);
	}

	private final HttpTextLoadService<UpdateBook> loadService = new HttpTextLoadService<UpdateBook>(
			Parsers.json(UpdateBook.class));

	public UpdateHelper(Context context, AccountHelper helper) {
	}

	public void requestLoading(final UpdateCallBack callBack, String sessionId, String channel) {
		final String url = Constant.BOOK_VIP_UPDATE + "sessionId=" + sessionId + "&c=" + channel;
		new AsyncTask<Void, Void, UpdateBook>() {
			@Override
			protected UpdateBook doInBackground(Void... params) {
				UpdateBook book = loadService.load(url);
				if (book != null) {
					book.save();
				}
				return book;
			}

			@Override
			protected void onPostExecute(UpdateBook result) {
				if (result == null) {
					callBack.updateFail();
				} else {
					callBack.updateComplete(result);
				}
			}
		}.execute();
	}

	/** true when the last answer lists the book as updated. */
	public static boolean getUpdate(String bookId) {
		try {
			for (UpdateBook.books b : UpdateBook.load().getBooks()) {
				if (b.getBookId() != null && b.getBookId().equals(bookId)) {
					return true;
				}
			}
		} catch (IOException e) {
			// nothing asked yet
		}
		return false;
	}
}
