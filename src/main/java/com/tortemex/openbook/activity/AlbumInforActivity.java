/*
 * Detail screen for a photo album (picture news) that reuses the magazine detail screen but
 * replaces its title, header button and story list. start logs a statistics record and opens the
 * screen with the album id in an extra. initHeaderView looks the album up on the bookshelf and
 * sets item. If the album is already local, the download button opens the reader; otherwise the
 * button starts DownLoadService and a DownloadHelper is bound to it. initFocusStoryList builds one
 * row per article, and each row follows the same read-or-download choice.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookstoreAdapter;
import com.tortemex.openbook.entity.ArticalItem;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.service.DownLoadService;
import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.DownloadHelper;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

import java.util.List;

/**
 * 图片新闻的详情
 * 
 */
public class AlbumInforActivity extends MagazineInforActivity implements LoadListener {
	
	/**
	 * Logs a "DDC" statistics record of type photo with the id before launching, then passes the
	 * id under the com.tortemex.openbook.magazinealbumid extra.
	 */
	public static void start(Context me, String id) {
		Statistics.addRecord("DDC", "[type=photo,id=" + id + "]");
		Intent intent = new Intent(me, AlbumInforActivity.class);
		intent.putExtra("com.tortemex.openbook.magazinealbumid", id);
		me.startActivity(intent);
	}
	
	/**
	 * Overridden with no body, so none of the inherited title setup runs for albums.
	 */
	@Override
	public void initTitleView() {
	}
	
	@Override
	protected void initFocusStoryList() {
		List<ArticalItem> articalList = magazineInfor.articalList;
		LinearLayout layout = (LinearLayout) findViewById(R.id.detail_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (articalList != null && articalList.size() > 0) {
			int num = 0;
			for (final ArticalItem artical : articalList) {
				final RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.item_album_focus_story, null);
				// 最后一项不显示分隔线
				LinearLayout lineView = (LinearLayout) view.findViewById(R.id.line);
				// num counts the rows built so far and equals articalList.size() only on the last
				// article; with 3 articles, only the third row hides its separator.
				num++;
				if (num >= articalList.size()) {
					lineView.setVisibility(View.GONE);
				}
				//下载按钮
				view.setClickable(true);
				// item is the album's bookshelf entry set in initHeaderView. When it is local,
				// touching a row opens the reader; otherwise a click downloads the whole album,
				// not the single article.
				if (item != null && item.isLocale()) {
					view.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
				} else {
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							DownLoadService.start(me,
									magazineId,
									BookShelfItem.ShelfType.album.toString(),
									magazineInfor.getImg(),
									magazineInfor.getCaption());
						}
					});
					// When a download broadcast arrives, looks the album up on the shelf again and
					// switches this row to reading; the click listener set above stays attached.
					helper.addCallBack(new DownloadHelper.CallBack() {
						@Override
						public void onReceive(Context context, Intent intent) {
							item = util.getBookItems().findItemById(BookShelfItem.ShelfType.album, magazineId);
							if (item != null) {
								view.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
							}
						}
					});
				}
				ImageView cover = (ImageView) view.findViewById(R.id.album_cover);
				thumbnailLoader.startLoading(new LoadContext(artical.img, cover));
				TextView caption = (TextView) view.findViewById(R.id.caption);
				// Rows without a title hide the caption view instead of showing empty text.
				if (artical != null && artical.title != null && artical.title.length() > 0) {
					caption.setText(artical.title);
				} else {
					caption.setVisibility(View.GONE);
				}
				TextView introduce = (TextView) view.findViewById(R.id.introduce);
				introduce.setText(artical.content);
				
				layout.addView(view);
			}
		}
		// Albums have no "other" section, so these inherited views are hidden even when the
		// article list is empty.
		other_layout.setVisibility(View.GONE);
		other_title.setVisibility(View.GONE);
	}
	
	/**
	 * Runs the inherited header setup first, then sets item from the bookshelf; the rows in
	 * initFocusStoryList check the same field.
	 */
	@Override
	public void initHeaderView() {
		super.initHeaderView();
		Button downButton = (Button) findViewById(R.id.download_btn);
		item = util.getBookItems().findItemById(BookShelfItem.ShelfType.album, magazineId);
		if (item != null && item.isLocale()) {
			downButton.setBackgroundResource(R.drawable.has_done);
			downButton.setClickable(true);
			downButton.setOnTouchListener(new BookstoreAdapter.ReadClickHandler(item));
		} else {
			downButton.setBackgroundResource(R.drawable.button_download);
			downButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DownLoadService.start(me,
							magazineId,
							BookShelfItem.ShelfType.album.toString(),
							magazineInfor.getImg(),
							magazineInfor.getCaption());
				}
			});
			// Binds the button to this album's download through a DownloadHelper created only for
			// this case.
			DownloadHelper helper = new DownloadHelper(this);
			helper.setNotifier(downButton, BookShelfItem.ShelfType.album, magazineId);
		}
	}
}
