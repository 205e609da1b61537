/*
 * Caches bookstore data in the app's private files by Java serialization through Files. One fixed
 * file holds the index data, and magazine or album lists go to a file named by the caller's type
 * string. Save methods ignore null input and print any failure; load methods return null when the
 * file is missing or cannot be read.
 */
package com.tortemex.openbook.util;

import android.content.Context;

import com.tortemex.openbook.datas.BookstoreIndexDatas;
import com.tortemex.openbook.entity.Bookstore;
import com.jaltavia.lang.Files;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 说明 ：书城Utils
 */
public class BookstoreUtil {
	public Context context;

	public BookstoreUtil(Context context) {
		this.context = context;
	}

	public void saveBookDatas(BookstoreIndexDatas bookDatas) {
		if (bookDatas != null) {
			try {
				// MODE_PRIVATE truncates any earlier file, so each save replaces the previous
				// snapshot.
				FileOutputStream fos = context.openFileOutput(
						"bookstore_index_book.dat", Context.MODE_PRIVATE);
				Files.serializeObject(fos, bookDatas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public BookstoreIndexDatas getLocalBookDatas() {
		BookstoreIndexDatas bookDatas = null;
		try {
			FileInputStream fis = context
					.openFileInput("bookstore_index_book.dat");
			bookDatas = (BookstoreIndexDatas) Files.deserializeObject(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookDatas;
	}

	public void saveMagAlbumDatas(ArrayList<Bookstore> magDatas, String type) {
		if (magDatas != null) {
			try {
				// The type string is used directly as the file name, so loading must pass the same
				// string.
				FileOutputStream fos = context.openFileOutput(type,
						Context.MODE_PRIVATE);
				Files.serializeObject(fos, magDatas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<Bookstore> getLocalMagAlbumDatas(String type) {
		ArrayList<Bookstore> magDatas = null;
		try {
			FileInputStream fis = context.openFileInput(type);
			magDatas = (ArrayList<Bookstore>) Files.deserializeObject(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return magDatas;
	}
}
