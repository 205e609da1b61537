/*
 * Keeps the list of synced online books, each with its name, id, format, type, URL and reading
 * progress, and stores it in online.dat under Constant.DATA_FOLDER. load deserializes that file
 * once and hands out the same cached object on later calls. save serializes the object and then
 * clears the cache, so the next load rereads the file. Progress values are kept as strings and
 * converted to ints only when read.
 */
package com.tortemex.openbook.entity;

import com.tortemex.openbook.config.Constant;
import com.jaltavia.lang.Files;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 在线的书
 * 
 */
public class OnLineBook implements Serializable {

	/**
	 * Cache shared by load and save; null means the next load reads the file.
	 */
	private static OnLineBook instance;

	public void save() {
		try {
			Files.serializeObject(new File(Constant.DATA_FOLDER, "online.dat"),
					this);
			// Reached only if serializeObject returned normally; on any exception the cache keeps
			// its old value.
			instance = null;
		} catch (Exception e) {
		}
	}

	/**
	 * 加载书籍数据
	 * 
	 * @return
	 * @throws IOException
	 */
	public static OnLineBook load() throws IOException {
		// If deserializeObject returns null, the cache stays null and the file is read again on
		// the next call.
		if (instance == null) {
			instance = (OnLineBook) Files.deserializeObject(new File(
					Constant.DATA_FOLDER, "online.dat"));
		}
		return instance;
	}

	public ArrayList<BookEntry> getSyscBooks() {
		return syscBooks;
	}

	public void setSyscBooks(ArrayList<BookEntry> syscBooks) {
		this.syscBooks = syscBooks;
	}

	private static final long serialVersionUID = 1421732820672589372L;
	private ArrayList<BookEntry> syscBooks = new ArrayList<OnLineBook.BookEntry>();

	public static class SyncProgress implements Serializable {
		private static final long serialVersionUID = -8792416652827956718L;
		private String chapter = "";
		private String offset = "";
		private String globalOffset = "";

		/**
		 * The stored chapter is treated as 1-based, so "3" gives 2. Empty or non-numeric text
		 * fails to parse and gives 0, the same as "1".
		 */
		public int getChapter() {
			int i = 0;
			try {
				i = Integer.parseInt(chapter) - 1;
			} catch (Exception e) {
			}
			return i;
		}

		public void setChapter(String chapter) {
			this.chapter = chapter;
		}

		public int getOffset() {
			int i = 0;
			try {
				i = Integer.parseInt(offset);
			} catch (Exception e) {
			}
			return i;
		}

		public void setOffset(String offset) {
			this.offset = offset;
		}

		public int getGlobalOffset() {
			int i = 0;
			try {
				i = Integer.parseInt(globalOffset);
			} catch (Exception e) {
			}
			return i;
		}

		public void setGlobalOffset(String globalOffset) {
			this.globalOffset = globalOffset;
		}
	}

	public static class BookEntry implements Serializable {
		private static final long serialVersionUID = -6807250156593110331L;

		private String bookFormat = "";
		private String bookId = "";
		private String bookName = "";
		private String bookType = "";
		private String booksURL = "";
		/**
		 * Each entry starts with its own empty progress, so getReadProgress is not null unless it
		 * is set that way.
		 */
		private SyncProgress readProgress = new SyncProgress();

		public String getBookFormat() {
			return bookFormat;
		}

		public void setBookFormat(String bookFormat) {
			this.bookFormat = bookFormat;
		}

		public String getBookId() {
			return bookId;
		}

		public void setBookId(String bookId) {
			this.bookId = bookId;
		}

		public String getBookName() {
			return bookName;
		}

		public void setBookName(String bookName) {
			this.bookName = bookName;
		}

		public String getBookType() {
			return bookType;
		}

		public void setBookType(String bookType) {
			this.bookType = bookType;
		}

		public String getBooksURL() {
			return booksURL;
		}

		public void setBooksURL(String booksURL) {
			this.booksURL = booksURL;
		}

		public SyncProgress getReadProgress() {
			return readProgress;
		}

		public void setReadProgress(SyncProgress readProgress) {
			this.readProgress = readProgress;
		}

	}
}
