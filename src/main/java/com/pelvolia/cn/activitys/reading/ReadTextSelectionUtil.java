/*
 * Turns a text selection in the Readbook activity into a saved BookNote and shows a dialog for
 * editing the note's text. The note's position is the current page location plus the offset given
 * to setSelectionOffset, so the offset should be set before a note is recorded. Cancelling the
 * dialog is what saves: a new note is recorded when the activity holds none, otherwise the held
 * note gets the new text and is written again, and selection mode is then left.
 */
package com.pelvolia.cn.activitys.reading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelvolia.book.beans.BookNote;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 文字选择处理
 */
public class ReadTextSelectionUtil {
	private static final String TAG = ReadTextSelectionUtil.class
			.getSimpleName();
	Readbook mReadbookActitivity;
	/**
	 * Added to the page location to place the note; it stays 0 until setSelectionOffset is called.
	 */
	private int mSelectionOffset;  //文字选择偏移量
	
	public ReadTextSelectionUtil(Readbook readbookActitivity) {
		mReadbookActitivity = readbookActitivity;
	}

	void recordSelection(String content) {
		BookNote note = new BookNote();
		note.setArticleid(mReadbookActitivity.aid);
		note.setChapterId(mReadbookActitivity.chapterId);
		note.setChapterTitle(mReadbookActitivity.mCurrentChapter.getSubhead());
		note.setContent(content);
		note.setTime(System.currentTimeMillis());
		// Example: page location 1200 with offset 35 stores location 1235.
		note.setLocation(mReadbookActitivity.getPagefactory().getPageLocation()+mSelectionOffset);
		// The length is a byte count in the platform default charset, not a character count, so
		// multi-byte text gives a larger value than content.length().
		note.setLength(content.getBytes().length);
		DebugUtils.dlog(
				TAG,
				"insert booknote = " + note + "----"
						+ mReadbookActitivity.getPagefactory().getStringFromBuf(note.getLocation(), note.getLength()));
		note.setId(mReadbookActitivity.dbAdapter.insertBookNote(note, mReadbookActitivity));
		// insertBookNote returns -1 when the row is not stored, so only a stored note becomes the
		// activity's current note.
		if(-1 != note.getId()) {
			mReadbookActitivity.note = note;
		}
	}

	public void setSelectionOffset(int offset) {
		this.mSelectionOffset = offset;
	}
	
	/**
	 * 显示笔记输入对话框，取消时保存笔记
	 */
	public void showInputNoteDialog() {
		mReadbookActitivity.noteInputBoxLayout.setVisibility(View.INVISIBLE);
		final Dialog dialog = new Dialog(mReadbookActitivity, R.style.dddialog);
		dialog.setContentView(R.layout.book_note_edit);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final EditText inputbox = (EditText) dialog.getWindow().findViewById(
				R.id.noteInputBox1);
		String content = mReadbookActitivity.noteInputBox.getText().toString();
		inputbox.setText(content);
		inputbox.setSelection(content.length());
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				String content = inputbox.getText().toString();
				// With no current note a new one is created. Otherwise the same note object goes
				// back through insertBookNote with its updated content.
				if (mReadbookActitivity.note == null) {   //如果笔记为空
					recordSelection(content);
				} else {
					mReadbookActitivity.note.setContent(content);
					mReadbookActitivity.dbAdapter.insertBookNote(mReadbookActitivity.note,
							mReadbookActitivity);
				}
				mReadbookActitivity.exitSelectionMode();
			}
		});
		dialog.show();

		// The timer fires once after 150 ms, while the dialog is already showing, and cancels
		// itself so that nothing runs again; toggleSoftInput flips the keyboard's state rather
		// than forcing it open.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) mReadbookActitivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 150);
	}
}
