/*
 * Holds a server response code and a list of per-book update records (id, update count, status),
 * persisted in updatebook.dat under Constant.DATA_FOLDER. load caches the deserialized object in a
 * static field. save writes it back and clears that cache, so the next load rereads the file.
 */
package com.tortemex.openbook.entity;

import com.tortemex.openbook.config.Constant;
import com.jaltavia.lang.Files;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class UpdateBook implements Serializable {

	/**
	 * Package-private and starts empty, while the fields of each books record start null.
	 */
	String responseCode = "";

	private ArrayList<books> books = new ArrayList<UpdateBook.books>();

	public ArrayList<books> getBooks() {
		return books;
	}

	public void setBooks(ArrayList<books> books) {
		this.books = books;
	}

	public void save() {
		try {
			Files.serializeObject(
					new File(Constant.DATA_FOLDER, "updatebook.dat"), this);
			// Runs only after a save that threw nothing, so a failed write leaves the cached
			// object in place.
			instance = null;
		} catch (Exception e) {
		}
	}

	private static UpdateBook instance;

	/**
	 * 获取书籍信息
	 * 
	 * @return
	 * @throws IOException
	 */
	public static UpdateBook load() throws IOException {
		if (instance == null) {
			instance = (UpdateBook) Files.deserializeObject(new File(
					Constant.DATA_FOLDER, "updatebook.dat"));
		}
		return instance;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	@Override
	public String toString() {
		// The list prints through each element's own toString.
		return "UpdateBook [responseCode=" + responseCode + ", books=" + books
				+ "]";
	}

	public static class books implements Serializable {
		String bookId;
		String updateNum;
		String status;

		public String getBookId() {
			return bookId;
		}

		public void setBookId(String bookId) {
			this.bookId = bookId;
		}

		public String getUpdateNum() {
			return updateNum;
		}

		public void setUpdateNum(String updateNum) {
			this.updateNum = updateNum;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		@Override
		public String toString() {
			return "books [bookId=" + bookId + ", updateNum=" + updateNum
					+ ", status=" + status + "]";
		}
	}
}
