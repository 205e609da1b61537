package com.tortemex.openbook.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.openbook.activity.LoginRegisterActivity;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.entity.CurrentReadMessage;
import com.tortemex.openbook.util.AccountHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the chapters of an extracted epub (EpubDatas: each chapter a UTF-8 text file) in pages of the
 * screen's size, draws the current page onto the PageWidget and turns pages on a tap (left half back, right
 * half on). Offsets are byte offsets into a chapter's text, as EpubDatas counts its chapters' sizes. A VIP
 * chapter not paid for is not shown: the login and pay screens open for it instead.
 */
public class BookPageFactory {

	/** Told when the reading screen should close (the login screen, on its way to the VIP chapter's pay page). */
	public interface VipCallback {
		void onFinish();
	}

	private static final int MARGIN = 24;

	public Bookstore bookstore;
	/** The size of the whole book, the sum of its chapters' sizes. */
	public long allSize;

	private final int width, height;
	private final PageWidget pageWidget;
	private final Context context;
	private final VipCallback callback;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AccountHelper helper;
	private EpubVipId vipInfo;
	private Bitmap background;
	private Bitmap page;

	private String folder;
	private EpubDatas datas;
	private String title;
	private int chapterIndex;
	private String text = "";
	/** The char index where each page of the current chapter begins. */
	private final List<Integer> pageBegins = new ArrayList<Integer>();
	private int pageIndex;

