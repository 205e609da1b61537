/*
 * Represents one item on the reading shelf, located by a file-system path and identified by id,
 * and passes between Android components either as a Serializable or as a Parcelable. Parcel
 * transport writes a single Bundle in writeToParcel and reads it back under the same keys in the
 * private Parcel constructor, so the two key lists must stay identical. Some checks are computed
 * on each call rather than stored: isLocale queries the file system and isUpdate asks
 * UpdateHelper.
 */
package com.tortemex.openbook.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.tortemex.openbook.util.UpdateHelper;

import java.io.File;
import java.io.Serializable;

public class BookShelfItem implements Serializable, Parcelable {

	/**
	 * Equals the value progress starts at and the value resetProgress assigns.
	 */
	public static final int NONE_PROGRESS = 0;
	private static final long serialVersionUID = 9010854237645377913L;
	String title;
	String coverPath;
	String path;
	String id;
	String format = "epub";
	ShelfType shelfType;
	String chapterId;
	ReadProgress readProgress;
	boolean update;

	/**
	 * Transient and not written to the parcel, so a deserialized or unparcelled item reports 0.
	 */
	private transient int progress = 0;

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void resetProgress() {
		progress = 0;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Constants travel through the parcel by name and come back through valueOf, so renaming one
	 * makes valueOf throw for a bundle carrying the old name.
	 */
	public enum ShelfType {
		album, magazine, book
	}

	public boolean isDefault() {

		// An empty id, as the factory methods below use, is never treated as default.
		return id != null && id.startsWith("default");
	}

	public boolean isLocale() {
		// Touches the disk on every call; true for a file or a directory at that path.
		return path != null && (new File(path)).exists();
	}

	public boolean isUpdate() {
		// Also stores the answer in the update field through setUpdate.
		boolean isUpdate = UpdateHelper.getUpdate(this.id);
		setUpdate(isUpdate);
		return isUpdate;

	}

	public static BookShelfItem getTest() {
		return new BookShelfItem("结婚", null,
				"mnt/sdcard/ifeng/openbook/epubs/test", "", "epub", ShelfType.book);
	}

	public static BookShelfItem getTest2() {
		return new BookShelfItem("眨眼之间", null,
				"mnt/sdcard/ifeng/openbook/epubs/1", "", "epub",
				ShelfType.magazine);
	}

	public static BookShelfItem getMagazine() {
		return new BookShelfItem("周刊", null,"mnt/sdcard/ifeng/openbook/epubs/mag262.epub.folder", "", "epub",ShelfType.magazine);
	}
	
	public static BookShelfItem getAlbum() {
		return new BookShelfItem("画报", null,
				"mnt/sdcard/ifeng/openbook/epubs/mag270.epub.folder", "", "epub",
				ShelfType.album);
	}

	public BookShelfItem(String title, String coverPath, String path,
			String id, String format, ShelfType type) {
		super();
		this.title = title;
		this.coverPath = coverPath;
		this.path = path;
		this.id = id;
		this.format = format;
		this.shelfType = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public ShelfType getShelfType() {
		return shelfType;
	}

	public void setShelfType(ShelfType shelfType) {
		this.shelfType = shelfType;
	}

	public ReadProgress getReadProgress() {
		// Returns a fresh zeroed ReadProgress without storing it, so changes made to that object
		// are lost unless passed back through setReadProgress.
		return readProgress == null ? new ReadProgress(0, 0, 0L, 0)
				: readProgress;
	}

	public void setReadProgress(ReadProgress readProgress) {
		this.readProgress = readProgress;
	}

	public int getHint() {

		int hint = 0;
		// A null type gives 0; album and magazine give 1, book gives 2.
		if (shelfType == null) {
			return hint;
		}
		switch (shelfType) {
		case album:
			hint = 1;
			break;
		case magazine:
			hint = 1;
			break;
		case book:
			hint = 2;
			break;
		default:
			break;
		}
		return hint;
		
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only title, coverPath, path, id, format, shelfType and chapterId are written;
		// readProgress, update and progress arrive at their defaults on the receiving side.
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("coverPath", coverPath);
		bundle.putString("path", path);
		bundle.putString("id", id);
		bundle.putString("format", format);
		bundle.putString("shelfType",
				shelfType == null ? null : shelfType.toString());
		bundle.putSerializable("chapterId", chapterId);
		dest.writeBundle(bundle);

	}

	public static final Parcelable.Creator<BookShelfItem> CREATOR = new Parcelable.Creator<BookShelfItem>() {

		@Override
		public BookShelfItem createFromParcel(Parcel source) {
			BookShelfItem bookShelfItem = new BookShelfItem(source);
			return bookShelfItem;
		}

		@Override
		public BookShelfItem[] newArray(int size) {
			return new BookShelfItem[size];
		}
	};

	private BookShelfItem(Parcel source) {
		super();
		Bundle bundle = source.readBundle();
		this.title = bundle.getString("title");
		this.coverPath = bundle.getString("coverPath");
		this.path = bundle.getString("path");
		this.id = bundle.getString("id");
		this.format = bundle.getString("format");
		String shelfType = bundle.getString("shelfType");
		this.chapterId = bundle.getString("chapterId");
		// A null name leaves shelfType null instead of reaching valueOf, which would throw.
		if (shelfType != null) {
			this.shelfType = ShelfType.valueOf(shelfType);
		}
	}

	public boolean isSerializing() {

		// True when no chapterId is set, whether null or empty.
		return chapterId==null||chapterId.equals("");
	}

	@Override
	public String toString() {
		return "BookShelfItem [title=" + title + ", coverPath=" + coverPath
				+ ", path=" + path + ", id=" + id + ", format=" + format
				+ ", shelfType=" + shelfType + ", chapterId=" + chapterId +", readProgress=" + readProgress+ "]";
	}
	

}
