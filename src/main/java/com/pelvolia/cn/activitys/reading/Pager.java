/*
 * Draws one page of text lines onto a Canvas and turns touches into (line, character) positions
 * for a text-selection mode and for tapping saved notes. draw() paints the background, then the
 * selection highlight and note underlines, then the text, then the percent and title, so
 * highlights sit under the glyphs. Touches go to focusTarget, which sets mTarget; onTouchEvent
 * then moves the chosen cursor on ACTION_MOVE. changeToSelectionMod seeds the selection before
 * that. Note positions come from byte offsets measured with String.getBytes() over mTexts, so
 * setBookNote must run after the page lines are in place.
 */
package com.pelvolia.cn.activitys.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.pelvolia.book.beans.BookNote;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.view.BookPageFactory;
import com.pelvolia.book.view.PageWidget;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.reading.PagerTouchListener.TouchArea;

import java.util.ArrayList;

public class Pager {
	private static final int TARGET_START_CURSOR = 1;

	private static final int TARGET_END_CURSOR = 2;

	/**
	 * Lines of this page; index i holds line number i + 1, which every method here uses as
	 * 1-based.
	 */
	private ArrayList<String> mTexts;

	//一行所占的宽度
	private float mLineWidth;

	int mTouchR = 20;
	/**
	 * Last touch point in view coordinates; each touch handler overwrites it.
	 */
	float mTouchX = 300, mTouchY = 300;
	int lineno = 0;

	private String TAG = Pager.class.getSimpleName();

	private Context mContext;

	private BookPageFactory.Config mConfig;

	private PagerTouchListener mPagerTouchListener;

	/**
	 * 1-based line of the most recent touch on text. isTouchNote reads it with
	 * mCurrentLocationInLine instead of taking the position as arguments.
	 */
	private int mCurrentLineNo = 1;

	/**
	 * Selection endpoints. The start may lie after the end; every consumer checks both orders. The
	 * positions are 1-based character indexes as returned by getLocationInLine. The initial start
	 * position of 0 makes drawSelectLine pass -1, so nothing is highlighted until
	 * changeToSelectionMod sets it to 1.
	 */
	private int mSelectStartLineNo = 1;
	private int mSelectEndLineNo = 2;
	private int mSelectStartPositionInLine;
	private int mSelectEndPositionInLine = 2;
	private Paint mSelectLinePaint = new Paint();
	private Paint mSelectBackgroundPaint = new Paint();

	private int mPercent;

	private String mTitle;

	private Paint.FontMetrics mMetrics;

	public boolean isJustInSelection = true;

	/**
	 * Set by focusTarget and isTouchNote. onTouchEvent moves a cursor only when this is
	 * startCursor or endCursor.
	 */
	private TouchArea mTarget = TouchArea.other;

	private ArrayList<BookNote> mBookNote = new ArrayList<BookNote>();
	private Paint mCursorPaint;
	private int mCurrentLocationInLine;

	/**
	 * initSelectPaint reads mContext and mConfig, so it has to run after both are assigned. The
	 * list is cloned shallowly, so later changes to the caller's list do not reach this page.
	 */
	public Pager(Context context, ArrayList<String> content, int percent, BookPageFactory.Config config) {
		mContext = context;
		this.mTexts = (ArrayList<String>) content.clone();

		this.mConfig = config;
		this.mPercent = percent;
		mMetrics = config.mTextPaint.getFontMetrics();
		mTitle = config.title;
		initSelectPaint();

	}

	/**
	 * Turns a byte count into a character count by decoding the first offset bytes in the default
	 * charset. In UTF-8, "ab中" with offset 5 decodes all three characters and gives 3. The offset
	 * must not exceed the line's byte length; getPositionFromOffset guarantees that.
	 */
	private int byteOffset2posInline(int offset, String line) {
		byte[] bytes = line.getBytes();
		return new String(bytes, 0, offset).length();
	}

	/**
	 * Uses the bitmap only while it is set and not recycled; otherwise the page is filled with the
	 * plain color.
	 */
	private void drawBackground(Canvas canvas) {
		DebugUtils.dlog(TAG, "the config background = " + mConfig.mBackground);
		if (mConfig.mBackground != null && !mConfig.mBackground.isRecycled()) {
			canvas.drawBitmap(mConfig.mBackground, 0, 0, mConfig.mTextPaint);
		} else {
			canvas.drawColor(mConfig.mBackgroundColor);
		}
	}

