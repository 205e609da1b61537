package com.jaltavia.form;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jaltavia.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with navigation views, each bound to an activity that is shown inside this screen, in
 * the layout's container {@code android.R.id.tabcontent}, when its view is clicked.
 */
@SuppressWarnings("deprecation")
public class MasterActivity extends BaseActivity {
	private static final String STATE = "master:activities";
	private LocalActivityManager activityManager;
	private final List<View> navigators = new ArrayList<View>();
	private boolean createOnce = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager = new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(STATE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle state = activityManager.saveInstanceState();
		if (state != null) {
			outState.putBundle(STATE, state);
		}
	}

	/** False: each time a view is clicked its activity is made anew; true (default): it is kept. */
	public void setCreateOnce(boolean createOnce) {
		this.createOnce = createOnce;
	}

	public void bindNavigate(int viewId, Class<? extends Activity> cls, String title) {
		bindNavigate(viewId, cls, title, false);
	}

	/** Binds the view to the activity; show says whether to show it now. */
	public void bindNavigate(int viewId, final Class<? extends Activity> cls, final String title, boolean show) {
		final View view = findViewById(viewId);
		navigators.add(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigate(view, cls, title);
			}
		});
		if (show) {
			navigate(view, cls, title);
		}
	}

	private void navigate(View selected, Class<? extends Activity> cls, String title) {
		for (View view : navigators) {
			view.setSelected(view == selected);
		}
		Intent intent = new Intent(this, cls);
		if (!createOnce) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		Window window = activityManager.startActivity(cls.getName(), intent);
		ViewGroup container = (ViewGroup) findViewById(android.R.id.tabcontent);
		container.removeAllViews();
		container.addView(window.getDecorView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setTitle(title);
	}
}
