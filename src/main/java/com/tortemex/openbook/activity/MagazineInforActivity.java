/*
 * Shows the detail screen for one magazine issue whose id arrives as an intent extra. onCreate
 * registers the activity as a BeanLoader listener for MagazineInfo, shows the progress dialog and
 * starts loading the detail URL. loadComplete stores the result in magazineInfor and then builds
 * the header, the highlight rows and the other-issue rows, in that order, because each builder
 * reads magazineInfor and fields set by the one before. The shared item field decides the click
 * behaviour: an item for which isLocale() is true opens the reader; otherwise clicks start
 * DownLoadService, and DownloadHelper callbacks later look the item up again and attach a reader
 * handler.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.entity.ArticalItem;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.MagazineInfo;
import com.tortemex.openbook.entity.OtherItem;
import com.tortemex.openbook.network.OpenBookClient;
import com.tortemex.openbook.service.DownLoadService;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.ActivitysManager;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.DownloadHelper;
import com.tortemex.openbook.util.StringUtil;
import com.jaltavia.annotation.InjectExtras;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.ThumbnailLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期刊看点详情页面
 */
public class MagazineInforActivity extends IfengOpenBaseActivity implements LoadListener,
		View.OnClickListener {
	/**
	 * 期刊页面参数key，传入需要展示杂志栏目的id
	 */
	public static final String EXTRA_MAGAZINE_AND_ALBUM_ID = "com.tortemex.openbook.magazinealbumid";

	public ImageView backImageView;// 返回按钮
	public TextView titleImageView;// 标题类型
	public ImageView titleStoryImageView;// 看点标签
	public ImageView bookshelfImageView;// 书架标签
	public ImageView personImageView;// 个人中心标签

	public MagazineInfo magazineInfor;// 期刊信息集合
	public List<ArticalItem> articalItems;// 看点文章信息集合
	public List<OtherItem> otherItems;// 其他看点信息集合

	public Map<String, String> titleIdMap = new HashMap<String, String>();// 为实现看点跳转放置的map，key：看点题目,value:看点对应id
	public BookShelfItem item;// 期刊item信息
	public DownloadHelper helper;// 下载帮助类

	protected LinearLayout other_layout;
	protected RelativeLayout other_title;

	public ThumbnailLoader thumbnailLoader;

	BeanLoader loader;
	ThumbnailLoader.ImageDisplayer defaultDisplayer;
	@InjectExtras(name = EXTRA_MAGAZINE_AND_ALBUM_ID)
	protected String magazineId = "";
	protected BookShelfUtil util;

	/**
	 * Every navigation through this helper first adds a statistics record tagged with the magazine
	 * id, and that includes jumps from another issue's row on this screen.
	 */
	public static void start(Context from, String magazineId) {
		Statistics.addRecord("DDC", "[type=mag,id=" + magazineId + "]");
		Intent intent = new Intent(from, MagazineInforActivity.class);
		intent.putExtra(EXTRA_MAGAZINE_AND_ALBUM_ID, magazineId);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magazine_infor_layout);
		initView();// 初始化页面组件
		// The helper has to exist before loadComplete runs, because initHeaderView and
		// initFocusStoryList register their download callbacks on it.
		helper = new DownloadHelper(this);// 下载帮助类
		loader = getIfengOpenApp().getBeanLoader();
		// The listener is registered before startLoading so that loadComplete or loadFail can
		// reach this activity for the MagazineInfo result.
		loader.addListener(this, MagazineInfo.class);// 添加载入监听
		String url = OpenBookClient.getMagazineDetailUrl(magazineId);// url根据期刊id产生
		// The dialog is dismissed on both outcomes, in loadComplete and in loadFail.
		getDefaultProgressDialog().show();// 显示加载进度框
		loader.startLoading(new LoadContext<String, Context, Object>(url, this), MagazineInfo.class);// 利用BeanLoader启动载入动作

		thumbnailLoader = getIfengOpenApp().getThumbnailLoader();
		// The previous default displayer of the app-wide thumbnail loader is kept so that
		// onDestroy can put it back after DisplayShow is installed here.
		defaultDisplayer = thumbnailLoader.getDefaultImageDisplayer();
		thumbnailLoader.setDefaultImageDisplayer(new ThumbnailLoader.DisplayShow());

		util = new BookShelfUtil(this);
	}

	/**
	 * 初始化页面组件
	 */
	public void initView() {
		backImageView = (ImageView) findViewById(R.id.back_chinese_btn);
		backImageView.setOnClickListener(this);// 添加点击监听为返回键
		bookshelfImageView = (ImageView) findViewById(R.id.bookshelf_btn);
		bookshelfImageView.setOnClickListener(this);// 添加点击监听为书架按钮
		initTitleView();// 初始化标题组件

	}

	/**
	 * 初始化标题组件
	 */
	public void initTitleView() {
		titleImageView = (TextView) findViewById(R.id.title_type);
		titleImageView.setText("期刊");// 设置期刊类型标头
		titleStoryImageView = (ImageView) findViewById(R.id.title_story);
		titleStoryImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.mag_infor_best));// 设置看点
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed and the displayer restored so that other screens sharing the
		// app's loaders neither call back into this destroyed activity nor keep DisplayShow as
		// their default.
		loader.removeListener(this, MagazineInfo.class);
		thumbnailLoader.setDefaultImageDisplayer(defaultDisplayer);
		loader = null;
	}

	/**
	 * 获取所需数据，此处获取期刊相关信息，初始化数据
	 */
	public void initHeaderView() {
		final Button downButton = (Button) findViewById(R.id.download_btn);
		// The lookup uses the magazine shelf type plus the id, and null means the issue is not on
		// the shelf. The same item field is read again later by initFocusStoryList.
		item = util.getBookItems().findItemById(BookShelfItem.ShelfType.magazine, magazineId);
		if (item != null && item.isLocale()) {
			downButton.setClickable(true);
			downButton.setBackgroundResource(R.drawable.has_done);
			downButton.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
		} else {
			downButton.setBackgroundResource(R.drawable.button_download);
			downButton.setOnClickListener(new downloadOnClickListener());
			// When a download is reported, the button switches to the done image at once. The
			// reader touch handler is attached only if the shelf lookup now finds the item.
			helper.addCallBack(new DownloadHelper.CallBack() {

				@Override
				public void onReceive(Context context, Intent intent) {
					downButton.setBackgroundResource(R.drawable.has_done);
					item = util.getBookItems().findItemById(BookShelfItem.ShelfType.magazine, magazineId);
					if (item != null) {
						downButton.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
					}
				}
			});
		}

		other_layout = (LinearLayout) findViewById(R.id.other_detail_layout);
		other_title = (RelativeLayout) findViewById(R.id.other_title_story);

		ImageView image = (ImageView) findViewById(R.id.magazine_detail_poster);
		thumbnailLoader = getIfengOpenApp().getThumbnailLoader();
		// The cover URL from the loaded info is fetched into the poster view through the shared
		// thumbnail loader.
		thumbnailLoader.startLoading(new LoadContext(magazineInfor.getImg(), image));// 设置期刊封面图片，运用加载器加载

		TextView caption = (TextView) findViewById(R.id.magazine_caption);
		caption.setText(magazineInfor.caption);// 设置期刊名称

		TextView published = (TextView) findViewById(R.id.magazine_published);
		published.setText(magazineInfor.published);// 设置期刊出刊次数信息

		TextView file_size = (TextView) findViewById(R.id.file_size_word);
		// size is a string that is parsed as a long before formatting. A null or empty size shows
		// blank text, and a non-numeric value makes parseLong throw NumberFormatException.
		if (magazineInfor.size != null && magazineInfor.size.length() > 0) {
			file_size.setText(StringUtil.parseFileSize(Long.parseLong(magazineInfor.size)));

		} else {
			file_size.setText("");
		}
	}

	/**
	 * 获得看点文章信息
	 */
	protected void initFocusStoryList() {
		// Every row built here uses the download or read wiring decided by the item field, which
		// initHeaderView has already set.
		final List<ArticalItem> articalList = magazineInfor.articalList;// 获得文章信息
		LinearLayout layout = (LinearLayout) findViewById(R.id.detail_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (articalList != null && articalList.size() > 0) {
			int num = 0;
			for (final ArticalItem artical : articalList) {
				// Each row is inflated with no parent and added to the detail layout at the end of
				// the loop.
				final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.item_mag_focus_story, null);
				LinearLayout lineView = (LinearLayout) view.findViewById(R.id.line);
				// num is incremented before the comparison, so only the last row loses its
				// separator. With 3 articles num becomes 1, 2 and 3, and only 3 >= 3 hides the
				// line.
				if (++num >= articalList.size()) {
					lineView.setVisibility(View.GONE);
				}
				// 已下载则点击阅读，否则点击下载
				view.setClickable(true);
				if (item != null && item.isLocale()) {
					view.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
				} else {
					view.setOnClickListener(new downloadOnClickListener());
				}
				// One callback is registered per row, so after a download each row separately
				// re-queries the shelf and becomes a read target if the item is found.
				helper.addCallBack(new DownloadHelper.CallBack() {

					@Override
					public void onReceive(Context context, Intent intent) {
						item = util.getBookItems().findItemById(BookShelfItem.ShelfType.magazine, magazineId);
						if (item != null) {
							view.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
						}
					}
				});
				TextView title = (TextView) view.findViewById(R.id.caption);
				title.setText(artical.title);// 设置看点题目
				TextView introduce = (TextView) view.findViewById(R.id.introduce);
				introduce.setText(artical.content);// 添加看点内容
				layout.addView(view);
			}
		}
		// The other-issue list is built even when there are no articles.
		initOtherStoryList();// 初始化其他看点目录
	}

	/**
	 * 获得其他看点信息
	 */
	protected void initOtherStoryList() {
		// Rows here do not download anything; tapping one opens another issue's detail screen
		// through the caption-to-id map.
		final List<OtherItem> otherItemList = magazineInfor.otherItemList;// 获得其他看点信息
		LinearLayout layout = (LinearLayout) findViewById(R.id.other_detail_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (otherItemList != null && otherItemList.size() > 0) {
			if (otherItemList != null && otherItemList.size() > 0) {
				int num = 0;
				for (OtherItem otherItem : otherItemList) {
					RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.item_mag_focus_story, null);
					LinearLayout lineView = (LinearLayout) view.findViewById(R.id.line);
					if (++num >= otherItemList.size()) {
						lineView.setVisibility(View.GONE);
					}
					view.setClickable(true);
					// 加载另外的看点标题内容
					TextView title = (TextView) view.findViewById(R.id.caption);
					title.setText(otherItem.caption);
					TextView introduce = (TextView) view.findViewById(R.id.introduce);
					introduce.setText(otherItem.desc);
					String otherMagid = otherItem.magid;
					title.setText(otherItem.caption);
					// The caption is the map key. If two entries share a caption, the later magid
					// replaces the earlier one, and both rows then open the same issue.
					titleIdMap.put(otherItem.caption, otherMagid);
					// The listeners sit on the title and intro text views rather than on the whole
					// row, and they carry only the caption, which is resolved to an id at click
					// time.
					title.setOnClickListener(new otherOnClickListener((otherItem.caption)));
					introduce.setOnClickListener(new otherOnClickListener((otherItem.caption)));
					layout.addView(view);
				}
			}
		} else {
			// With no other issues, both the section title and its container are hidden. These
			// views were looked up in initHeaderView.
			other_layout.setVisibility(View.GONE);
			other_title.setVisibility(View.GONE);
		}
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		// The result is cast straight to MagazineInfo. The header is built first because it sets
		// item and the other-section views, which the list builders use.
		magazineInfor = (MagazineInfo) context.getResult();
		initHeaderView();// 载入完毕，初始头部信息
		initFocusStoryList();// 载入完毕，初始化文章信息
		getDefaultProgressDialog().dismiss();// progressDialog消失
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		showMessage("加载失败");// 消息提示加载失败
		getDefaultProgressDialog().dismiss();// loading消失
	}

	@Override
	public void onClick(View v) {
		// Both checks are independent ifs. Back simply finishes, while the shelf button starts
		// BookShelfActivity and registers this activity with ActivitysManager.
		if (v == backImageView) {
			finish();
		}
		if (v == bookshelfImageView) {
			Intent intent = new Intent(this, BookShelfActivity.class);
			startActivity(intent);
			ActivitysManager.addActivity(this);
		}
	}

	/**
	 * 此为实现下载类，点击实现内容下载
	 */
	class downloadOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The download receives the id, the shelf type as a string, the cover URL and the
			// caption. It reads magazineInfor, so it is only valid once loading has completed, and
			// the listener is attached only on that path.
			DownLoadService.start(me, magazineId, BookShelfItem.ShelfType.magazine.toString(), magazineInfor.getImg(), magazineInfor.getCaption());// 调用下载类，传递相关参数
		}
	}

	/**
	 * 实现页面跳转，跳转到其他的期刊详情页面
	 */
	class otherOnClickListener implements View.OnClickListener {

		String title;

		public otherOnClickListener(String title) {
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			String tempTitle = title;
			// An unknown or null caption does nothing. Otherwise the other issue's detail screen
			// opens and this one finishes, so detail screens do not stack.
			if (tempTitle != null && titleIdMap.containsKey(tempTitle)) {
				MagazineInforActivity.start(MagazineInforActivity.this, titleIdMap.get(tempTitle));//界面跳转到其他期刊详情
				MagazineInforActivity.this.finish();
			}
		}
	}
}
