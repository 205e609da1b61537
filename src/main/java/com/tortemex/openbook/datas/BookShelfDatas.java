/*
 * Bookshelf list of BookShelfItem entries with lookups keyed by shelf type and id, read-progress
 * updates and filtering by type. findItemById and findReadProgressById scan in list order and
 * return the first match, so a duplicate type-and-id pair hides the later entries.
 * updateReadProgress finds its item through findItemById and replaces that item's progress with
 * one built from the message fields. The copy constructor and filter build new lists that hold the
 * same item objects as the source.
 */
package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.entity.ReadProgress;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 书架数据
 * 
 */
public class BookShelfDatas extends ArrayList<BookShelfItem> {


	private static final long serialVersionUID = -6369492169342138869L;

	public BookShelfDatas(int size){
		super(size);
	}
	public BookShelfDatas() {
		super();
	}
	
	/**
	 * Copies references one at a time, so the new list shares its item objects with bookItems.
	 */
	public BookShelfDatas(BookShelfDatas bookItems){
		for (BookShelfItem item: bookItems) {
			this.add(item);
		}
	}
	
	
	/**
	 * 重置阅读进度
	 */
	public void resetProgress(){
		for (BookShelfItem item : this) {
			item.resetProgress();
		}
	}
	
	public BookShelfItem findItemById(BookShelfItem.ShelfType type,String id){
		// A null id gives null instead of reaching equals.
		if(id != null){
			Iterator<BookShelfItem>  iterator = this.iterator();
			while (iterator.hasNext()) {
				BookShelfItem bookShelfItem = iterator.next();
				if(bookShelfItem.getShelfType() == type &&id.equals(bookShelfItem.getId())){
					return bookShelfItem;
				}
			}
		}
		return null;
	}
	
	/**
	 * 根据ID查找阅读进度
	 * @param id
	 * @return
	 */
	public ReadProgress findReadProgressById(BookShelfItem.ShelfType type,String id){
		for (BookShelfItem item : this) {
			// Unlike findItemById, id must be non-null whenever the list is non-empty, because
			// equals is called on it.
			if((item.getShelfType() == type)&&id.equals(item.getId())){
				return item.getReadProgress();
			}
		}
		return null;
	}
	
	public void updateReadProgress(CurrentReadMessage currentReadMessage){
		BookShelfItem item =  findItemById(currentReadMessage.type, currentReadMessage.id);
		// A message whose type and id match no shelf item is ignored.
		if(item != null){
			item.setReadProgress(new ReadProgress(currentReadMessage.currentChapter, currentReadMessage.allOffset, currentReadMessage.size, currentReadMessage.currentRead));
		}
		
	}
	/**
	 * 过滤指定类型的书籍
	 * @param shelfType
	 * @return
	 */
	public BookShelfDatas filter( BookShelfItem.ShelfType shelfType ){
		// The capacity is the full size, since at most every item can pass the filter.
		BookShelfDatas datas = new BookShelfDatas(this.size()); 
		for(int i = 0; i < this.size(); i ++){
			// A null shelfType keeps every item, which gives a shallow copy of the whole shelf.
			if((shelfType == null) || (shelfType == this.get(i).getShelfType()))
				datas.add(this.get(i));
		}
		return datas;
	}
	
	
	
}
