/*
 * Builds a full-width popup of two tappable text rows, each bound to a command number, and shows
 * it against the bottom of the given root view. A tap on a row first dismisses the popup, then
 * hands that row's command to the listener. The popup and its rows are built once, in the
 * constructor; showMenu, hideMenu and isShowing only act on that one window.
 */
package com.tortemex.openbook.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The later shelf's cloud menu, at the foot of the shelf: "同步进度" (command 327) and "同步书籍"
 * (command 328); a choice closes it and goes to the listener.
 */
public class BookShelfMenu {

	/** Told the command of the item chosen. */
	public interface OnMenuItemListener {
		void onMenuItemSelected(int command);
	}

	private final View root;
	private final PopupWindow popup;

	public BookShelfMenu(Context context, View root, final OnMenuItemListener listener) {
		this.root = root;
		LinearLayout items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundColor(Color.parseColor("#FF8F1D22"));
		// Width MATCH_PARENT and height WRAP_CONTENT make the popup span the screen and be exactly
		// as tall as the two rows; the final true makes it focusable.
		popup = new PopupWindow(items, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		String[] labels = { "同步进度", "同步书籍" };
		// Paired with labels by index: labels[i] gets commands[i]. The loop runs to labels.length,
		// so a label without a command would throw ArrayIndexOutOfBoundsException.
		final int[] commands = { 327, 328 };
		for (int i = 0; i < labels.length; i++) {
			TextView item = new TextView(context);
			item.setText(labels[i]);
			item.setTextColor(Color.WHITE);
			item.setTextSize(18);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, 24, 0, 24);
			// Copied into a per-iteration final so each click listener keeps its own number; the
			// second row sends 328.
			final int command = commands[i];
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing before the callback means a listener that opens another screen or
					// popup finds this menu already closed.
					hideMenu();
					listener.onMenuItemSelected(command);
				}
			});
			items.addView(item);
		}
	}

	public void showMenu() {
		popup.showAtLocation(root, Gravity.BOTTOM, 0, 0);
	}

	public void hideMenu() {
		popup.dismiss();
	}

	public boolean isShowing() {
		return popup.isShowing();
	}
}
