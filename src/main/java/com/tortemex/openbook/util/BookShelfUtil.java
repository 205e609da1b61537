/*
 * Loads, holds and saves the bookshelf and the last-read position. The shelf lives in the static
 * shelfDatas, which all instances share. getBookItems loads it once, from the app's private file
 * or from a copy under Constant.DATA_FOLDER. removeItem changes only the in-memory shelf until
 * save writes both files.
 */
package com.tortemex.openbook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.datas.BookShelfDatas;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.entity.ReadProgress;
import com.jaltavia.lang.Files;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BookShelfUtil {
	
	public static BookShelfDatas shelfDatas;
	Context context;
	
	public BookShelfUtil(Context context) {
		this.context = context;
		getBookItems();
	}
	
	public void save(BookShelfDatas dats) {
		if (dats != null) {
			try {
				// An error on the private file skips the DATA_FOLDER copy and is only printed.
				Files.serializeObject(context.openFileOutput("bookshelf.dat", Context.MODE_PRIVATE),dats);
				Files.serializeObject(Constant.DATA_FOLDER+"/"+ "bookshelf.dat", dats);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//删除书架上的某些书
	public void removeItem(String id){
		SharedPreferences shared = context.getSharedPreferences("is", Context.MODE_PRIVATE);
		SharedPreferences.Editor edi = shared.edit();
		edi.putInt("default_4", 1);
		edi.putInt("default_6", 1);
		edi.putInt("default_7", 1);
		edi.commit();
		// Stepping i back after a removal re-checks the element that shifted into slot i, so every
		// item with this id is removed, not just the first.
		for(int i=0;i<shelfDatas.size();i++){
			BookShelfItem item = shelfDatas.get(i);
			if (item.getId().equals(id)) {
				shelfDatas.remove(item);
				i--;
			}
		}
	}
	
	public BookShelfDatas getBookItems() {
			if (shelfDatas == null) {
				shelfDatas = new BookShelfDatas();
				try {
					// If the private file is missing, the DATA_FOLDER copy is tried next. On a
					// read failure the static field keeps the empty instance created above, while
					// a separate empty shelf is returned. Later calls then return that kept empty
					// instance without reading the files again.
					shelfDatas = (BookShelfDatas)Files.deserializeObject(context.openFileInput("bookshelf.dat"));
				} catch (FileNotFoundException e) {
						try {
							shelfDatas  = (BookShelfDatas)Files.deserializeObject(Constant.DATA_FOLDER+"/"+ "bookshelf.dat");
						} catch (IOException e1) {
							return new BookShelfDatas();//如果文件不存在或异常则返回空书架数据
						}
				} catch (IOException e) {
					return new BookShelfDatas();
				}
			}
		shelfDatas.resetProgress();
		return shelfDatas;
	}

	public void setReadNumber(CurrentReadMessage readMessage) {
		SharedPreferences shared = context.getSharedPreferences("readMessage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("readId", readMessage.id);
		editor.putString("readType", readMessage.type.name());
		editor.commit();
		shelfDatas.updateReadProgress(readMessage);
	}
	
	/**
	 * With isShelf true, the id and type arguments are replaced by the ones setReadNumber stored.
	 */
	public CurrentReadMessage getReadNumber(String id,String type,Boolean isShelf) {
		if (isShelf) {
			SharedPreferences shared = context.getSharedPreferences("readMessage", Context.MODE_PRIVATE);	
			id = shared.getString("readId", null);
			type = shared.getString("readType", null);
		}
		
		CurrentReadMessage currentReadMessage=null;
		if (id == null || type == null ) {
			return null;
		}
		// valueOf throws IllegalArgumentException for a name that is not a ShelfType constant.
		// Null is returned when no id or type is known or when no progress is found.
		ReadProgress readProgress = shelfDatas.findReadProgressById(BookShelfItem.ShelfType.valueOf(type), id);
		if (readProgress != null) {
			currentReadMessage =new CurrentReadMessage(id, BookShelfItem.ShelfType.valueOf(type),readProgress.currentRead,readProgress.currentChapter);
			currentReadMessage.percent = readProgress.getPercent();
		}
		return currentReadMessage;
	}
	
}
