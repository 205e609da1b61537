/*
 * Shows a book's chapter list or its saved bookmarks in one ListView, switched by a two-button
 * group, and hands the reader's choice back to the calling activity. start() launches it for a
 * result with the chapter titles and the book file path, and onCreate loads that file's bookmarks
 * through EpubUtil. A tap on a chapter or bookmark finishes with RESULT_JUMP and an intent holding
 * chapter index and offset. In bookmark edit mode, taps toggle positions in deleteNumbers instead,
 * and the delete button rebuilds the bookmark list without them and writes it back to the file.
 */
package com.tortemex.openbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookBookmarkAdapter;
import com.tortemex.openbook.adapter.CatalogAdapter;
import com.tortemex.openbook.datas.BookmarkDatas;
import com.tortemex.openbook.entity.Bookmark;
import com.tortemex.openbook.util.ButtonGroup;
import com.tortemex.openbook.util.EpubUtil;
import com.jaltavia.annotation.InjectExtras;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.app.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookmarkCategoryActivity extends
		BaseActivity implements
		ButtonGroup.OnSelectChangeListener, AdapterView.OnItemClickListener {
	public static final String EXTRA_CHAPTERS = "com.tortemex.openbook.chapters";
	public static final String EXTRA_CHAPTER_INDEX = "com.tortemex.openbook.chapterIndex";
	public static final String EXTRA_CHAPTER_OFFSET = "com.tortemex.openbook.chapterOffset";
	public static final String EXTRA_LOCATION="extra.location";
	
	/**
	 * Result code for "jump to a position"; the back button returns RESULT_OK instead, so the
	 * caller can tell a pick from a plain exit.
	 */
	public static final int RESULT_JUMP = 16;
	@InjectView(id = R.id.bookmark_btn)
	View bookmark;

	@InjectView(id = R.id.catalog_btn)
	View catalog;
	@InjectExtras(name = EXTRA_CHAPTERS)
	String[] chapters;
	@InjectView(id=R.id.editor)
	View editor;
	@InjectView(id=R.id.delete)
	View delete;
	@InjectExtras(name = EXTRA_LOCATION)
	String fileLoacation; 
	
	@InjectView(id = R.id.chapter_list)
	ListView chapterListView;
	private ButtonGroup group;
	CatalogAdapter catalogAdapter;
	BookBookmarkAdapter bookMarkAdapter;
	/**
	 * Positions marked for deletion. A new list is created each time edit mode starts, so it stays
	 * null until the editor button is first pressed.
	 */
	List<Integer> deleteNumbers;
	BookmarkDatas bookmarkDatas;
	Boolean isEditor = false;
   
	/**
	 * Builds a new adapter on every call, unlike the cached catalog adapter, so the list reflects
	 * the bookmarks after a deletion; onItemClick uses whichever adapter this set last.
	 */
	public BookBookmarkAdapter getBookMarkAdapter() {
		bookMarkAdapter = new BookBookmarkAdapter(this, bookmarkDatas.getBookmarks());
		return bookMarkAdapter;
	}
	
	public CatalogAdapter getCatalogAdapter() {
		if(catalogAdapter==null){
			catalogAdapter = new CatalogAdapter(this, chapters);
		}
		return catalogAdapter;
	}

	public static void start(Activity context, String[] chapters,String fileLocation) {
		Intent intent = new Intent(context, BookmarkCategoryActivity.class);
		intent.putExtra(EXTRA_CHAPTERS, chapters);
		intent.putExtra(EXTRA_LOCATION, fileLocation);
		context.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, so these window calls
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.catalog_bookmark);
		chapterListView.setOnItemClickListener(this);
		bookmarkDatas = EpubUtil.getBookmarkDatas(new File(fileLoacation));
		group = new ButtonGroup(bookmark, catalog);
		group.setOnSelectedChangeListener(this);
		// Starts on the chapter list rather than the bookmarks.
		group.setSelected(catalog);
	}

	public void clickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.editor:
			//开始编辑  
			deleteNumbers = new ArrayList<Integer>();
			isEditor = true;
		    editor.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			break;
		case R.id.delete:
			//保存编辑  
			isEditor = false;
			deleteBookmark(deleteNumbers);
			editor.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
		default:
			break;
		}
	}

	@Override
	public void onSelectViewChange(View view) {
		if (view == catalog) {// 目录显示
			// Leaving the bookmark tab ends edit mode, so returning to bookmarks shows the editor
			// button in plain view mode.
			isEditor = false;
			editor.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			chapterListView.setAdapter(getCatalogAdapter());
		} else if (view == bookmark) {// 书签显示
			editor.setVisibility(View.VISIBLE);
			delete.setVisibility(View.GONE);
			chapterListView.setAdapter(getBookMarkAdapter());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View currentView = group.getCurrentSelectedView();
		//通过view判断当前的目录是那个  
		if (currentView == this.bookmark) {
			if(isEditor){
				if(deleteNumbers.contains(position)){
					// The Integer cast selects remove(Object): with marks [3, 5], tapping position
					// 3 removes the value 3, not the element at index 3.
					deleteNumbers.remove((Integer)position);
				}else{
					deleteNumbers.add(position);                     
				}
				bookMarkAdapter.setSelected(position, !bookMarkAdapter.getSelected(position),true);
				bookMarkAdapter.notifyDataSetChanged();
			}else{
				bookMarkAdapter.setSelected(position,!bookMarkAdapter.getSelected(position),false);
				bookMarkAdapter.notifyDataSetChanged();
				Bookmark bookmark=bookmarkDatas.getBookmarks().get(position);
				setResult(RESULT_JUMP, wrapData(bookmark.chapterIndex,bookmark.offset));
				finish();
			}
		} else if (currentView == catalog) {
			catalogAdapter.setSelected(position, !catalogAdapter.getSelected(position));
			catalogAdapter.updateDatas();
			// A catalog row's position is the chapter index, and chapters always open at offset 0.
			setResult(RESULT_JUMP, wrapData(position,0));
			finish();
		}

	}

	private Intent wrapData(int chapterIndex,int offset){
		Intent data=new Intent();
		data.putExtra(EXTRA_CHAPTER_INDEX, chapterIndex);
		data.putExtra(EXTRA_CHAPTER_OFFSET, offset);
		return data;
	}
	//删除指定位置的书签
	public void deleteBookmark(List<Integer> postions){
		if(postions==null||postions.size()<=0){
			return;
		}
		List<Bookmark> tempsBookmarks = bookmarkDatas.getBookmarks();
		List<Bookmark> newBookmarks = new ArrayList<Bookmark>();
		for(int i=0;i<tempsBookmarks.size();i++){
			if(!postions.contains(i))
				newBookmarks.add(tempsBookmarks.get(i));
		}
		bookmarkDatas.setBookmarks(newBookmarks);
		chapterListView.setAdapter(getBookMarkAdapter());
		EpubUtil.addBookmarkData(new File(fileLoacation), bookmarkDatas);
	}
}
