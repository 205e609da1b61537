/*
 * Shows one subject: a header with image, title, intro and view count, and a list of its books. If
 * the app already holds subject content, that is shown at once. Otherwise a progress dialog
 * appears and the shared ContentLoader fetches the subject page for the "total_id" extra.
 * loadComplete fills the header, loads the image through ImageLoader and hands the books to
 * showSubjectContent. That method builds a BooksAdapter and binds a single DownloadHelper to it.
 * The loader listener registered in onCreate is removed in onDestroy.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BooksAdapter;
import com.tortemex.openbook.entity.SubjectContextEntity;
import com.tortemex.openbook.util.DownloadHelper;
import com.jaltavia.annotation.InjectView;
import com.jaltavia.loader.ImageLoader;
import com.jaltavia.loader.LoadContext;
import com.renmevik.loader.ContentLoader;
import com.renmevik.loader.LoadListener;
import com.renmevik.loader.LoadTask;
import com.renmevik.loader.ThumbnailLoader;

public class SubjectContent_listActivity extends IfengOpenBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListener {
	ContentLoader contentLoader;
	ThumbnailLoader bookSource;
	ListView listView;
	BooksAdapter bookAdapter;
	public SubjectContextEntity subjectEntity;
	ImageView backButton;
	TextView titleTextView;
	Context context;
	@InjectView(id = R.id.v5_subject_img)
	ImageView subjectImage;
	@InjectView(id = R.id.v5_activity_read)
	TextView readButton;
	@InjectView(id = R.id.v5_subject_intro)
	TextView introView;
	@InjectView(id = R.id.v5_click)
	TextView clickCountView;
	@InjectView(id = R.id.v5_sb)
	RelativeLayout newBadgeLayout;

	DownloadHelper downloadHelper;
	private String totalId;
	private String subjectName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_listviews);
		initViews();
		// This field gets a fresh entity; showSubjectContent works only on its parameter.
		subjectEntity = new SubjectContextEntity();
		contentLoader = getApp().getContentLoader();
		listView = (ListView) findViewById(R.id.subject_listview);
		listView.setDivider(null);
		bookSource = getApp().getThumbnailLoader();
		// The listener is registered before startLoading is called, so the load's result is
		// delivered to loadComplete or loadFail.
		contentLoader.addListener(this, SubjectContextEntity.class);
		totalId = getIntent().getStringExtra("total_id");
		subjectName = getIntent().getStringExtra("v5_subject");
		// A subject name containing "新增" shows the badge layout; any other name hides it.
		if (subjectName.contains("新增")) {
			newBadgeLayout.setVisibility(View.VISIBLE);
		} else {
			newBadgeLayout.setVisibility(View.GONE);
		}
		// The cached path skips the network and the progress dialog. The header views are filled
		// only in loadComplete, so they are not set on this path.
		if (getApp().getSubjectContent() != null) {

			showSubjectContent(getApp().getSubjectContent());
		} else {
			getDefaultProgressDialog().show();
			contentLoader
					.startLoading(new LoadTask<String, Context, Object>(
							"http://catalog.example/RC/book/special.htm?id=" + totalId, this),
							SubjectContextEntity.class);
		}
		listView.setOnItemClickListener(this);
	}

	/**
	 * Titles longer than 8 characters are cut to their first 7 plus "...". A 9-character title
	 * shows 7 characters and "...", while an 8-character title is shown whole. A missing extra
	 * shows "未知".
	 */
	void initViews() {
		backButton = (ImageView) findViewById(R.id.v2_btnback);
		titleTextView = (TextView) findViewById(R.id.title_top_text);
		backButton.setOnClickListener(this);
		if (getIntent().getStringExtra("type_name") != null
				&& getIntent().getStringExtra("type_name").length() > 8) {
			titleTextView.setText(getIntent()
					.getStringExtra("type_name").subSequence(0, 7)
					+ "...");
		} else {
			titleTextView
					.setText(getIntent().getStringExtra("type_name") != null ? getIntent()
							.getStringExtra("type_name") : "未知");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentLoader.removeListener(this, SubjectContextEntity.class);
		contentLoader = null;
		bookSource = null;
	}

	@Override
	public void loadComplete(com.renmevik.loader.LoadContext<?, ?, ?> loader) {
		// Applies the same truncation rule to the loaded title. The read button still gets the
		// full title.
		SubjectContextEntity subjectContextEntity = (SubjectContextEntity) loader
				.getResult();

		if (subjectContextEntity.getActivity().getTitle() != null
				&& subjectContextEntity.getActivity().getTitle().length() > 8) {
			titleTextView.setText(subjectContextEntity.getActivity()
					.getTitle().subSequence(0, 7)
					+ "...");
		} else {
			titleTextView
					.setText(subjectContextEntity.getActivity().getTitle() != null ? subjectContextEntity
							.getActivity().getTitle() : "未知");
		}
		readButton.setText(subjectContextEntity.getActivity().getTitle());
		introView.setText(subjectContextEntity.getActivity().getDesc());
		clickCountView.setText("共"
				+ subjectContextEntity.getActivity().getClick() + "人浏览过");
		// The image view is tagged with the image URL before ImageLoader starts loading into it.
		subjectImage.setTag(subjectContextEntity.getActivity().getImgurl());
		ImageLoader.getInstance().startLoading(
				new LoadContext(subjectContextEntity.getActivity()
						.getImgurl(), subjectImage, Bitmap.class,
						258));
		// The dialog is dismissed only after the list is bound.
		showSubjectContent(subjectContextEntity);
		getDefaultProgressDialog().dismiss();
	}

	/**
	 * A null entity is ignored. Every call builds a new adapter. The DownloadHelper is created on
	 * the first call and afterwards only pointed at the new adapter.
	 */
	private void showSubjectContent(SubjectContextEntity subjectEntity) {
		if (subjectEntity != null) {
			bookAdapter = new BooksAdapter(subjectEntity.getActivity()
					.getSubject_books(), bookSource, true);
			listView.setAdapter(bookAdapter);
			if (downloadHelper == null)
				downloadHelper = new DownloadHelper(this, bookAdapter);
			else
				downloadHelper.setNotifier(bookAdapter);
		}
	}

	@Override
	public void loadFail(com.renmevik.loader.LoadContext<?, ?, ?> loader) {
		// The progress dialog from onCreate is closed and a load-failed message is shown.
		getDefaultProgressDialog().dismiss();
		showMessage("加载失败");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.v2_btnback:
			finish();
			break;
		default:
			break;
		}
	}
}
