package com.tortemex.openbook.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.tortemex.openbook.IfengOpenBaseActivity;

/**
 * A settings panel of the reading screen: a seek bar between a "-" and a "+" button, each a step down or up.
 * Its kinds set the brightness, the text size, and the place in the book.
 */
public abstract class LRSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

	protected final SeekBar seekBar;

	LRSeekBar(Context context, int max) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xEE333333);
		seekBar = new SeekBar(context);
		seekBar.setMax(max);
		seekBar.setOnSeekBarChangeListener(this);
		addView(step("-", -1));
		addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(step("+", 1));
	}

	private Button step(String label, final int direction) {
		Button button = new Button(getContext());
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int step = Math.max(1, seekBar.getMax() / 20);
				seekBar.setProgress(seekBar.getProgress() + direction * step);
				apply(seekBar.getProgress());
			}
		});
		return button;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	/** Puts the chosen value into effect. */
	abstract void apply(int progress);

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		apply(seekBar.getProgress());
	}

	/** The window's brightness, kept by the application for every screen. */
	public static class BrightSeekbar extends LRSeekBar {
		private final IfengOpenBaseActivity activity;

		public BrightSeekbar(IfengOpenBaseActivity activity) {
			super(activity, 255);
			this.activity = activity;
			seekBar.setProgress(activity.getIfengOpenApp().getBrightness());
		}

		@Override
		void apply(int progress) {
			activity.getIfengOpenApp().setBrightness(progress);
			activity.setBrightness(progress);
		}
	}

	/** The text size, 12 to 40 sp. */
	public static class FontSeekbar extends LRSeekBar {
		private static final int MIN = 12;
		private final BookPageFactory factory;

		public FontSeekbar(Context context, BookPageFactory factory) {
			super(context, 40 - MIN);
			this.factory = factory;
		}

		/** Sets the bar to the size the page has now. */
		public void ensureSeekbar() {
			seekBar.setProgress(factory.getFontSize() - MIN);
		}

		@Override
		void apply(int progress) {
			factory.setFontSize(progress + MIN);
		}
	}

	/** The place in the whole book. */
	public static class JumpSeekbar extends LRSeekBar {
		private final BookPageFactory factory;

		public JumpSeekbar(Context context, BookPageFactory factory) {
			super(context, (int) factory.allSize);
			this.factory = factory;
		}

		@Override
		void apply(int progress) {
			factory.jumpGlobal(progress);
		}
	}
}