	/**
	 * Each baseline sits at the bottom of its line box minus half the spare gap. With marginHeight
	 * 40, mLineHeight 60 and text size 40, the start value is 30 and the first baseline is 90.
	 * That is inside the box 40..100, whose bottom getCursorPosition reports as 100.
	 */
	private void drawContent(Canvas canvas) {

		float height = mConfig.marginHeight + (-(mConfig.mLineHeight - mConfig.mTextPaint.getTextSize()) / 2);
		int lineNo = 0;
		for (String content : mTexts) {
			height += mConfig.mLineHeight;
			canvas.drawText(content, mConfig.marginWidth, height, mConfig.mTextPaint);
			if (DebugUtils.isDebug) {
				canvas.drawLine(mConfig.marginWidth, height, mConfig.mWidth - mConfig.marginWidth, height, mConfig.mTextPaint);
			}
			lineNo++;
		}
	}

	/**
	 * The bar runs from the baseline up one text height, and a knob is drawn at its top.
	 */
	private void drawCursor(Canvas canvas, int line, int position) {
		PointF point = getCursorPosition(line, position);
		float height = mConfig.mTextPaint.getTextSize();
		float offset = ((mConfig.mLineHeight - mConfig.mTextPaint.getTextSize()) / 2);
		canvas.drawLine(point.x, point.y - offset, point.x, point.y - height - offset, mCursorPaint);
		canvas.drawCircle(point.x, point.y - height - offset, mContext.getResources().getDimension(R.dimen.px10), mCursorPaint);
	}

	/**
	 * The handle bitmap is decoded and scaled on every draw to half the text size. Its top is
	 * placed half its height above the baseline, so it is centred on the baseline.
	 */
	private void drawNoteInputHandle(Canvas canvas, int line, int position) {
		PointF point = getCursorPosition(line, position);

		int height = (int) (mConfig.mTextPaint.getTextSize() / 2);

		Bitmap resizeImage = resizeImage(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.note_input_handle), height);

