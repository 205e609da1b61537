/*
 * Prepares the bookshelf fragment in the background. It opens the fragment's last-read table and
 * database adapter, starts the book update check, applies the stored update policy and starts a
 * shelf sync for a logged-in user. It then loads the shelf books for the last user id into a new
 * adapter. Views are touched only in a Runnable posted through HANDLER. All of this is skipped
 * when the fragment has no application context.
 */
package com.pelvolia.book.task;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.tortemex.book.util.Account;
import com.pelvolia.base.sync.EasyTask;
import com.pelvolia.base.util.ViewUtils;
import com.pelvolia.book.adapters.BookShelfAdapter;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.db.LastReadTable;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.book.fragment.dragview.DragGridView;
import com.pelvolia.book.threads.CheckUpdateBookThread;
import com.pelvolia.book.threads.SyncBFBookThread;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;

import java.util.Vector;

public class BookShelfInitTask extends EasyTask<BookShelfFragment, Void, Void, Void> {
	
	private Dialog pd;
	
	public Context bookcontext;
	
	public DragGridView gridview;

	public BookShelfInitTask(BookShelfFragment caller, Context context) {
		super(caller);
		this.bookcontext = context;
	}

	@Override
	public Void doInBackground(Void... arg0) {
		if(caller.getApplicationContext() != null){
			try {
				caller.setTb(new LastReadTable(caller.getApplicationContext()));
				caller.getTb().open();
			} catch (Exception x){
				// A failure opening the last-read table is only logged; the rest of the setup
				// still runs.
				x.printStackTrace();
			}
			caller.setDbAdapter(new DBAdapter(caller.getApplicationContext()));
			caller.getDbAdapter().open();
			CheckUpdateBookThread ct = new CheckUpdateBookThread(caller.getApplicationContext());
			ct.start();
			try {
				// Policy 1 updates only on the first full start and then clears that flag.
				// Policies 2 and 3 update when getNowTime(1) or getNowTime(7) is at or past the
				// stored update time. Any other value does nothing, and a non-numeric update time
				// is caught below.
				switch (LocalStore.getUpdate(caller.getApplicationContext())) {
				case 1:
					if(LocalStore.getIsFullStart(caller.getApplicationContext())){
						caller.doUpdata();
						LocalStore.setIsFullStart(caller.getApplicationContext(), false);
					}

					break;
				case 2:
					if(caller.getNowTime(1) >= Integer.parseInt(LocalStore.getUptime(caller.getApplicationContext()))){
						caller.doUpdata();
					}
					break;
				case 3:
					if(caller.getNowTime(7) >= Integer.parseInt(LocalStore.getUptime(caller.getApplicationContext()))){
						caller.doUpdata();
					}
					break;
				}

			}catch(Exception x){
				x.printStackTrace();
			}
			caller.setFinish(false);
			caller.setTopBar();
			Account bean=BookApp.getUserBean();
			if(bean!=null){
				SyncBFBookThread syncBFBookThread=new SyncBFBookThread(caller.getApplicationContext(),bean.getU_id(),bean.getSessionId_beiwo(),caller.getHandler(),true);
				syncBFBookThread.start();
			}
			caller.getDbAdapter().open();
			String uidString;
			try {
				uidString = LocalStore.getLastUid(caller.getApplicationContext());
			} catch (Exception e) {
				// If the last user id cannot be read, the query uses "-1".
				uidString = "-1";
				e.printStackTrace();
			}
			Vector<BFBook> vector = caller.getDbAdapter().queryMyBFData(uidString);
			// Special entries are added to the vector before it becomes the list the adapter
			// shows.
			caller.addSpecialData(vector);
			caller.setList(vector);
			BookShelfAdapter adapter = new BookShelfAdapter(caller.getHandler(),caller,
					caller.getList(), caller.getDeleList());
			//添加视图类型
			adapter.addViewType(R.layout.bookshelf_itemnew);
			adapter.addViewType(R.layout.add_book_item);
			caller.setAdapt(adapter);
			HANDLER.post(new Runnable() {
				@Override
				public void run() {
					caller.getListView().setAdapter(caller.getAdapt());
					caller.getListView().setOnItemSelectedListener((AdapterView.OnItemSelectedListener) caller);
					// The empty-shelf text appears only when the list has no entries.
					if((caller.getList().size() == 0 || caller.getList() == null)){
						caller.getTv1().setVisibility(View.VISIBLE);
					}else{
						caller.getTv1().setVisibility(View.GONE);
					}
				}
			});
		}
		return null;
	}

	@Override
	public void onPostExecute(Void arg0) {
		if(pd!=null){
			pd.cancel();
		}

	}


	@Override
	public void onPreExecute() {
		// Without a caller no dialog is created, which is why onPostExecute checks pd for null.
		if(caller!=null){
			pd = ViewUtils.showProgressBar(caller);
		}
		System.out.println("###################### 在书架");
	}

}