	public BookPageFactory(int width, int height, PageWidget pageWidget, Context context, VipCallback callback) {
		this.width = width;
		this.height = height;
		this.pageWidget = pageWidget;
		this.context = context;
		this.callback = callback;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources()
				.getDisplayMetrics()));
		pageWidget.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getX() < v.getWidth() / 2) {
						prePage();
					} else {
						nextPage();
					}
				}
				return true;
			}
		});
	}

	public void setHelper(AccountHelper helper) {
		this.helper = helper;
	}

	public void setVipInfo(EpubVipId vipInfo) {
		this.vipInfo = vipInfo;
	}

	public void setBgBitmap(Bitmap bitmap) {
		background = bitmap;
	}

	public void openEpub(String folder, EpubDatas datas) {
		this.folder = folder;
		this.datas = datas;
		allSize = datas.getChaptersSize();
	}

	/** Shows the page of the chapter that holds the offset; a VIP chapter not paid for asks for pay over the chapter before. */
	public void init(int chapterIndex, int offset, String title) {
		this.title = title;
		if (locked(chapterIndex)) {
			show(chapterIndex - 1, Integer.MAX_VALUE);
		} else {
			show(chapterIndex, offset);
		}
	}

	/** Goes to the page of the chapter that holds the offset, unless the chapter is to be paid for. */
	public void jumpChapter(int chapterIndex, int offset) {
		if (!locked(chapterIndex)) {
			show(chapterIndex, offset);
		}
	}

	/**
	 * A VIP chapter not paid for opens the login screen, which hands it to its pay page; true then. The pay
	 * screens mark the chapters a purchase covers in the preferences "is_serializing" + the book's id.
	 */
	private boolean locked(int chapterIndex) {
		EpubVipId vip = datas.getVipAndId().get(datas.getCatalogItems().get(chapterIndex));
		if (vip == null || !vip.hasVip() || context.getSharedPreferences("is_serializing" + vipInfo.getBookId(), 0)
				.getBoolean(vip.getChapterId(), false)) {
			return false;
		}
		vip.setBookId(vipInfo.getBookId());
		LoginRegisterActivity.startForVipPay(context, vip, bookstore, new CurrentReadMessage(vipInfo.getBookId(),
				BookShelfItem.ShelfType.book, 0, chapterIndex), callback);
		return true;
	}

	private void show(int chapterIndex, int offset) {
		List<String> chapters = datas.getCatalogItems();
		this.chapterIndex = Math.max(0, Math.min(chapterIndex, chapters.size() - 1));
		try {
			File file = new File(folder, datas.getDatasMap().get(chapters.get(this.chapterIndex)));
			text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			text = "";
		}
		layout();
		int begin = charIndex(offset);
		pageIndex = 0;
		while (pageIndex + 1 < pageBegins.size() && pageBegins.get(pageIndex + 1) <= begin) {
			pageIndex++;
		}
		draw();
	}

	/** Shows the page at this offset of the whole book. */
	public void jumpGlobal(long globalOffset) {
		List<Long> offsets = datas.getChaptersOffset();
		int chapter = 0;
		while (chapter + 1 < offsets.size() && offsets.get(chapter + 1) <= globalOffset) {
			chapter++;
		}
		jumpChapter(chapter, (int) (globalOffset - offsets.get(chapter)));
	}

	public void nextPage() {
		if (pageIndex + 1 < pageBegins.size()) {
			pageIndex++;
			draw();
		} else if (chapterIndex + 1 < datas.getCatalogItems().size()) {
			jumpChapter(chapterIndex + 1, 0);
		}
	}

	public void prePage() {
		if (pageIndex > 0) {
			pageIndex--;
			draw();
		} else if (chapterIndex > 0) {
			jumpChapter(chapterIndex - 1, Integer.MAX_VALUE);
		}
	}

	public int getCurrentChapterIndex() {
		return chapterIndex;
	}

	/** The offset of the current page in its chapter. */
	public int getCurrentOffset() {
		return byteOffset(pageBegins.get(pageIndex));
	}

	public int getM_mbBufBegin() {
		return getCurrentOffset();
	}

	/** The offset of the current page in the whole book. */
	public int getGlobalOffset() {
		return (int) (datas.getChaptersOffset().get(chapterIndex) + getCurrentOffset());
	}

	/** The text size in sp. */
	public int getFontSize() {
		return Math.round(paint.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity);
	}

	/** Lays the chapter out again in this text size (sp), keeping the place. */
	public void setFontSize(int sp) {
		int offset = getCurrentOffset();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources()
				.getDisplayMetrics()));
		show(chapterIndex, offset);
	}

	public void changeBackground() {
		draw();
	}

	public void destroy() {
		pageWidget.setPage(null);
		if (page != null) {
			page.recycle();
			page = null;
		}
	}

	/** Splits the chapter's text into pages of as many lines as the screen holds. */
	private void layout() {
		pageBegins.clear();
		int lineWidth = width - 2 * MARGIN;
		int linesPerPage = Math.max(1, (int) ((height - 3 * MARGIN) / lineHeight()));
		int pos = 0, lines = 0;
		pageBegins.add(0);
		while (pos < text.length()) {
			if (lines == linesPerPage) {
				pageBegins.add(pos);
				lines = 0;
			}
			pos = lineEnd(pos, lineWidth);
			lines++;
		}
	}

	/** Where the line starting at pos ends: at the paragraph's end, or where the width is full. */
	private int lineEnd(int pos, int lineWidth) {
		int newline = text.indexOf('\n', pos);
		int paragraphEnd = newline < 0 ? text.length() : newline;
		int count = paint.breakText(text, pos, paragraphEnd, true, lineWidth, null);
		int end = pos + Math.max(1, count);
		return end >= paragraphEnd && newline >= 0 ? newline + 1 : Math.min(end, text.length());
	}

	private float lineHeight() {
		return paint.getFontSpacing();
	}

	private void draw() {
		if (page == null) {
			page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(page);
		// no background picture (the night setting gives none) is a dark page
		boolean dark = background == null || background.isRecycled();
		if (dark) {
			canvas.drawColor(Color.BLACK);
		} else {
			canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
		}
		paint.setColor(dark ? Color.LTGRAY : Color.BLACK);
		int begin = pageBegins.get(pageIndex);
		int end = pageIndex + 1 < pageBegins.size() ? pageBegins.get(pageIndex + 1) : text.length();
		float y = MARGIN + lineHeight();
		for (int pos = begin; pos < end; ) {
			int next = Math.min(lineEnd(pos, width - 2 * MARGIN), end);
			canvas.drawText(text.substring(pos, next).replace("\n", ""), MARGIN, y, paint);
			y += lineHeight();
			pos = next;
		}
		float size = paint.getTextSize();
		paint.setTextSize(size * 0.7f);
		if (title != null) {
			canvas.drawText(title, MARGIN, height - MARGIN / 2f, paint);
		}
		String percent = allSize == 0 ? "" : (getGlobalOffset() * 100 / allSize) + "%";
		canvas.drawText(percent, width - MARGIN - paint.measureText(percent), height - MARGIN / 2f, paint);
		paint.setTextSize(size);
		pageWidget.setPage(page);
	}

	private int charIndex(int byteOffset) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		return new String(bytes, 0, Math.max(0, Math.min(byteOffset, bytes.length)), StandardCharsets.UTF_8).length();
	}

	private int byteOffset(int charIndex) {
		return text.substring(0, charIndex).getBytes(StandardCharsets.UTF_8).length;
	}
}