		float offset = ((mConfig.mLineHeight - mConfig.mTextPaint.getTextSize()) / 2);
		canvas.drawBitmap(resizeImage, point.x, point.y - height / 2 - offset, null);
		if (DebugUtils.isDebug) {
			canvas.drawCircle(point.x, point.y, 10, mConfig.mTextPaint);
		}

	}

	private void drawSelectLine(Canvas canvas) {

		// The offset puts the highlight mid-glyph: baseline minus half the text size. Together
		// with a stroke width equal to the text size, the band covers the glyphs.
		float offset = (-mConfig.mTextPaint.getTextSize() / 2) + (-(mConfig.mLineHeight - mConfig.mTextPaint.getTextSize()) / 2);

		// The start position is reduced by 1 so the band begins at the left edge of the 1-based
		// start character.
		lineSelectText(canvas, new Position(mSelectStartLineNo, mSelectStartPositionInLine - 1), new Position(mSelectEndLineNo, mSelectEndPositionInLine), offset,
				mSelectBackgroundPaint, true);
		// Note underlines sit on the baseline, drawn with the thinner line paint and a note handle
		// instead of cursors.
		float noteoffset = (-(mConfig.mLineHeight - mConfig.mTextPaint.getTextSize()) / 2);

		for (BookNote bookNote : mBookNote) {
			lineSelectText(canvas, bookNote.pagerNote.start, bookNote.pagerNote.end, noteoffset, mSelectLinePaint, false);
		}
	}

	/**
	 * The percent is right-aligned at the bottom with the px50 inset; the title is drawn at the
	 * top left.
	 */
	private void drawTopBottom(Canvas canvas) {
		float dimension = mContext.getResources().getDimension(R.dimen.px50);
		String preText = mPercent + "%";
		float textWidth = mConfig.mTitlePaint.measureText(preText);
		canvas.drawText(preText, mConfig.mWidth - textWidth - dimension, mConfig.mHeight - dimension, mConfig.mTitlePaint);
		canvas.drawText(mTitle, mContext.getResources().getDimension(R.dimen.px65), mContext.getResources().getDimension(R.dimen.px105), mConfig.mTitlePaint);
	}

	/**
	 * x is the margin plus the width of the first pos characters of the line. y is the bottom of
	 * line box "line": marginHeight + mLineHeight * line.
	 */
	private PointF getCursorPosition(int line, int pos) {
		PointF pointF = new PointF();
		pointF.x = mConfig.marginWidth + getOffset(line, pos);
		pointF.y = mConfig.marginHeight + mConfig.mLineHeight * line;
		return pointF;
	}

	/**
	 * Returns the 1-based index of the character under x. Trace for "abcd" at 10px per char and x
	 * = 25: mid 2 measures 20, so start becomes 2; mid 3 measures 30 and mid - start == 1, so it
	 * returns 3 ('c'). An x exactly on a boundary returns the character to its left. Negative x or
	 * an empty line gives 1, and x past the text gives the last index.
	 */
	private int getLocationInLine(String string, float x) {
		Log.e(TAG, "getLocationInLine (" + string + "------x" + x + "-----" + string.length());
		if (x < 0 || string.length() == 0) {
			return 1;
		}

		if (x > mConfig.mTextPaint.measureText(string)) {
			return string.length();
		}

		if (x < mConfig.mTextPaint.measureText(string.substring(0, 1))) {
			return 1;
		}

		int start = 0;
		int end = string.length();

		while (start < end) {
			Log.e(TAG, "start -- end : " + start + " -- " + end);
			int mid = (end + start) / 2;
			Log.e(TAG, "mid =" + mid);
			float temp = mConfig.mTextPaint.measureText(string.substring(0, mid));
			Log.e(TAG, "length =" + temp);
			if (x < temp) {
				if (mid - start == 1)
					return mid;
				end = mid;
			} else if (x > temp) {
				if (end - mid == 1)
					return end;
				start = mid;

			} else {
				return mid;
			}
		}
		return -1;
	}

	/**
	 * A position of -1 maps to the left margin. Otherwise startPosition must not exceed the line
	 * length, or substring throws.
	 */
	private float getOffset(int lineNo, int startPosition) {
		float offset = 0;
		if (startPosition == -1) {
			return 0;
		}
		String selectText = mTexts.get(lineNo - 1).substring(0, startPosition);
		offset = mConfig.mTextPaint.measureText(selectText);
		return offset;
	}

	private int getSelectionByteOffset() {
		int offset = 0;
		// True when the end comes before the start, or at the same place. The offset is then taken
		// from the end endpoint, so it always names the earlier one.
		if (mSelectStartLineNo >= mSelectEndLineNo && (mSelectStartLineNo != mSelectEndLineNo || mSelectStartPositionInLine >= mSelectEndPositionInLine)) {
			int i = 0;
			// Sums the byte lengths of all whole lines above the endpoint, then adds the bytes of
			// the pos - 1 characters before it. For lines "ab","cde" and endpoint (2,2): 2 + 1 =
			// 3. The charset must match the one getPositionFromOffset uses for note offsets.
			for (i = 0; i < mSelectEndLineNo - 1; i++) {
				offset += mTexts.get(i).getBytes().length;
			}

			String substring = mTexts.get(i).substring(0, mSelectEndPositionInLine - 1);
			offset += substring.getBytes().length;
		} else {
			int i = 0;
			for (i = 0; i < mSelectStartLineNo - 1; i++) {
				offset += mTexts.get(i).getBytes().length;
			}

			String substring = mTexts.get(i).substring(0, mSelectStartPositionInLine - 1);
			offset += substring.getBytes().length;
		}
		DebugUtils.dlog(TAG, "the offset of selection = " + offset);
		return offset;
	}

	/**
	 * Returns the inclusive text between two 1-based positions given in either order. Middle lines
	 * are appended whole and no separator is added between lines. For "abcdef", (L,2) to (L,4)
	 * gives substring(1,4), which is "bcd".
	 */
	private String getSelectionText(Position start, Position end) {
		StringBuffer buffer = new StringBuffer();

		if (start.lineNo != end.lineNo) {

			if (start.lineNo < end.lineNo) {
				buffer.append(mTexts.get(start.lineNo - 1).substring(start.posInLine - 1));
				for (int i = start.lineNo + 1; i < end.lineNo; i++) {
					buffer.append(mTexts.get(i - 1));
				}
				buffer.append(mTexts.get(end.lineNo - 1).substring(0, end.posInLine));
			} else {
				buffer.append(mTexts.get(end.lineNo - 1).substring(end.posInLine - 1));
				for (int i = end.lineNo + 1; i < start.lineNo; i++) {
					buffer.append(mTexts.get(i - 1));
				}
				buffer.append(mTexts.get(start.lineNo - 1).substring(0, start.posInLine));
			}

		} else {
			if (start.posInLine < end.posInLine) {
				buffer.append(mTexts.get(end.lineNo - 1).substring(start.posInLine - 1, end.posInLine));
			} else {
				buffer.append(mTexts.get(end.lineNo - 1).substring(end.posInLine - 1, start.posInLine));
			}
		}

		DebugUtils.dlog(TAG, "the select content = " + buffer);

		return buffer.toString();
	}

	private void initSelectPaint() {
		mSelectLinePaint.setColor(0xFF74B24D);
		mSelectLinePaint.setStrokeWidth(mContext.getResources().getDimensionPixelSize(R.dimen.px6));

		mSelectBackgroundPaint.setColor(0xFFC7E0B8);
		// The stroke equals the text size so the mid-glyph highlight line covers the full glyph
		// height.
		mSelectBackgroundPaint.setStrokeWidth(mConfig.mTextPaint.getTextSize());
		mCursorPaint = new Paint();
		mCursorPaint.setColor(mContext.getResources().getColor(R.color.style_white5));
		mCursorPaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.px5));
	}

	/**
	 * Tests whether the last touch falls inside the note's stored range, in either order, with the
	 * endpoint columns compared inclusively. Lines strictly between the endpoints count fully. On
	 * a hit it reports the note text, the top y of the touched line and the note id.
	 */
	private boolean isTouchNote(Note note, long id) {
		boolean focus = false;
		if (note.start.lineNo == note.end.lineNo) {
			if (note.start.posInLine < note.end.posInLine) {
				if (mCurrentLineNo == note.start.lineNo) {
					if (mCurrentLocationInLine <= note.end.posInLine && mCurrentLocationInLine >= note.start.posInLine) {
						focus = true;
					}
				}
			} else {
				if (mCurrentLineNo == note.start.lineNo) {
					if (mCurrentLocationInLine >= note.end.posInLine && mCurrentLocationInLine <= note.start.posInLine) {
						focus = true;
					}
				}
			}
		} else {
			if (note.start.lineNo < note.end.lineNo) {
				if (mCurrentLineNo < note.end.lineNo && mCurrentLineNo > note.start.lineNo) {
					focus = true;
				}

				if (mCurrentLineNo == note.start.lineNo) {
					if (mCurrentLocationInLine >= note.start.posInLine) {
						focus = true;
					}
				} else if (mCurrentLineNo == note.end.lineNo) {
					if (mCurrentLocationInLine <= note.end.posInLine) {
						focus = true;
					}
				}

			} else {
				if (mCurrentLineNo < note.start.lineNo && mCurrentLineNo > note.end.lineNo) {
					focus = true;
				}

				if (mCurrentLineNo == note.start.lineNo) {
					if (mCurrentLocationInLine <= note.start.posInLine) {
						focus = true;
					}
				} else if (mCurrentLineNo == note.end.lineNo) {
					if (mCurrentLocationInLine >= note.end.posInLine) {
						focus = true;
					}
				}
			}
		}
		if (focus) {
			mTarget = TouchArea.selectionText;
			if (mPagerTouchListener != null) {
				// Note starts hold the count of characters before the note, while getSelectionText
				// wants the 1-based first character, hence + 1. A note at byte 2 of "abcdef" with
				// length 2 yields start 2 and end 4, which reads "cd".
				mPagerTouchListener
						.onTouchSelection(getSelectionText(new Position(note.start.lineNo, note.start.posInLine + 1), note.end), mConfig.marginHeight + mConfig.mLineHeight * (mCurrentLineNo - 1), id);
			}
		}
		return focus;
	}

	/**
	 * The hit box lies to the right of (left, bottom): it is as tall as the line gap and 1.5 times
	 * as wide. With mLineHeight 60 and text size 40 the box is 30 wide and 20 tall.
	 */
	private boolean isTouchNoteHandle(float x, float y, float left, float bottom) { // 当前触摸点是否触摸笔记输入框
		float height = mConfig.mLineHeight - mConfig.mTextPaint.getTextSize();
		RectF rectF = new RectF(left, bottom - height, left + (height * 1.5f), bottom);
		return rectF.contains(x, y);
	}

	/**
	 * Draws a range as horizontal segments at offset from each line's bottom. A multi-line range
	 * runs the first line to its text end, the last line from the margin, and full middle lines.
	 * isleft records forward order. In reverse order the start column is shifted +1 and the end
	 * column -1 so both endpoint characters are covered. Either column being -1 draws nothing.
	 */
	private void lineSelectText(Canvas canvas, Position mstart, Position mend, float offset, Paint paint, boolean left) {
		boolean isleft = true;
		int start = mstart.lineNo;
		int end = mend.lineNo;

		if (mstart.posInLine == -1 || mend.posInLine == -1) {
			return;
		}

		if (end == start) {
			if (mstart.posInLine < mend.posInLine) {
				isleft = true;
			} else {
				isleft = false;
			}

			PointF pstart = getCursorPosition(start, mstart.posInLine - (isleft ? 0 : -1));
			PointF pEnd = getCursorPosition(end, mend.posInLine - (isleft ? 0 : 1));
			canvas.drawLine(pstart.x, pstart.y + offset, pEnd.x, pEnd.y + offset, paint);
		} else if (end > start) {
			isleft = true;

			PointF pstart = getCursorPosition(start, mstart.posInLine - (isleft ? 0 : 0));
			PointF pEnd = getCursorPosition(end, mend.posInLine - (isleft ? 0 : 1));
			PointF startend = getCursorPosition(start, mTexts.get(start - 1).length());
			PointF endstart = getCursorPosition(end, 0);
			canvas.drawLine(pstart.x, pstart.y + offset, startend.x, startend.y + offset, paint);
			canvas.drawLine(endstart.x, endstart.y + offset, pEnd.x, pEnd.y + offset, paint);
			for (int i = start + 1; i < end; i++) {
				PointF sto = getCursorPosition(i, 0);
				PointF eto = getCursorPosition(i, mTexts.get(i - 1).length());
				canvas.drawLine(sto.x, sto.y + offset, eto.x, eto.y + offset, paint);
			}

		} else {
			isleft = false;

			PointF pstart = getCursorPosition(start, mstart.posInLine - (isleft ? 0 : -1));
			PointF pEnd = getCursorPosition(end, mend.posInLine - (isleft ? 0 : 1));
			PointF startend = getCursorPosition(start, 0);
			PointF endstart = getCursorPosition(end, mTexts.get(end - 1).length());
			canvas.drawLine(pstart.x, pstart.y + offset, startend.x, startend.y + offset, paint);
			canvas.drawLine(endstart.x, endstart.y + offset, pEnd.x, pEnd.y + offset, paint);
			for (int i = end + 1; i < start; i++) {
				PointF sto = getCursorPosition(i, 0);
				PointF eto = getCursorPosition(i, mTexts.get(i - 1).length());
				canvas.drawLine(sto.x, sto.y + offset, eto.x, eto.y + offset, paint);
			}

		}
		// Selections get a cursor at each end. A note gets a single input handle at its later
		// endpoint.
		if (left) {
			drawCursor(canvas, mstart.lineNo, mstart.posInLine + 1 - (isleft ? 1 : 0));
			drawCursor(canvas, mend.lineNo, mend.posInLine - (isleft ? 0 : 1));
		} else {
			drawNoteInputHandle(canvas, (isleft ? mend.lineNo : mstart.lineNo), (isleft ? mend.posInLine : mstart.posInLine) - (isleft ? 0 : 1));
		}
	}

	/**
	 * Scales uniformly so the height becomes h; both factors come from the height to keep the
	 * aspect ratio. A 40x80 bitmap with h = 20 scales by 0.25 to 10x20.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newHeight = h;
		float scaleX = newHeight / (float) height;
		float scaleY = newHeight / (float) height;
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		// 创建新的bitamp对象
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Cuts the string into pieces that fit mLineWidth, trimming each one. It stops when breakText
	 * returns 0, either because the rest is empty or because not even one character fits.
	 */
	private ArrayList<String> spliteLine(String line) {
		ArrayList<String> lines = new ArrayList<String>();
		int num = mConfig.mTextPaint.breakText(line, true, mLineWidth, null);
		while (num > 0) {
			lines.add(line.substring(0, num).trim());
			line = line.substring(num);
			num = mConfig.mTextPaint.breakText(line, true, mLineWidth, null);
		}
		return lines;
	}

	/**
	 * A press on text selects the whole touched line, from position 1 to its length. For the line
	 * "hello" the listener receives "hello" and the byte size of the lines above it. A press off
	 * the text only redraws.
	 */
	public void changeToSelectionMod(View v, MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();

		Position textPosition = getPositionInText(mTexts, mTouchX - mConfig.marginWidth, mTouchY - mConfig.marginHeight);
		DebugUtils.dlog(TAG, "touch position = " + textPosition);

		if (textPosition.lineNo == -1 || textPosition.posInLine == -1) {
			v.postInvalidate();
			return;
		}
		mCurrentLineNo = textPosition.lineNo;
		mCurrentLocationInLine = textPosition.posInLine;

		mSelectStartLineNo = mSelectEndLineNo = mCurrentLineNo;
		mSelectStartPositionInLine = 1;
		mSelectEndPositionInLine = mTexts.get(mSelectEndLineNo - 1).length();
		DebugUtils.dlog(TAG, "changeToSelectionMod mPagerTouchListener = " + mPagerTouchListener);
		if (mPagerTouchListener != null) {
			mPagerTouchListener.onTouch(TouchArea.startCursor);
			mPagerTouchListener.onTouchCursor(mTouchX, mTouchY, mConfig.mWidth, mConfig.mHeight,
					getSelectionText(new Position(mSelectStartLineNo, mSelectStartPositionInLine), new Position(mSelectEndLineNo, mSelectEndPositionInLine)),
					getSelectionByteOffset());
		}
		v.postInvalidate();
	}

	public void draw(Canvas canvas) {
		canvas.save();
		drawBackground(canvas);
		drawSelectLine(canvas);
		// Text is drawn after the highlights so the glyphs stay visible on the band.
		drawContent(canvas);

		drawTopBottom(canvas);
		canvas.restore();
		if (DebugUtils.isDebug) {
			canvas.drawLine(mConfig.marginWidth, mConfig.marginHeight, mConfig.mWidth - mConfig.marginWidth, mConfig.marginHeight, mConfig.mTextPaint);
			canvas.drawLine(2, 0, 2, mConfig.mHeight, new Paint());
		}
	}

	/**
	 * Outside selection mode, each note is tried in order, first its handle (only on the note's
	 * end line) and then its body; the first hit returns true. With no hit it reports "other" and
	 * returns false. In selection mode it picks a cursor within one line and one character of an
	 * endpoint, and always returns true.
	 */
	public boolean focusTarget(PageWidget pageWidget, MotionEvent event) {
		mTouchX = event.getX();
		mTouchY = event.getY();

		Position textPosition = getPositionInText(mTexts, mTouchX - mConfig.marginWidth, mTouchY - mConfig.marginHeight);
		DebugUtils.dlog(TAG, "touch position = " + textPosition);
		if (textPosition.lineNo == -1 || textPosition.posInLine == -1) {
			pageWidget.postInvalidate();
			return false;
		}
		mCurrentLineNo = textPosition.lineNo;
		mCurrentLocationInLine = textPosition.posInLine;

		mTarget = TouchArea.other;

		if (pageWidget.getmMode() != PageWidget.MODE_SELECTION) { // 点击非选择状态

			for (int i = 0; i < mBookNote.size(); i++) {

				Pager.Note pagerNote = mBookNote.get(i).pagerNote;
				if (mCurrentLineNo == pagerNote.end.lineNo) {
					PointF endPoint = getCursorPosition(pagerNote.end.lineNo, pagerNote.end.posInLine);
					if (isTouchNoteHandle(mTouchX, mTouchY, endPoint.x, endPoint.y)) {
						mTarget = TouchArea.noteHandle;
						if (mPagerTouchListener != null) {
							mPagerTouchListener.onTouchNoteHandle(mTarget, mConfig.marginHeight + mConfig.mLineHeight * (mCurrentLineNo - 1),
									mBookNote.get(i).getId());
						}
						return true;
					}
				}

				if (isTouchNote(pagerNote, mBookNote.get(i).getId())) {
					return true;
				}
			}

			if (mPagerTouchListener != null) {
				mPagerTouchListener.onTouch(mTarget);
			}
			return false;
		}

		if (mCurrentLineNo <= mSelectStartLineNo + 1 && mCurrentLineNo >= mSelectStartLineNo - 1 && mCurrentLocationInLine <= mSelectStartPositionInLine + 1
				&& mCurrentLocationInLine >= mSelectStartPositionInLine - 1) {
			mTarget = TouchArea.startCursor;
		}

		// This check runs after the start check, so the end cursor wins when both endpoints are
		// within reach.
		if (mCurrentLineNo <= mSelectEndLineNo + 1 && mCurrentLineNo >= mSelectEndLineNo - 1 && mCurrentLocationInLine <= mSelectEndPositionInLine + 1
				&& mCurrentLocationInLine >= mSelectEndPositionInLine - 1) {
			mTarget = TouchArea.endCursor;
		}

		DebugUtils.dlog(TAG, "mTarget = " + mTarget);

		if (mPagerTouchListener != null) {
			mPagerTouchListener.onTouch(mTarget);
		}

		return true;
	}

	public BookPageFactory.Config getConfig() {
		return this.mConfig;
	}

	/**
	 * y is measured from the top margin. With mLineHeight 60, y = 61 gives ceil(1.02) = 2, and y =
	 * 0 gives 0, which falls outside 1..count and returns -1.
	 */
	public int getLineNo(int count, float y) {
		int lineno = (int) Math.ceil(y / mConfig.mLineHeight);
		if (lineno < 1 || lineno > count) {
			return -1;
		}
		return lineno;
	}

	public ArrayList<String> getmContent() {
		return mTexts;
	}

	public Paint getmPaint() {
		return mConfig.mTextPaint;
	}

	/**
	 * Only selection mode consumes the event. Touches off the text still return true after a
	 * redraw. ACTION_MOVE drags whichever cursor focusTarget chose; other actions only redraw.
	 */
	public boolean onTouchEvent(PageWidget pageWidget, MotionEvent event) {
		if (pageWidget.getmMode() == PageWidget.MODE_NOMAL) {
			return false;
		}

		if (pageWidget.getmMode() == PageWidget.MODE_SELECTION) {
			DebugUtils.dlog(TAG, "onTouch");
			mTouchX = event.getX();
			mTouchY = event.getY();

			Position textPosition = getPositionInText(mTexts, mTouchX - mConfig.marginWidth, mTouchY - mConfig.marginHeight);
			DebugUtils.dlog(TAG, "touch position = " + textPosition);
			if (textPosition.lineNo == -1 || textPosition.posInLine == -1) {
				pageWidget.postInvalidate();
				return true;
			}

			mCurrentLineNo = textPosition.lineNo;
			mCurrentLocationInLine = textPosition.posInLine;

			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (mTarget == TouchArea.startCursor) {
					mSelectStartLineNo = mCurrentLineNo;
					mSelectStartPositionInLine = mCurrentLocationInLine;
					if (mPagerTouchListener != null) {
						int start = mSelectStartPositionInLine;
						// When the start precedes the end, the reported x steps back one character
						// to the start character's left edge. The y moved up one line height is
						// the top of that line box.
						if (mSelectStartLineNo < mSelectEndLineNo || (mSelectStartLineNo == mSelectEndLineNo && mSelectStartPositionInLine < mSelectEndPositionInLine)) {
							start--;
						}
						PointF point = getCursorPosition(mSelectStartLineNo, start);
						mPagerTouchListener.onTouchCursor(point.x, point.y - mConfig.mLineHeight, mConfig.mWidth, mConfig.mHeight,
								getSelectionText(new Position(mSelectStartLineNo, mSelectStartPositionInLine), new Position(mSelectEndLineNo, mSelectEndPositionInLine)),
								getSelectionByteOffset());
					}
				} else if (mTarget == TouchArea.endCursor) {
					mSelectEndLineNo = mCurrentLineNo;
					mSelectEndPositionInLine = mCurrentLocationInLine;
					if (mPagerTouchListener != null) {
						int end = mSelectEndPositionInLine;
						// Mirrors the start case: the x steps back one character when the end is
						// the earlier endpoint.
						if (mSelectStartLineNo >= mSelectEndLineNo && (mSelectStartLineNo != mSelectEndLineNo || mSelectStartPositionInLine >= mSelectEndPositionInLine)) {
							end--;
						}
						PointF point = getCursorPosition(mSelectEndLineNo, end);
						mPagerTouchListener.onTouchCursor(point.x, point.y - mConfig.mLineHeight, mConfig.mWidth, mConfig.mHeight,
								getSelectionText(new Position(mSelectStartLineNo, mSelectStartPositionInLine), new Position(mSelectEndLineNo, mSelectEndPositionInLine)),
								getSelectionByteOffset());
					}
				}
			}
			break;
			case MotionEvent.ACTION_UP: {
				break;
			}
			}
			pageWidget.postInvalidate();
			DebugUtils.dlog(TAG, "selection other area");
			return true;
		}
		return false;

	}

	/**
	 * Keeps the caller's list and attaches a Note to each BookNote. It converts the byte location
	 * and location + length with the current mTexts, so a later setmContent does not recompute
	 * them.
	 */
	public void setBookNote(ArrayList<BookNote> bookNote) {
		mBookNote = bookNote;
		for (BookNote bookNote2 : mBookNote) {
			Position start = getPositionFromOffset(bookNote2.getLocation());
			Position end = getPositionFromOffset(bookNote2.getLocation() + bookNote2.getLength());
			DebugUtils.dlog(TAG, "booknote start = " + start + "");
			DebugUtils.dlog(TAG, "booknote end = " + end + "");
			bookNote2.pagerNote = new Pager.Note(start, end);

		}
	}

	public void setPageTouchListner(PagerTouchListener listener) {
		mPagerTouchListener = listener;
	}

	/**
	 * Unlike the constructor, this keeps the given list itself rather than a clone.
	 */
	public void setmContent(ArrayList<String> mContent) {
		this.mTexts = mContent;
	}

	/**
	 * Replaces the paint in the shared config. mMetrics and the highlight stroke width, both taken
	 * from the old paint at construction, are not refreshed.
	 */
	public void setmPaint(Paint mPain) {
		this.mConfig.mTextPaint = mPain;
	}

	private Position getPositionFromOffset(int mLocation) {
		int initline = 1;
		Position pos = new Position();
		for (int i = 0; i < mTexts.size(); i++) {
			if (mLocation <= mTexts.get(i).getBytes().length) {
				int posInLine = byteOffset2posInline(mLocation, mTexts.get(i));
				pos.posInLine = posInLine;
				break;
			}
			initline++;
			mLocation = mLocation - mTexts.get(i).getBytes().length;
		}
		pos.lineNo = initline;
		return pos;
	}

	/**
	 * Returns (-1, -1) when y is outside the lines. Otherwise the line is looked up in mTexts and
	 * its column in the line.
	 */
	private Position getPositionInText(ArrayList<String> mTextPageLines2, float x, float y) {
		DebugUtils.dlog(TAG, "x = " + x + ": y = " + y);
		int line = getLineNo(mTextPageLines2.size(), y);
		int location = -1;
		if (line != -1) {
			String string = mTexts.get(line - 1);
			location = getLocationInLine(string, x);
		}
		return new Position(line, location);
	}

	/**
	 * Start and end as counts of characters before the note's first byte and before its end byte,
	 * both from getPositionFromOffset.
	 */
	public static class Note {
		Position start, end;

		public Note(Position start, Position end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * lineNo is 1-based. posInLine is a 1-based character index for touch positions, but a count
	 * of preceding characters for note positions.
	 */
	class Position {
		int lineNo;
		int posInLine;

		public Position() {

		}

		public Position(int lineNo, int posInLine) {
			this.lineNo = lineNo;
			this.posInLine = posInLine;
		}

		@Override
		public String toString() {
			return "Position [lineNo=" + lineNo + ", posInLine=" + posInLine + "]";
		}
	}
}
