/*
 * Base screen of the bookstore section. It lays out book_master, binds four tabs (store top,
 * category, rank, search) through bindNavigate, and sends the bookshelf button to
 * BookShelfActivity. Each time it resumes, it applies the brightness stored on the application
 * object.
 */
package com.tortemex.openbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tortemex.openbook.IfengOpenApp;
import com.tortemex.openbook.R;
import com.tortemex.openbook.util.ActivitysManager;
import com.jaltavia.form.MasterActivity;

public class BookstoreDetailBaseActivity extends MasterActivity implements View.OnClickListener{

	public ImageView bookshelfImage; 
	public ImageView personImage;
	public ImageView backImage;
	boolean isfirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_master);
		bindNavigate(R.id.my_choice, BookStoreBaseTop.class, "书城", true);
		bindNavigate(R.id.category, CategoryActivity.class, "分类");
		bindNavigate(R.id.top, RankActivity.class, "排行");
		bindNavigate(R.id.search, SearchActivity.class, "搜索");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//设置亮度
		IfengOpenApp app = (IfengOpenApp) getApplication();
		setBrightness(app.getBrightness());
	}
	
	/**Find the view and init the screen*/
	public void initView() {
		bookshelfImage = (ImageView) findViewById(R.id.bookshelf_btn);
		bookshelfImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 书架按钮跳转
		if(v == bookshelfImage){
			Intent intent = new Intent(this,BookShelfActivity.class);
			startActivity(intent);
			// Registers this activity with ActivitysManager after the shelf screen is launched.
			ActivitysManager.addActivity(this);
		}
	}
}
