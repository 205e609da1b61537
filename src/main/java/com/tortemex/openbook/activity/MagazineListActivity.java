/*
 * Shows a paged list of magazines with a recommendation flipper as the list header. A PageManager
 * with page size 15 drives the list: its loadPage call makes the activity remember the page number
 * and start a BeanLoader request for BookstoreMagHandler. loadComplete or loadFail then reports
 * back to the same PageManager under that remembered page number and the total page count. Item
 * clicks skip the header row and open MagazineInforActivity for the chosen entry, and the title
 * buttons open the shelf or the login screen.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookRecommendAdapter;
import com.tortemex.openbook.adapter.MagAlbumAdapter;
import com.tortemex.openbook.datas.BookstoreDetailDatas;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.handler.BookstoreMagHandler;
import com.tortemex.openbook.network.OpenBookClient;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.widget.BookStoreList;
import com.tortemex.openbook.widget.RecommendFlipper;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.form.PageLoader;
import com.jaltavia.form.PageManager;
import com.jaltavia.form.SimpleLoadContent;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 期刊书目列表界面
 */
public class MagazineListActivity extends IfengOpenBaseActivity implements View.OnClickListener,
		LoadListener, AdapterView.OnItemClickListener, PageLoader<Object> {

	protected ImageView backImageView;// 返回按钮
	protected TextView titleImageView;// 标签组件
	protected ImageView booksheImageView;// 书架图片按钮
	protected ImageView personImageView;// 个人中心按钮

	/**
	 * This is created lazily in getPager, which is the single place that fixes the page size.
	 */
	PageManager<Object> pageManager;

	protected BeanLoader loader;

	@InjectView(id = R.id.book_list)
	protected BookStoreList bookList;
	/**
	 * pageSum is overwritten by each successful load and keeps its last value, 0 before any load,
	 * when a later load fails.
	 */
	protected int pageSum;
	/**
	 * Only the most recently requested page number is kept, and every result is reported under it.
	 */
	protected int loadNo;
	protected MagAlbumAdapter booksAdapter;// 此为书籍适配器

	private RecommendFlipper flipper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mag_album_bookstore_layout);
		initView();
		loader = getIfengOpenApp().getBeanLoader();// 为监听类添加，使其监听期刊列表载入

		// The listener is registered before the pager is bound at the end of onCreate, so load
		// results reach this activity.
		loader.addListener(this, BookstoreMagHandler.class);// 添加载入监听，运用载入监听器，BookstoreMagHandler为处理对应xml的数据解析后产生的java对象

		flipper = new RecommendFlipper(this);
		BookstoreDetailDatas indexDatas = getIfengOpenApp().getBookIndexDatas();
		// 数据辅助类，可用以获取图书推荐（左右滚动那部分）
		if (indexDatas != null) {
			flipper.setAdapter(new BookRecommendAdapter(this, getIfengOpenApp().getThumbnailLoader(),
					indexDatas.getBookRecommendPics(), "store_focus", false));
		}

		booksAdapter = new MagAlbumAdapter(new ArrayList<>(), getIfengOpenApp()
				.getThumbnailLoader(), false);// 初始化书籍适配器,用作存放显示Bookstore对象
		// The header is added before setAdapter and takes list position 0, which is why
		// onItemClick subtracts one.
		bookList.addHeaderView(flipper);
		bookList.setOnItemClickListener(this);
		bookList.setAdapter(booksAdapter);
		bookList.bindPageManager(this.getPager());
	}

	/**
	 * 初始化此组件，此处仅仅包括标题部分信息的初始化，此页面主导部分为书目列表
	 */
	public void initView() {
		personImageView = (ImageView) findViewById(R.id.person_btn);
		personImageView.setOnClickListener(this);// 个人点击监听
		booksheImageView = (ImageView) findViewById(R.id.bookshelf_btn);
		booksheImageView.setOnClickListener(this);// 书架点击监听
		initTitleView();
	}

	/**
	 * 此处为标题部分组件的初始化
	 */
	public void
			initTitleView() {
		titleImageView = (TextView) findViewById(R.id.title_type);
		titleImageView.setText("期刊");// 设置标签中对应的文字
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.removeListener(this, BookstoreMagHandler.class);
		loader = null;
		flipper.destroy();
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		BookstoreMagHandler handler = (BookstoreMagHandler) context.getResult();// 此处获得载入后通过数据解析得到的handler对象；
		pageSum = handler.pagecount;// 总页数
		List<Bookstore> listData = handler.getBookstoreMagazines();// 通过handler获得对应的数据Bookstore集合
		// The page size 15 here has to match the 15 given to PageManager in getPager.
		SimpleLoadContent<List<Bookstore>> content = new SimpleLoadContent<List<Bookstore>>(loadNo, 15, pageSum,
				listData);
		// The page number, total and content are handed to the pager together with the code 256.
		getPager().notifyPageLoad(256, loadNo, pageSum, content);
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		showMessage("载入失败");
		// A failure still notifies the pager, with code 4096 and null content, for the same
		// remembered page.
		getPager().notifyPageLoad(4096, loadNo, pageSum, null);
	}

	@Override
	public boolean loadPage(int pageNo, int pageSize) {
		loadNo = pageNo;// pageNo为当前页，pageSize为页面数据条数
		String magUrl = OpenBookClient.getBookStoreMagListUrl(pageNo, pageSize);// 根据页面信息生成url
		loader.startLoading(new LoadContext<String, Context, Object>(magUrl, this), BookstoreMagHandler.class);
		// The load runs asynchronously, and its result arrives later through loadComplete or
		// loadFail.
		return false;
	}

	@Override
	public PageManager<Object> getPager() {
		if (pageManager == null)
			pageManager = new PageManager<Object>(this, 15);
		return pageManager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the flipper header, and any position past the adapter count is ignored.
		// With 15 items, position 15 maps to index 14 and position 16 is skipped.
		if (position == 0 || position > booksAdapter.getCount())
			return;
		Bookstore selected = (Bookstore) booksAdapter.getItem(position - 1);
		MagazineInforActivity.start(this, selected.getId());
		ActivitysManager.addActivity(this);//activity对应关系
	}

	@Override
	public void onClick(View v) {

		if (v == booksheImageView) {
			Intent intent = new Intent(this, BookShelfActivity.class);// 点击后跳转至书架页面
			startActivity(intent);
			ActivitysManager.addActivity(this);
		}
		if (v == personImageView) {
			startActivity(LoginRegisterActivity.class);// 点击跳转至登陆页面
			ActivitysManager.addActivity(this);
		}
	}
}
