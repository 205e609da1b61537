/*
 * Application object that creates, on first request, the services shared across screens and keeps
 * data handed between them. The bean loader maps each bean class to a load service, the account
 * helper is a UserSession built on that loader, and the sync and update helpers build on the
 * account helper, so all are reached through their getters rather than the fields. It also stores
 * screen brightness, the first-launch time and accumulated usage time in SharedPreferences.
 * onCreate sets up statistics, the account helper and the cover folder; onClose destroys the
 * loaders and helper, drops cached data and saves the usage time.
 */
package com.tortemex.openbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.tortemex.commons.statistic.Statistics;
import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.config.Parsers;
import com.tortemex.openbook.datas.BookLImitData;
import com.tortemex.openbook.datas.BookListDetailDatas;
import com.tortemex.openbook.datas.BookShelfRecommends;
import com.tortemex.openbook.datas.BookstoreDetailDatas;
import com.tortemex.openbook.datas.BookstoreIndexDatas;
import com.tortemex.openbook.datas.SearchRecommandDatas;
import com.tortemex.openbook.datas.SoftRecommendAndFocus;
import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.entity.BookInfor;
import com.tortemex.openbook.entity.Book_Activity;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.entity.Catalog;
import com.tortemex.openbook.entity.Deducts;
import com.tortemex.openbook.entity.MagazineInfo;
import com.tortemex.openbook.entity.Recharges;
import com.tortemex.openbook.entity.SubjectContextEntity;
import com.tortemex.openbook.handler.BookstoreMagHandler;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.SyncHelper;
import com.tortemex.openbook.util.UserSession;
import com.tortemex.openbook.util.UpdateHelper;
import com.jaltavia.app.BaseApplication;
import com.jaltavia.lang.Files;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.ContentLoader;
import com.renmevik.loader.LoaderFactory;
import com.renmevik.loader.ThumbnailLoader;
import com.renmevik.loader.service.BaseLoadService;
import com.renmevik.loader.service.LoadServices;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 说明：应用上下文
 * 
 * 
 */
public class IfengOpenApp extends BaseApplication {

	/**
	 * Created lazily by getAccountHelper; set back to null by onClose after destroy, so a later
	 * call makes a new one.
	 */
	private AccountHelper helper;
	/**
	 * This is design for transfering data
	 */
	private BookstoreIndexDatas indexDatas;
	private BookstoreDetailDatas bookIndexDatas;
	private SearchRecommandDatas recommendDatas;
	private SubjectContextEntity subjectContent;
	private BookLImitData limitData;
	private final LoaderFactory loaderFactory = new LoaderFactory();
	private BeanLoader beanLoader;
	/**
	 * Shared by all instances and filled by the static block with three shelf labels;
	 * setBookShelfCategory replaces the whole list.
	 */
	private static List<String> bookShelfCategory = new ArrayList<String>();
	private ThumbnailLoader coverLoader, headCoverLoader;
	/**
	 * initialTime is the first-launch moment in milliseconds, kept in prefs; timespan is the usage
	 * time added up across sessions.
	 */
	private long initialTime, timespan;
	public SharedPreferences brightShared;
	public UpdateHelper updateHelper;
	private SyncHelper syncHelper;

	/**
	 * Returned by getBrightness only when reading preferences throws; otherwise the stored value,
	 * or 200 if none, replaces it.
	 */
	private int brightness = 180;

	/**
	 * Start of the interval not yet added to timespan; calcTimeSpan moves it forward each time it
	 * runs.
	 */
	private long startTime = new Date().getTime();

	static {
		bookShelfCategory.add("全部");
		bookShelfCategory.add("图书");
		bookShelfCategory.add("画报");
	}

	public int getBrightness() {
		try {
			brightShared = getSharedPreferences("bright", Context.MODE_PRIVATE);
			brightness = brightShared.getInt("bright", 200);
		} catch (Exception e) {
			return brightness;
		}
		return brightness;
	}

