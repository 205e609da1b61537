/*
 * Lists the titles of the subjects fetched from the catalog and opens a subject's book list when
 * its row is tapped. onCreate registers this activity on the app's BeanLoader for Book_Activity
 * results before starting the load, and onDestroy removes it again. loadComplete stores the
 * subjects array and fills the list with their titles. Row positions index straight into that
 * array, because the titles are built in the same order.
 */
package com.tortemex.openbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tortemex.openbook.IfengOpenBaseActivity;
import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.Book_Activity;
import com.tortemex.openbook.entity.Book_Activity_Item;
import com.renmevik.loader.BeanLoader;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.LoadListener;

/** The subjects tab of ViewPagerActivity: the catalog's subjects; one clicked shows its books (SubjectContent_listActivity). */
public class Subjectlist_activity extends IfengOpenBaseActivity implements LoadListener, AdapterView.OnItemClickListener {

	BeanLoader loader;
	Book_Activity_Item[] subjects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_list);
		((ListView) findViewById(R.id.subject_list)).setOnItemClickListener(this);
		loader = getApp().getBeanLoader();
		// The listener is added before the load starts, so the result has a receiver whenever it
		// arrives.
		loader.addListener(this, Book_Activity.class);
		loader.startLoading(new LoadContext<String, Context, Object>("http://catalog.example/RC/book/specials.htm", this),
				Book_Activity.class);
	}

	@Override
	public void loadComplete(LoadContext<?, ?, ?> context) {
		// subjects stays null until this runs; until then the list has no adapter and so no rows
		// to click.
		subjects = ((Book_Activity) context.getResult()).getActivities();
		String[] titles = new String[subjects.length];
		for (int i = 0; i < subjects.length; i++) {
			titles[i] = subjects[i].getTitle();
		}
		((ListView) findViewById(R.id.subject_list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void loadFail(LoadContext<?, ?, ?> context) {
		showMessage("加载失败");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SubjectContent_listActivity.class);
		intent.putExtra("total_id", subjects[position].getId());
		intent.putExtra("v5_subject", subjects[position].getTitle());
		intent.putExtra("type_name", subjects[position].getTitle());
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering for the same class it registered in onCreate stops later Book_Activity
		// results from reaching a destroyed activity.
		loader.removeListener(this, Book_Activity.class);
	}
}