	public void setBrightness(int value) {
		brightShared = getSharedPreferences("bright", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = brightShared.edit();
		editor.putInt("bright", value);
		editor.commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initStatistics();
		// Forces the account helper, and through it the bean loader, to exist before any screen
		// asks for them.
		getAccountHelper();
		SharedPreferences sp = getSharedPreferences("app", Context.MODE_PRIVATE);
		// The first launch stores the current time; later launches restore the stored launch time
		// and the usage total, which stays 0 on first launch.
		if (!sp.contains("initialTime")) {
			initialTime = new Date().getTime();
			sp.edit().putLong("initialTime", initialTime).commit();
		} else {
			initialTime = sp.getLong("initialTime", 0);
			timespan = sp.getLong("timeSpan", 0);
		}
		File coverFolder = new File(Constant.COVER_FOLDER);
		Files.makeDir(coverFolder);
	}

	private void initStatistics() {
		// 测试统计
		Statistics.ready(this).setRequestUrl("http://stats.example/stat.js").appendDataType("bookclient").appendMobileOS().appendSoftId(
				"YOUR_SOFT_ID").appendSoftVersion().appendPublishId("publisher.example").appendUserAgent().appendNet().appendUserKey().start();
	}

	public ThumbnailLoader getThumbnailLoader() {
		if (coverLoader == null) {
			BaseLoadService<String, Bitmap> loadService = LoadServices.newHttpImage2Cache(Constant.CACHE_FOLDER, this);
			coverLoader = new ThumbnailLoader(loadService, getResources().getDrawable(R.drawable.cover_default));
		}
		return coverLoader;
	}

	public ThumbnailLoader getHeadThumbnailLoader() {
		if (headCoverLoader == null) {
			// Differs from getThumbnailLoader only in the extra numeric argument and the banner
			// placeholder drawable; both use the same cache folder.
			BaseLoadService<String, Bitmap> loadService = LoadServices.newHttpImage2Cache(Constant.CACHE_FOLDER, 150, this);
			headCoverLoader = new ThumbnailLoader(loadService, getResources().getDrawable(R.drawable.banner_default));
		}
		return headCoverLoader;
	}

	public BeanLoader getBeanLoader() {
		if (beanLoader == null) {
			// Assigned before the services are added, so the getAccountHelper calls below, which
			// may call back into this method, find it set instead of building another loader.
			beanLoader = new ContentLoader();
			// These three are wrapped in BookHttpTextLoadService, which adds session and publish
			// ids and retries once after re-login; all are given CACHE_FOLDER.
			beanLoader.addLoadService(LoadServices.wrapHttp2Cache(new BookHttpTextLoadService<BookListDetailDatas>(getAccountHelper(),
					Parsers.getBookListDetailParser()), Constant.CACHE_FOLDER, 2), BookListDetailDatas.class);
			beanLoader.addLoadService(LoadServices.wrapHttp2Cache(new BookHttpTextLoadService<BookstoreDetailDatas>(getAccountHelper(),
					Parsers.getBookDetailDatasParser()), Constant.CACHE_FOLDER, 2), BookstoreDetailDatas.class);
			beanLoader.addLoadService(LoadServices.wrapHttp2Cache(new BookHttpTextLoadService<BookInfor>(getAccountHelper(),
					Parsers.getBookInforParser()), Constant.CACHE_FOLDER, 2), BookInfor.class);
			beanLoader.addLoadService(LoadServices
					.newHttp2Cache(Parsers.getMagHandlerParser(), Constant.CACHE_FOLDER, 2), BookstoreMagHandler.class);
			beanLoader.addLoadService(LoadServices.newHttp2Cache(Parsers.getMagazineInforParser(), Constant.CACHE_FOLDER, 2),
					MagazineInfo.class);
			beanLoader.addLoadService(LoadServices.newHttp2Cache(Parsers.getBookstoreIndexActivityParser(), Constant.CACHE_FOLDER, 2),
					Bookstore.class);
			// The services from here down are built with newHttpNoCache and get no cache folder;
			// the later ones parse with Parsers.json for the registered class itself.
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.getAccountParser()), Account.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.getRecharegesParser()), Recharges.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.getDeductsParser()), Deducts.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.getCatalogParser()), Catalog.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.json(SearchRecommandDatas.class)), SearchRecommandDatas.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.json(SoftRecommendAndFocus.class)), SoftRecommendAndFocus.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.json(SubjectContextEntity.class)), SubjectContextEntity.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.json(BookLImitData.class)), BookLImitData.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.json(Book_Activity.class)), Book_Activity.class);
			beanLoader.addLoadService(LoadServices.newHttpNoCache(Parsers.json(BookShelfRecommends.class)), BookShelfRecommends.class);
		}
		return beanLoader;
	}

	public LoaderFactory getLoaderFactory() {
		return loaderFactory;
	}

	/** The bean loader, with the callbacks of the later version's screens. */
	public ContentLoader getContentLoader() {
		// The cast holds because getBeanLoader only ever creates a ContentLoader.
		return (ContentLoader) getBeanLoader();
	}

	public AccountHelper getAccountHelper() {
		if (helper == null) {
			helper = new UserSession(this, getBeanLoader());
		}
		return helper;
	}

	public UserSession getUserSession() {
		// The cast holds because getAccountHelper only ever creates a UserSession.
		return (UserSession) getAccountHelper();
	}

	public SyncHelper getSyncHelper() {
		if (syncHelper == null) {
			syncHelper = new SyncHelper(this, getAccountHelper());
		}
		return syncHelper;
	}

	public void setIndexDatas(BookstoreIndexDatas indexDatas) {
		this.indexDatas = indexDatas;
	}

	public BookstoreIndexDatas getIndexDatas() {
		return indexDatas;
	}

	public static List<String> getBookShelfCategory() {
		return bookShelfCategory;
	}

	public UpdateHelper getUpdateHelper() {
		if (updateHelper == null) {
			updateHelper = new UpdateHelper(this, getAccountHelper());
		}
		return updateHelper;
	}

	public static void setBookShelfCategory(List<String> bookShelfCategory) {
		// Replaces the list for every user of the static getter, not only this instance.
		IfengOpenApp.bookShelfCategory = bookShelfCategory;
	}

	public BookstoreDetailDatas getBookIndexDatas() {
		return bookIndexDatas;
	}

	public void setBookIndexDatas(BookstoreDetailDatas bookIndexDatas) {
		this.bookIndexDatas = bookIndexDatas;
	}

	/** The books the search page recommends, kept once loaded. */
	public SearchRecommandDatas getRecommendDatas() {
		return recommendDatas;
	}

	public void setRecommendDatas(SearchRecommandDatas recommendDatas) {
		this.recommendDatas = recommendDatas;
	}

	public SubjectContextEntity getSubjectContent() {
		return subjectContent;
	}

	/** Keeps the limit-free page's books last loaded. */
	public void cacheLimitData(BookLImitData limitData) {
		this.limitData = limitData;
	}

	public long getInitialTime() {
		return initialTime;
	}

	public long getTimespan() {
		// Adds the time since the last calculation before answering, so each call also saves the
		// total.
		calcTimeSpan();
		return timespan;
	}

	private void calcTimeSpan() {
		SharedPreferences sp = getSharedPreferences("app", Context.MODE_PRIVATE);
		// Example: startTime at 10,000 ms and now at 13,000 ms adds 3,000 to timespan; startTime
		// then becomes 13,000, so the next call counts only time after that.
		timespan += new Date().getTime() - startTime;
		sp.edit().putLong("timeSpan", timespan).commit();
		startTime = new Date().getTime();
	}

	@Override
	public void onClose() {
		if (helper != null) {
			helper.destroy();
			helper = null;
		}
		if (beanLoader != null) {
			beanLoader.destroy(false);
		}
		if (headCoverLoader != null) {
			headCoverLoader.destroy(false);
		}
		if (coverLoader != null) {
			coverLoader.destroy(false);
		}
		if (syncHelper != null) {
			// Only dropped, not destroyed; getSyncHelper builds a new one on next use.
			syncHelper = null;
		}
		// Cleared whether or not they existed, so the next getter call builds fresh ones.
		beanLoader = null;
		headCoverLoader = null;
		coverLoader = null;
		bookIndexDatas = null;
		indexDatas = null;
		recommendDatas = null;
		limitData = null;
		// Saves the usage time so the next onCreate can restore it into timespan.
		calcTimeSpan();
	}
}
