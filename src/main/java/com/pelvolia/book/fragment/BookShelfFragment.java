/*
 * Runs the bookshelf screen as an Activity. It shows the user's shelved books in a draggable grid,
 * a side sliding menu with account details and announcements, a scrolling announcement flipper,
 * and first-run guides. One Handler is the hub: buttons, the open-book animation and background
 * workers post numbered messages to it, and it then refreshes the grid, shows dialogs, opens the
 * reader or runs the version check. The Vector `list` is shared by reload, drag reordering, delete
 * and open paths, and a reload appends a placeholder entry at the end of it. Global flags in
 * Constants coordinate edit mode, menu state and the book-open animation across lifecycle
 * callbacks.
 */
package com.pelvolia.book.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.tortemex.book.util.AccoultHelper;
import com.tortemex.book.util.Account;
import com.tortemex.openbook.statistics.IfengOpenApp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mobclick.android.MobclickAgent;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.book.adapters.BookShelfAdapter;
import com.pelvolia.book.adapters.ShelfBookPushInfo;
import com.pelvolia.book.adapters.ShelfPushBookAdapter;
import com.pelvolia.book.adapters.SlidNewsAdapter;
import com.pelvolia.book.beans.BFBook;
import com.pelvolia.book.beans.BookDetailBean;
import com.pelvolia.book.beans.BookshelfNewsBean;
import com.pelvolia.book.beans.RDBook;
import com.pelvolia.book.beans.SlidingNews;
import com.pelvolia.book.beans.getUserNewInfoBean;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.common.Constants;
import com.pelvolia.book.common.LocalStore;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.db.LastReadTable;
import com.pelvolia.book.fragment.bookopen.BookUtils;
import com.pelvolia.book.fragment.bookopen.PerspectiveView;
import com.pelvolia.book.fragment.dragview.DragGridView;
import com.pelvolia.book.fragment.slidimenu.SlidingMenu;
import com.pelvolia.book.task.BookShelfInitTask;
import com.pelvolia.book.task.DelBookTask;
import com.pelvolia.book.threads.BanbenxinThread;
import com.pelvolia.book.threads.FristgoShelf;
import com.pelvolia.book.utils.BookShareutils;
import com.pelvolia.book.utils.CommonUtils;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.view.PersonalRecommendListview;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.BookApp;
import com.pelvolia.cn.activitys.BookCityActivity;
import com.pelvolia.cn.activitys.BookstoreDetailActivity;
import com.pelvolia.cn.activitys.charge.RechargeCenter;
import com.pelvolia.cn.activitys.login.LoginIfengActivity;
import com.pelvolia.cn.activitys.reading.Readbook;
import com.pelvolia.cn.activitys.useractivity.SlidingWebViewActivity;
import com.pelvolia.cn.activitys.useractivity.UserCenterPullDemo;
import com.pelvolia.cn.activitys.useractivity.UserGetjfActivity;
import com.pelvolia.cn.activitys.useractivity.UserSignin;
import com.pelvolia.cn.activitys.useractivity.UsercenterChange;
import com.pelvolia.cn.activitys.useractivity.UsercenterTask;
import com.pelvolia.cn.http.MyAutoUpdate;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * 书架页面
 * 
 */
public class BookShelfFragment extends Activity implements OnItemSelectedListener,OnClickListener{

	/**
	 * Backs the grid. Positions carried in handler messages (arg1), in upP and in drag callbacks
	 * are indexes into this Vector, so a removal shifts every later position.
	 */
	private Vector<BFBook> list = new Vector<BFBook>(); // 书架书list

	private BookShelfAdapter adapt;
	// 提示文字
	private TextView tv1;

	private TextView tv2;
	private DragGridView bookgridview;
	private RelativeLayout btnBookCity;

	private LinearLayout ly;

	private RelativeLayout rl;

	private FrameLayout container;

	private PerspectiveView perspectiveView;
	private View currentBookView;
	private ObjectAnimator animator;
	/**
	 * Position of the book picked in the "update" dialog of message 334. Message 336 reads it back
	 * to clear that book's update flag.
	 */
	private int upP;
	/**
	 * Last selected grid position. It is set by onItemSelected and again after a reload in message
	 * 2.
	 */
	private int lastP;
	private int isvip;
	private ProgressDialog mWaitDg1;
	protected static final String TAG = BookShelfFragment.class.getSimpleName();
	public static final int MSG_DOWNLOADDBOOK = 0xf;

	private DBAdapter dbAdapter;

	/**
	 * Account shown in the sliding menu. onResume refreshes it from BookApp.getUserBean. When it
	 * is null, initSlidingInfos sends empty ids and hides the account rows instead of fetching
	 * user info.
	 */
	private Account slid_user;
	private boolean isBook = true;
	private boolean isVip = false;

	private ProgressDialog pd;

	private String downLoadUrl;

	private PopupWindow curpop = null;
	/**
	 * Last-read table that message 333 queries to resume at the saved position. In this class it
	 * is assigned only through setTb.
	 */
	private LastReadTable tb;

	private RelativeLayout rl_book_sharedele;
	private BanbenxinThread bbxxth;
	/**
	 * Edit-mode flag pushed into the adapter. Constants.hasShowDele tracks the same mode for
	 * onBackPressed.
	 */
	private boolean isShowDelete = false;

	/**
	 * Selection captured when the delete dialog opens (message 12). The confirm listener reads it
	 * later, after the dialog is shown.
	 */
	private ArrayList<BFBook> delebooks;
	private RelativeLayout top_finished;
	private Button book_dele;
	private Button book_share;
	/**
	 * Books checked in edit mode. Delete (message 12) and share both read it, and share proceeds
	 * only when it holds exactly one entry.
	 */
	private ArrayList<BFBook> deleList = new ArrayList<BFBook>();
	private RelativeLayout btnMenu;

	private PersonalRecommendListview sliding_news;
	private View sliidng_user_infos;
	private ImageView  sliding_login;
	private View sliding_leftshape;
	private View sliding_bottomshape;
	private View sliding_topshape;
	private RelativeLayout sliding_singnin;
	private RelativeLayout sliding_payyb;
	private RelativeLayout sliding_setting;
	private TextView sliding_username;
	private TextView sliding_user_money;
	private TextView sliding_user_jifen;
	private TextView sliding_user_level;
	private ImageView sliding_user_headImg;
	private String usertoken;
	private String userId;
    
	private Drawable userImg;
	private ViewFlipper bookshelf_flipper;
	private SlidingMenu menu;
	/**
	 * Announcement items from the last successful menu response whose ret was "200".
	 */
	public List<SlidingNews.NewsBody> newsBodys=new ArrayList<SlidingNews.NewsBody>();
	private Gson gson;
	private ImageView sliding_reddot;
	private RelativeLayout fristgoshelf;
	private GridView guide_gridview;
	private ImageView guide_cacel;
	private ImageView guide_next;
	private ImageView help;
	private ImageView bookshelf_first;
	/**
	 * Read from preferences during onCreate. While it is false, onResume re-checks whether the
	 * one-time shelf tip should show.
	 */
	private boolean isFrist;
	/**
	 * Account id the shelf was loaded for. onResume compares it with the current account to detect
	 * a user switch and reload.
	 */
	private String cachedUid;
	private RelativeLayout sliding_firstguide;
	private View sliding_first_gocenter;
	/**
	 * Book detail parsed from the share request and consumed by ShareBookdate.
	 */
	private BookDetailBean shareBookinfo;
	/**
	 * Stays null until message 654 delivers recommended books. GuideAddBook treats null as a
	 * network failure.
	 */
	private ShelfPushBookAdapter guideadapter;
	private String sid;
	private ImageView sliding_month;
	
	IfengOpenApp openapp;
	AccoultHelper accoulthelper;
	private UMSocialService mController;
	/**
	 * onStart and onRestart skip re-closing the menu when this equals 19.
	 */
	private int sdkInt;
	private LinearLayout center_change;
	private LinearLayout center_task;
	private LinearLayout center_getjf;
	/**
	 * Set to true in onPause. Besides that, only setFinish changes it.
	 */
	private boolean finish;
	
	private static BookShelfFragment instance;
	/**
	 * Fills the menu's account rows from a user-info response. It then copies balance, points,
	 * nickname and monthly state into slid_user and publishes that through BookApp.setUserBean.
	 * View updates sit inside the try, so a failure there is only printed. The account copy runs
	 * after the try and needs slid_user to be non-null, which getUserInfo's only caller ensures.
	 */
	protected void SaveNewInfo(getUserNewInfoBean userinfoBean) throws IOException {
		try {
		   sliding_login.setVisibility(View.GONE);
		   sliding_username.setVisibility(View.VISIBLE);
		   sliding_user_money.setVisibility(View.VISIBLE);
		   sliding_user_jifen.setVisibility(View.VISIBLE);
		   sliding_user_level.setVisibility(View.VISIBLE);
			  // Rank is optional. When it is null the level text keeps its previous value; a rank
			  // of "3" displays "LV 3".
			  String str=userinfoBean.body.rank;
			  if (str!=null) {
				  String levels="LV "+str;
				  sliding_user_level.setText(levels);
			  }
			sliding_user_money.setText("主账户: "+userinfoBean.body.remain+"书币");
			sliding_user_jifen.setText("●积分: " + userinfoBean.body.integral + "积分");
			// Falls back to the bundled default avatar when no picture has been set in userImg.
			if (userImg==null) {
				sliding_user_headImg.setImageResource(R.drawable.sliding_userimg);
			}else {
				sliding_user_headImg.setImageDrawable(userImg);
			 }
		} catch (Exception e) {
			e.printStackTrace();

		}
			slid_user.setBalance(userinfoBean.body.remain);
			// Vip level and points are both taken from integral.
			slid_user.setVip_lever(userinfoBean.body.integral);
			slid_user.setPoints(userinfoBean.body.integral);
			slid_user.setName(userinfoBean.body.nickname);
			boolean isMonth=false;
			String ismonth=userinfoBean.body.is_baoyue;
			// Only "1" turns the monthly flag on. "0" and any other value leave it false.
			if (ismonth.equals("1")) {
				isMonth=true;
			} else if (ismonth.equals("0")) {
				isMonth=false;
			}
			slid_user.setPayMonth(isMonth);
			BookApp.setUserBean(slid_user);
		} 

	
	/**
	 * All cases change list, dialogs or views, so workers hand results to this handler rather than
	 * touching the UI themselves. Unknown codes fall through to default and are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Plain refresh. tv1, the empty-shelf hint, is shown only when list has no entries.
			case 17:
				adapt.notifyDataSetChanged();
				if (getList().size() == 0 || getList() == null) {
					getTv1().setVisibility(View.VISIBLE);
				} else {
					getTv1().setVisibility(View.GONE);
				}

				break;
			case 16:
				// arg1 must be a valid index into list. The book's isonDown value becomes 8 before
				// the grid redraws.
				list.get(msg.arg1).setIsonDown(8);
				adapt.notifyDataSetChanged();
				if (getList().size() == 0 || getList() == null) {
					getTv1().setVisibility(View.VISIBLE);
				} else {
					getTv1().setVisibility(View.GONE);
				}

				break;
			case 18:
				// Download failure. msg.obj is optional; when present, its text is appended to the
				// network error toast.
				Object obj = msg.obj;
				String err = "";
				if (obj != null) {
					err = obj.toString();
				}
				Toast.makeText(BookShelfFragment.this,
						getString(R.string.network_err) + "，" + err + " 下载失败", Toast.LENGTH_SHORT)
						.show();
				break;

			case 1:
				// Reads the version info held by bbxxth, so this message only makes sense after
				// doUpdata has created that thread.
				int ver = bbxxth.bbxx.getVersionCode();
				boolean isforce = bbxxth.bbxx.getIsforce();
				int[] wrongversion = bbxxth.bbxx.getWrongversion();
				String apkUrl = bbxxth.bbxx.getAppurl();
				String[] str = bbxxth.bbxx.getFeatures();
				// Builds numbered feature notes, skipping null or blank entries while keeping
				// their original numbers. For example, features ["a", "", "c"] give "1、a3、c".
				StringBuffer fs = new StringBuffer();
				if (str != null && str.length > 0) {
					for (int i = 0; i < str.length; i++) {
						if (str[i] != null && !"".equals(str[i])) {
							fs.append((i + 1) + "、" + str[i]);
						}
					}
				}
				// The assembled notes, force flag and list of bad versions are passed to
				// MyAutoUpdate, and check() decides what to show.
				MyAutoUpdate update = new MyAutoUpdate(
						BookShelfFragment.this, ver, apkUrl, false,
						fs.toString(), isforce, wrongversion);
				update.check();
				break;

			case 2:
				LogUtils.info("通知书架更新");
				// Reloads the shelf from the database for cachedUid. list is cleared and refilled
				// in place, so getList keeps returning the same Vector.
				dbAdapter.open();
				Vector<BFBook> bfs = dbAdapter.queryMyBFData(cachedUid);
				list.clear();
				//添加书架最后一项
				addSpecialData(bfs);
				list.addAll(bfs);
				// adapt can still be null if this message arrives before setAdapt was called. In
				// that case only the data is replaced.
				if (adapt != null) {
					adapt.notifyDataSetChanged();
					if (getList().size() == 0 || getList() == null) {
						getTv1().setVisibility(View.VISIBLE);
					} else {
						getTv1().setVisibility(View.GONE);
					}
					lastP = bookgridview.getSelectedItemPosition();
				}
				break;

			case 12:
				// When the delete button sends this message, msg.obj is deleList itself, so
				// delebooks points at the live selection rather than at a copy.
				delebooks = new ArrayList<BFBook>();
				delebooks= (ArrayList<BFBook>) msg.obj;
				final AlertDialog dialog = new AlertDialog.Builder(BookShelfFragment.this).create();
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.newcomm_dailog);
				TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
				TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
				TextView dialog_cancel = (TextView) window.findViewById(R.id.dialog_cancel);
				TextView dialog_ensure= (TextView) window.findViewById(R.id.dialog_ensure);
				// With an empty selection the dialog still opens, but its text asks the user to
				// pick books.
				if (delebooks.size()>0) {
					dialog_title.setText("温馨提示");
					dialog_content.setText("您确定要删除选中的书籍吗？");
				}	else {
					dialog_title.setText("您没有选中书籍");
					dialog_content.setText("请选择您要删除的书籍？");
				}
				dialog_ensure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
									// Removes the books from list first so the grid changes at
									// once, then starts one DelBookTask per book for the stored
									// data. The size is read before deleList.clear() because
									// delebooks may be that same list.
									if (delebooks.size()>0) {
										for (BFBook bfbs:delebooks) {
												list.remove(bfbs);
										}
										int size = delebooks.size();
										for (int i = 0; i < size; i++) {
											final BFBook bf = delebooks.get(i);
											new DelBookTask(BookShelfFragment.this,bf).execute();
										}
										deleList.clear();
										adapt.notifyDataSetChanged();
									} else {
										Toast.makeText(BookShelfFragment.this, "请至少选择一本要删除的书籍", Toast.LENGTH_SHORT).show();
									}
									dialog.dismiss();
							}
					});
				dialog_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
								dialog.dismiss();						
						}
					});
					break;
			case 362:
				// arg1 1 colors the share button as active; any other value grays it.
				int res = msg.arg1;
				if(res==1) {
					book_share.setTextColor(getResources().getColor(R.color.a2));
				}else {
					book_share.setTextColor(getResources().getColor(R.color.share_gray));
				}
				
				break;	
			case 333:
				int pos = msg.arg1;
				// Opens the reader for list[arg1], passing the article id and the reply count.
				BFBook bf = list.get(pos);
				// 加载最后阅读书籍

				RDBook rdbook = tb.queryLastBook(bf.getArticleid());

				DebugUtils.dlog(TAG, "starting .....");

				if (rdbook != null) {
					LogUtils.info("最后阅读信息"
							+ rdbook.getArticleId()
							+ "|" + rdbook.getTextId()
							+ "|" + rdbook.getBookFile()
							+ "|" + rdbook.getIsVip()
							+ "|" + rdbook.getPosi());
				}
					DebugUtils.dlog(TAG, "to read local book");
					Intent in = new Intent(BookShelfFragment.this, Readbook.class);
					in.putExtra("aid", bf.getArticleid());
					in.putExtra("repalynum", bf.getReplynum_count());
					// With a last-read record, the saved position and chapter id are passed.
					// Otherwise the first chapter id comes from the cached menu file; if that load
					// throws, the error is printed and the reader starts without a textid.
					if (rdbook != null) {
						DebugUtils.dlog(TAG, "has read");
						in.putExtra("beg", rdbook.getPosi());
						in.putExtra("textid", rdbook.getTextId());
						
						System.out.println("传递的评论数量222" + bf.getReplynum_count());
					} else { // 从目录第一话阅读
						DebugUtils.dlog(TAG, "no read");
						try {
							String id = Util.loadBookMenuFromFile(bf.getArticleid())
									.getMenuList()
									.get(0)
									.getId();
							in.putExtra("textid", id);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					startActivity(in);
				
				break;
			case 336:
				// Chapter update succeeded. The progress dialog closes, the cache for the book at
				// upP is cleared and its isUp is reset to 0.
				if (mWaitDg1 != null && mWaitDg1.isShowing()) {
					mWaitDg1.dismiss();
				}
				BFBook book = list.get(upP);
				// 清除缓存
				CommonUtils.delCacheAfterUpbook(book);

				book.setIsUp(0);
				Toast.makeText(BookShelfFragment.this, "更新成功", Toast.LENGTH_SHORT)
						.show();
				adapt.notifyDataSetChanged();
				if (getList().size() == 0 || getList() == null) {
					getTv1().setVisibility(View.VISIBLE);
				} else {
					getTv1().setVisibility(View.GONE);
				}

				break;
			case 335:
				// Chapter update failed. The progress dialog closes and a network error toast is
				// shown.
				if (mWaitDg1 != null && mWaitDg1.isShowing()) {
					mWaitDg1.dismiss();
				}
				Toast.makeText(BookShelfFragment.this,
						getString(R.string.network_err), Toast.LENGTH_SHORT)
						.show();
				break;

			case 334:
				// Asks whether to fetch new chapters. "更新" shows a cancellable progress dialog and
				// records upP. "进入阅读" re-posts 333 with the same position, which opens the book.
				final int position = msg.arg1;
				new AlertDialog.Builder(BookShelfFragment.this)
						.setTitle("当前作品有最新章节")
						.setMessage("是否更新？")
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										mWaitDg1 = ProgressDialog.show(
												BookShelfFragment.this,
												"正在更新章节...", "请稍候...", true, true);
										mWaitDg1.show();

										BFBook book = list
												.get(position);
										upP = position;

									}

								})
						.setNegativeButton("进入阅读",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Message msg = new Message();
										msg.arg1 = position;
										msg.what = 333;
										handler.sendMessage(msg);
									}
								}).show();
				break;
			case 361:
				// Enters edit mode. The share/delete bar and the finish button appear, the menu
				// and book-city buttons hide, and both the local and the global edit flags are
				// set.
				rl_book_sharedele.setVisibility(View.VISIBLE);
				btnMenu.setVisibility(View.INVISIBLE);
				btnBookCity.setVisibility(View.INVISIBLE);
				top_finished.setVisibility(View.VISIBLE);
				isShowDelete = true;
				Constants.hasShowDele=true;
				adapt.setIsShowDelete(isShowDelete);
			    break;
			case 654:
			    // msg.obj must be an ArrayList of PushItem. It becomes the guide grid's adapter,
			    // which GuideAddBook reads later.
			    ArrayList<ShelfBookPushInfo.PushItem> items = (ArrayList<ShelfBookPushInfo.PushItem>) msg.obj;
			    guideadapter = new ShelfPushBookAdapter(BookShelfFragment.this, items);
			    guide_gridview.setAdapter(guideadapter);
			    break;
			
			default:
				break;
			}

		}

	};
    
	/**
	 * 展示第一次进入书架的引导
	 */
	private void IsFristGoBookshelf() {
		// Called from onCreate before BookShelfInitTask starts, while list is still empty. The
		// guide therefore shows only while this preference is true, and it defaults to true on a
		// first run.
		SharedPreferences prefs = getSharedPreferences("IsFristGoBookshelf", MODE_PRIVATE);
		isFrist = prefs.getBoolean("isfrist", true);
		if (isFrist) {
			if (list.size()==0) {
				fristgoshelf.setVisibility(View.VISIBLE);
				showShelfGuide();
			}
		}
	}
	
	/**
	 * 设置标志为已经显示
	 */
	private void SetFirstfalse() {
		SharedPreferences prefs = getSharedPreferences("IsFristGoBookshelf", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes the flag synchronously, so the guide stays hidden even if the process dies
		// right after.
		editor.putBoolean("isfrist", false);
		editor.commit();
	}
	
	/**
	 * 一键添加选中的书籍
	 */
	private void GuideAddBook() {
		// A null guideadapter means message 654 never arrived. That case is reported as a network
		// problem, and the guide is dismissed for good anyway.
		if (guideadapter!=null) {
			ArrayList<ShelfBookPushInfo.PushItem> adds = guideadapter.getAddList();
			// One BFBook is reused for every insert; each pass overwrites its id, cover and title
			// before insertBook.
			BFBook book = new BFBook();
			// A separate DBAdapter is opened and closed here for the book rows. The dbAdapter
			// field records a matching entry with "-1" and 0.
			DBAdapter database = new DBAdapter(this);
			database.open();
			if (adds.size()>0) {
			   for (int i=0;i<adds.size();i++) {
				book.setArticleid(adds.get(i).articleid);
				String saveImgFile = Util.saveImgFile(this, adds.get(i).imagefname);
				book.setImgFile(saveImgFile);
				book.setTitle(adds.get(i).title);
				database.insertBook(book);
				dbAdapter.insertGx(adds.get(i).articleid, "-1", 0);
			      }
				// Only a non-empty selection closes the guide and clears the flag. An empty one
				// keeps the guide open and shows a toast.
				fristgoshelf.setVisibility(View.GONE);
				SetFirstfalse();
				showFirstGuide();
			}else {
				Toast.makeText(this, "至少选择一本书", Toast.LENGTH_SHORT).show();
			}
			database.close();
		}else {
			Toast.makeText(this, "请检查您的网络！", Toast.LENGTH_SHORT).show();
			fristgoshelf.setVisibility(View.GONE);
			SetFirstfalse();
			showFirstGuide();
		}
	}
	
	/**
	 * 分享书籍
	 */
	private void ShareBook() {
		// Sharing needs exactly one checked book, and onClick already calls this only when
		// deleList has size 1. More than one shows a failure toast.
		if (deleList.size()>1) {
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
		}else {
			String bf = deleList.get(0).getArticleid();
			// The download URL is captured from the checked book before the request starts.
			downLoadUrl = deleList.get(0).getBookURL();
			String bookInfoUrl = 
					String.format("http://appapi.shelf.example/web/qy_book.php?a=get_article_info&articleid=%s&data=json", bf);

			// Detail request for the article id, with a 3-second timeout. On success the JSON
			// becomes shareBookinfo and ShareBookdate continues; on failure only a toast is shown.
			HttpUtils far = new HttpUtils();
			far.configTimeout(3000);
			far.send(HttpMethod.GET, bookInfoUrl,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							gson = new Gson();

							String response2 = responseInfo.result;
							shareBookinfo = gson.fromJson(response2, BookDetailBean.class);
							ShareBookdate();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(BookShelfFragment.this,"分享失败，网络不给力呀", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
    
	protected void ShareBookdate() {
		String content;
		// The description is cut to at most 35 characters. A 50-character text keeps its first 35,
		// and a 20-character text passes whole.
		int lenth=shareBookinfo.body.bookinfo.description.length();
		if (lenth<35) {
			content = shareBookinfo.body.bookinfo.description;
		}else {
			content = shareBookinfo.body.bookinfo.description.substring(0, 35);
		}
		String title = shareBookinfo.body.bookinfo.title;
		String imagefname = shareBookinfo.body.bookinfo.imagefname;
		String articleid = shareBookinfo.body.bookinfo.articleid;
		// mController is created here, and onActivityResult relies on it to route the share login
		// callbacks.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		BookShareutils shareutils = new BookShareutils(this, title, content, articleid, imagefname,mController);
		shareutils.ShareBook();
		// After the share is handed off, edit mode is exited. TopBarFinish also unchecks the book
		// and clears deleList.
		TopBarFinish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    DebugUtils.dlog(TAG, "onActivityResult");
	    // Forwards single-sign-on results to the Umeng handler matched by requestCode. It depends
	    // on mController having been set by a share.
	    UMSsoHandler handler = mController.getConfig().getSsoHandler(requestCode);
	    if(handler != null){
	      handler.authorizeCallBack(requestCode, resultCode, data);
	      
	    }
	}

	public GridView getListView() {
		// Exposes the drag grid as a plain GridView.
		return bookgridview;
	}

	public Vector<BFBook> addSpecialData(Vector<BFBook> list2) {
		// Appends one entry with layout type 1, the add-book cell, to the given Vector and returns
		// that same Vector.
		BFBook lf = new BFBook();
		lf.setLayoutType(1);//书架添加布局
		list2.add(lf);
		return list2;
	}

	private void changeItem() {  //长按效果
		// Moves the dragged entry with adjacent swaps so the items in between shift by one. For
		// example, from 1 to 4: the entry at 1 ends at 4, and the entries at 2, 3 and 4 move to 1,
		// 2 and 3.
		bookgridview.setOnChangeListener(new DragGridView.OnChanageListener() {
			
			@Override
			public void onChange(int from, int to) {
				BFBook temp = list.get(from);
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(list, i, i + 1);
					}
				}else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(list, i, i - 1);
					}
				}else if (from == to) {
					list.set(to, temp);
				}
				list.set(to, temp);
				adapt.notifyDataSetChanged();
			}
		});
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// Records the latest grid selection in lastP.
		lastP = position;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database adapter that message 2 and GuideAddBook use.
		if (dbAdapter != null) {
			dbAdapter.close();
		}
		System.gc();
	}

	public BookShelfAdapter getAdapt() {
		return adapt;
	}

	public void setAdapt(BookShelfAdapter adapt) {
		this.adapt = adapt;
	}

	public DBAdapter getDbAdapter() {
		return dbAdapter;
	}

	public void setDbAdapter(DBAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	public TextView getTv1() {
		return tv1;
	}

	public void setTv1(TextView tv1) {
		this.tv1 = tv1;
	}

	public Vector<BFBook> getList() {
		return list;
	}

	public void setList(Vector<BFBook> list) {
		this.list = list;
	}

	public int getLastP() {
		return lastP;
	}

	public void setLastP(int lastP) {
		this.lastP = lastP;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public PopupWindow getCurpop() {
		return curpop;
	}

	public void setCurpop(PopupWindow curpop) {
		this.curpop = curpop;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public ArrayList<BFBook> getDeleList() {
		return deleList;
	}

	public void setDeleList(ArrayList<BFBook> deleList) {
		this.deleList = deleList;
	}

	public LastReadTable getTb() {
		return tb;
	}

	public void setTb(LastReadTable tb) {
		this.tb = tb;
	}

	/** Shows the book city's button as the server last said (LocalStore.getShowBookCity); callable from any thread. */
	public void setTopBar() {
		// The post to the UI thread makes this callable from workers. Only the exact stored value
		// "1" shows the button; anything else, including null, hides it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnBookCity.setVisibility("1".equals(LocalStore.getShowBookCity(BookShelfFragment.this)) ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * 单本版时把当前书籍放到最前面
	 */
	public Vector<BFBook> sortData(Vector<BFBook> books) {
		// Applies only when the app type resource is "single". The first book whose id equals
		// BookApp.BOOKID moves to index 0; for example, [A,B,C] with BOOKID B becomes [B,A,C]. The
		// break stops the loop right after the removal.
		if ("single".equals(getResources().getString(R.string.apptype))) {
			BFBook top = null;
			for (int i = 0; i < books.size(); i++) {
				BFBook b = books.get(i);
				if (!TextUtils.isEmpty(BookApp.BOOKID) && b.getArticleid().equals(BookApp.BOOKID)) {
					top = b;
					books.remove(i);
					break;
				}
			}
			if (top != null) {
				books.add(0, top);
			}
		}
		return books;
	}

	/**
	 * 以逗号拼接集合中的字符串
	 */
	private String setToString(Set<String> set) {
		// Joins the entries with commas in the set's iteration order; {"a","b"} gives "a,b". The
		// separator starts empty so there is no leading comma. A null or empty set gives "".
		if (set != null && set.size() > 0) {
			String sep = "";
			StringBuffer sb = new StringBuffer();
			for (String item : set) {
				sb.append(sep + item);
				if ("".equals(sep)) {
					sep = ",";
				}
			}
			return sb.toString();
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerylist);
		// Allows the update check on any network, not only Wi-Fi, then starts it.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		sdkInt = android.os.Build.VERSION.SDK_INT;
		menu = (SlidingMenu) findViewById(R.id.id_menu);
		// Posted through the handler, so menu.initClose runs after onCreate returns rather than
		// during view setup.
		initcloseSD();
		openapp = new IfengOpenApp(this);
		accoulthelper = openapp.getAccountHelper();
		tv1 = (TextView) findViewById(R.id.bookshelf_nobook_tv);
		tv2 = (TextView) findViewById(R.id.bookshelf_noVIP_tv);
		bookgridview = (DragGridView) findViewById(R.id.gridview);
		ly = (LinearLayout) findViewById(R.id.ly);
		rl = (RelativeLayout) findViewById(R.id.bf_yy);
		btnBookCity = (RelativeLayout) findViewById(R.id.btnBookCity);
		rl_book_sharedele = (RelativeLayout) findViewById(R.id.bookshelf_deleshare);
		top_finished = (RelativeLayout) findViewById(R.id.bookshelf_finishied);
		book_dele = (Button) findViewById(R.id.bookshelf_delete);
		book_share = (Button) findViewById(R.id.bookshelf_share);
		container = (FrameLayout) findViewById(R.id.containers);
		perspectiveView = new PerspectiveView(this);
		btnMenu = (RelativeLayout) findViewById(R.id.btnMenu);
		sliidng_user_infos = findViewById(R.id.sliding_rl_infos);
		//左侧阴影
		sliding_leftshape = findViewById(R.id.sliding_leftshadow);
		//底侧阴影
		sliding_bottomshape = findViewById(R.id.sliding_bottomshadow);
		sliding_leftshape.setVisibility(View.GONE);
		sliding_bottomshape.setVisibility(View.GONE);
		sliding_singnin = (RelativeLayout) findViewById(R.id.sliding_user_signin);
		sliding_payyb = (RelativeLayout) findViewById(R.id.sliding_user_payyb);
		sliding_setting= (RelativeLayout) findViewById(R.id.sliding_user_setting);
		sliding_news = (PersonalRecommendListview) findViewById(R.id.sliding_listview_news);
		sliding_login = (ImageView) findViewById(R.id.sliding_user_login);
		sliding_username = (TextView) findViewById(R.id.sliding_user_name);
		sliding_user_money = (TextView) findViewById(R.id.sliding_user_money);
		sliding_user_jifen = (TextView) findViewById(R.id.sliding_user_jifen);
		sliding_user_level = (TextView) findViewById(R.id.sliding_user_level);
		sliding_user_headImg = (ImageView) findViewById(R.id.sliding_user_img1); 
		
		bookshelf_flipper = (ViewFlipper) findViewById(R.id.bookshelf_flipper);
		sliding_reddot = (ImageView) findViewById(R.id.sliding_reddot);
		fristgoshelf = (RelativeLayout) findViewById(R.id.fristgobookshelf);
		guide_gridview = (GridView) findViewById(R.id.guide_gridview);
		guide_cacel = (ImageView) findViewById(R.id.shelfguide_cacel);
		guide_next = (ImageView) findViewById(R.id.shelfguide_next);
		bookshelf_first = (ImageView) findViewById(R.id.bookshelf_first);
		sliding_firstguide = (RelativeLayout) findViewById(R.id.sliding_firstguide);
		sliding_first_gocenter = findViewById(R.id.sliding_first_gocenter);
		sliding_month = (ImageView) findViewById(R.id.sliding_user_month);
		center_change = (LinearLayout) findViewById(R.id.usercenter_change);
		center_getjf = (LinearLayout) findViewById(R.id.userget_jf);
		center_task = (LinearLayout) findViewById(R.id.usercenter_task);
		sliding_firstguide.setOnClickListener(this);
		center_change.setOnClickListener(this);
		center_task.setOnClickListener(this);
		center_getjf.setOnClickListener(this);
		// Shows the account helper's user name early; onResume repeats this.
		if (accoulthelper.isLogined()) {
			sliding_username.setText(accoulthelper.getUserName());
		}
		sliding_first_gocenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goCenter();			
			}
		});
		// Starts the announcement flipper, which fills itself asynchronously.
		startFliper();
		// The menu reports when its shadow should show. Showing it also checks whether the
		// one-time sliding guide applies.
		menu.shapecall = new SlidingMenu.CallBack() {
			
			@Override
			public void onshapeShow(boolean show) {
					if (!show) {
						sliding_leftshape.setVisibility(View.GONE);
						sliding_bottomshape.setVisibility(View.GONE);
					} else if (show) {
						sliding_leftshape.setVisibility(View.VISIBLE);
						sliding_bottomshape.setVisibility(View.VISIBLE);
						isShowSliding();
					}
			}
		};
		// The perspective view lives in the container so addPerspectiveView can animate a book
		// opening over the grid.
		container.addView(perspectiveView);
		IsFristGoBookshelf();
		sliidng_user_infos.setOnClickListener(this);
		sliding_singnin.setOnClickListener(this);
		sliding_payyb.setOnClickListener(this);
		sliding_setting.setOnClickListener(this);
		guide_next.setOnClickListener(this);
		sliding_login.setOnClickListener(this);
		guide_cacel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fristgoshelf.setVisibility(View.GONE);
				SetFirstfalse();
				showFirstGuide();
				MobclickAgent.onEvent(BookShelfFragment.this, "2001");
			}
		});

		changeItem();
		CloseActivity.add(this);
		btnBookCity.setOnClickListener(new OnClickListener () { //进入书城 

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookShelfFragment.this, BookstoreDetailActivity.class);
				BookShelfFragment.this.startActivity(intent);
				overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
			}
    	});
		btnMenu.setOnClickListener(new OnClickListener() {  //菜单
    		
    		@Override
    		public void onClick(View view) {
    			// Toggles the menu and mirrors its state into Constants.isShowMenu, which
    			// onBackPressed, isShowslidShaDow and isShowSliding read.
    			if (!Constants.isShowMenu) {
    				menu.toggle();
    		    	Constants.isShowMenu = true;
    		    	sliding_leftshape.setVisibility(View.VISIBLE);
    		    	sliding_bottomshape.setVisibility(View.VISIBLE);
				} else {
					menu.toggle();
			    	Constants.isShowMenu = false;
			    	sliding_leftshape.setVisibility(View.GONE);
			    	sliding_bottomshape.setVisibility(View.GONE);

				}
    		}
		});
       
		// cachedUid stays null when nobody is logged in. onResume then cannot detect a switch,
		// because its comparison requires a non-null cachedUid.
		Account user = BookApp.getUserBean();
	       if (user != null) {
	    	   cachedUid = user.getU_id();
			}
       		isShowslidShaDow();
       		// Leaves edit mode with the same reset as onBackPressed and TopBarFinish, but leaves
       		// deleList as it is.
       		top_finished.setOnClickListener(new OnClickListener() { //完成编辑
			
			@Override
			public void onClick(View v) {
				Constants.hasImgCatch = false;
				Constants.hasShowDele = false;
				top_finished.setVisibility(View.INVISIBLE);
				rl_book_sharedele.setVisibility(View.INVISIBLE);
				btnMenu.setVisibility(View.VISIBLE);
				setTopBar();
				isShowDelete = false;
				adapt.setIsShowDelete(isShowDelete);
				adapt.showAddBook();
			}
		});
		
		// Sends message 12 with the live deleList rather than a copy.
		book_dele.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.obj = deleList;
				msg.what = 12;
				handler.sendMessage(msg);
			}
		});
		
       		book_share.setOnClickListener(this);
       		// Tapping the tip overlay hides it for good and clears the global edit flag that
       		// showFirstGuide set.
       		bookshelf_first.setOnClickListener(new OnClickListener() {
       			@Override
       			public void onClick(View v) {
       				bookshelf_first.setVisibility(View.GONE);
       				getSharedPreferences("user_firstguide", Activity.MODE_PRIVATE).edit().putBoolean("firstbooksellf", false).commit();
       				Constants.hasShowDele = false;
       			}
       		});
       		 // Books load last, after every view and listener exists. Errors thrown while starting
       		 // the task are only printed.
       		 try {
				new BookShelfInitTask(this,this).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
       		if (slid_user!=null) {
				sliding_month.setVisibility(View.VISIBLE);
			}
	} 
    
    public static BookShelfFragment getInstance() {
        if (instance == null) {
            instance = new BookShelfFragment();
        }
        return instance;
    }
    
    public static void openBy(Context context) {
        // Starts the shelf as a fresh task, clearing any activities that were beneath it.
        Intent i = new Intent(context, BookShelfFragment.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
    
    public static void openBy(Context context, Account account, Constants.LoginType type) {
        // Saves the login status and the global user, and marks the menu closed before launching,
        // so the new screen starts with the menu shut.
        CommonUtils.saveLoginStatus(context, account.getU_id(), type);
        BookApp.setUserBean(account);
        Constants.isShowMenu = false;
        Intent i = new Intent(context, BookShelfFragment.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
    
    private Bitmap drawableToBitamp(Drawable drawable) {  
    	// Assumes a BitmapDrawable; any other Drawable type throws ClassCastException here.
    	BitmapDrawable bd = (BitmapDrawable) drawable;  
    	return bd.getBitmap();  
    }
    float ex;
	public void addPerspectiveView(View view, float x, float y, int width, int height, Drawable drawable, int position,int cid) {
		// Plays the open-book effect. The cell's cover, or the default image when drawable is
		// null, and an inner cover are textured over the tapped cell's rectangle. After a 50 ms
		// delay, the 3D open and a fade of the container from 0 to 0.7 alpha over 800 ms both
		// start.
		Bitmap bitmap;
		if (drawable!=null) {
			bitmap = drawableToBitamp(drawable);
		}else {
			bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.default_book_image);
		}
		Bitmap coverBitmap =BitmapFactory.decodeResource(getResources(), R.drawable.inner_cover);
		currentBookView = view;
		perspectiveView.setTextures(bitmap, coverBitmap, x +BookUtils.dip2px(this,0f),
				x + width +BookUtils.dip2px(this,0f), y+BookUtils.dip2px(this,0f), y + height+BookUtils.dip2px(this,0f));
		animator = ObjectAnimator.ofFloat(container, "alpha", 0f,0.7f);
		animator.setDuration(800);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		// cid is what gets posted as arg1 at the end, so it must be an index into list for message
		// 333 to open the right book.
		final int mPosition2 = cid;
		final Handler delayHandler = new Handler();
		Runnable runnable = new Runnable() {
			public void run() {
				 // start your animation
				 perspectiveView.startAnimation();
				 animator.start();
			 }
		};
		delayHandler.postDelayed(runnable, 50);

		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// The container and the perspective view become visible only once the fade begins.
				container.setVisibility(View.VISIBLE);
				perspectiveView.setVisibility(View.VISIBLE); 
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The reader is opened only after the animation ends, by posting 333.
				bookgridview.refreshDrawableState();
				Message msg = new Message();
				msg.arg1 = mPosition2;
				msg.what = 333;
				handler.sendMessage(msg);
				
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		
	}

	@Override
    public void onResume() {
	    super.onResume();
	    // Reloads the account on every resume, because login may have changed while another screen
	    // was in front.
	    slid_user = BookApp.getUserBean();
	    if (accoulthelper.isLogined()) {
		  sliding_username.setText(accoulthelper.getUserName());
		}
	    // 关闭打开书籍的动画
	    if (animator!=null) {
			perspectiveView.reseAnimator();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					 container.setVisibility(View.VISIBLE);
					 perspectiveView.setVisibility(View.GONE);
					 Constants.isHasBookOpen = false;
				}
			}, 1200);
		}
	    if (!isFrist) {
	    	showFirstGuide();
		}
		// Refreshes the menu announcements and user info, then matches the shadows to the menu
		// state.
		initSlidingInfos();
		isShowslidShaDow();
		Account user2 = BookApp.getUserBean();
		if (user2 != null) {
			// Detects an account switch. For example, cachedUid "a" with a current user of "b"
			// rewrites the shelf rows to "b" and reloads the books.
			if (cachedUid!=null && !cachedUid.equals(user2.getU_id())) {
				cachedUid = user2.getU_id();
				dbAdapter.UpDateBFUid(cachedUid);
				 try {
						new BookShelfInitTask(BookShelfFragment.this,this).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			if (user2.isPayMonth()) {
				sliding_month.setVisibility(View.VISIBLE);
			}
		}
		// Cleared at once as well as in the delayed runnable, so other screens see no book as
		// open.
		Constants.isHasBookOpen=false;
		
		// The red dot hides unless "showdot" is true. A sign-in tap stores false.
		if (!getSharedPreferences("controdot", MODE_PRIVATE).getBoolean("showdot", false)) {
			sliding_reddot.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
    }
	
	
	
	private void startFliper() {
		// Fetches the pos=2 announcements. On ret "200", the flipper's children are replaced by
		// one TextView per item; on failure, the existing views stay.
		bookshelf_flipper.startFlipping();
		bookshelf_flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up));
		bookshelf_flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_out));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET,"http://appapi.shelf.example/web/store.php?a=announcement&pos=2", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				 BookshelfNewsBean newsBean = gson.fromJson(arg0.result, BookshelfNewsBean.class);
				 if (newsBean.ret.equals("200")) {
					 bookshelf_flipper.removeAllViews();
					 ArrayList<BookshelfNewsBean.BFNewsItem> items = newsBean.body;
					    for (int i = 0; i < items.size(); i++) {
					    	TextView sliding_news = new TextView(BookShelfFragment.this);
							sliding_news.setText(items.get(i).title);
							sliding_news.setTextColor(getResources().getColor(R.color.personal_bg));
							// url and title are joined with "@" into one string and passed as the
							// "url" extra.
							sliding_news.setOnClickListener(new newsItemclick(items.get(i).url+"@"+items.get(i).title));
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							bookshelf_flipper.addView(sliding_news, layoutParams);
						}
				 }
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
		
	}
	
	//初始化slidingmenu的内容
	private void initSlidingInfos() {
		  // Logged out means empty uid, token and sid in the request.
		  if (slid_user==null) {
			userId ="";
			usertoken="";
			sid="";
		} else {
			userId = slid_user.getU_id();
	        usertoken = slid_user.getSessionId_beiwo();
	        sid = slid_user.getSid();
		}
        // Announcement request for the menu with a 3-second timeout. Only ret "200" replaces the
        // list and updates the stored copy; "203" and any other code only show a toast.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(3000);
		httpUtils.send(HttpMethod.GET,String.format("http://appapi.shelf.example/web/store.php?a=announcement&pos=1"+"&uid="+userId+"&token="+usertoken+"&sid="+sid), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				gson = new Gson();
				SlidingNews slidingNews = gson.fromJson(arg0.result, SlidingNews.class);
				String ret = slidingNews.ret;
				if (ret.equals("200")) {
					SaveSlidInfoToSP(arg0.result);
					newsBodys = slidingNews.body;
					SlidNewsAdapter newsAdapter = new SlidNewsAdapter(BookShelfFragment.this, newsBodys);
					sliding_news.setAdapter(newsAdapter);
				} else if (ret.equals("203")) {
					//没有数据操作
					Toast.makeText(BookShelfFragment.this, "没有活动数据", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BookShelfFragment.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onStart() {
				super.onStart();
				SharedPreferences sharedPreferences = getSharedPreferences("slidinginfo", MODE_PRIVATE);
				String slidingInfo = sharedPreferences.getString("slidinginfo", "");
				if (slidingInfo!=null && !slidingInfo.equals("")){
					 SlidingNews slidingNews = new Gson().fromJson(slidingInfo, SlidingNews.class);
					 SlidNewsAdapter newsAdapter = new SlidNewsAdapter(BookShelfFragment.this, slidingNews.body);
					 sliding_news.setAdapter(newsAdapter);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				      // On failure, the stored response is shown again if one exists.
				      SharedPreferences sharedPreferences = getSharedPreferences("slidinginfo", MODE_PRIVATE);
				      String slidingInfo = sharedPreferences.getString("slidinginfo", "");
				      if (!slidingInfo.equals("")) {
				    	   SlidingNews slidingNews = new Gson().fromJson(slidingInfo, SlidingNews.class);
				    	   SlidNewsAdapter newsAdapter = new SlidNewsAdapter(BookShelfFragment.this, slidingNews.body);
						   sliding_news.setAdapter(newsAdapter);
				     }
			}
		});
	       
		       // With an account, the rows are filled by getUserInfo. Otherwise the login button
		       // shows and the account rows hide.
		       if (slid_user != null) {
					getUserInfo();
				} else {
					sliding_login.setVisibility(View.VISIBLE);
					sliding_username.setVisibility(View.INVISIBLE);
					sliding_user_money.setVisibility(View.INVISIBLE);
					sliding_user_jifen.setVisibility(View.INVISIBLE);
					sliding_user_level.setVisibility(View.INVISIBLE);
				}
	       
	}
	private void getUserInfo() {
		// The URL with uid and token passes through encryptUrl before sending. Setting the cache
		// expiry to 0 keeps an earlier response from being reused.
		String userinfoUrl = String.format("http://appapi.shelf.example/web/qy_user.php?a=get_one_userinfo&uid=%s&token=%s", slid_user.getU_id(),slid_user.getSessionId_beiwo());
		userinfoUrl = com.pelvolia.base.util.HttpUtils.encryptUrl(userinfoUrl);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(3000);
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpMethod.GET, userinfoUrl, new RequestCallBack<String>() {
        	@Override
        	public void onStart() {
        		super.onStart();
        	}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), arg0.getExceptionCode()+"更新失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Gson gson = new Gson();
				getUserNewInfoBean userNewInfoBean = gson.fromJson(arg0.result, getUserNewInfoBean.class);
				// Only ret "200" updates the menu and the stored account. Failures show the error
				// code in a toast.
				if (userNewInfoBean.ret.equals("200")) {
					try {
						SaveNewInfo(userNewInfoBean);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});	
	}
	
	protected void SaveSlidInfoToSP(String result) {
		// Stores the raw announcement JSON, which the start and failure callbacks of the next
		// request read back.
		getSharedPreferences("slidinginfo", MODE_PRIVATE).edit().putString("slidinginfo", result).commit();
	}
	
	/**
	 * Opens the announcement string, url and title joined by "@", in the sliding web view.
	 */
	public class newsItemclick implements OnClickListener {

        private String clickUrl;

		public newsItemclick(String clickUrl) {
    	this.clickUrl= clickUrl;
        }

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(BookShelfFragment.this,SlidingWebViewActivity.class);
			intent.putExtra("url",clickUrl);
			startActivity(intent);
			overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
		} 
		
	}
	
	public void doUpdata() {
		// The thread gets this handler, whose case 1 consumes its result. The current hour stamp
		// is stored as the last update time.
		bbxxth = new BanbenxinThread(this, handler);
		bbxxth.start();
		LocalStore.setUptime(this, getNowTime(0) + "");
	}

	public int getNowTime(int m) {
		// Returns the time as a yyyyMMddHH int. m 1 goes back 24 hours and m 7 goes back seven
		// days; other values mean now. The ten-digit form compares in time order as a plain int.
		Date d = new Date();
		if (m == 1) {
			d.setHours(d.getHours() - 24);
		} else if (m == 7) {
			d.setDate(d.getDate() - 7);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");
		return Integer.parseInt(sdf.format(d));
	}
	
	/**
	 * 菜单按钮
	 */
	@Override
	public void onClick(View v) {
		// Shared click handler for the menu rows, the share button and the guide's add button.
		// Each navigation also logs an analytics event.
		switch (v.getId()) {
		case R.id.sliding_rl_infos: //用户中心
			goCenter();
			break;
		case R.id.sliding_user_signin:
			// Opening sign-in turns the red dot off for good.
			SharedPreferences spf = getSharedPreferences("controdot", MODE_PRIVATE);
			SharedPreferences.Editor edit = spf.edit();
			edit.putBoolean("showdot", false);
			edit.commit();
			sliding_reddot.setVisibility(View.GONE);
			startActivity(new Intent(BookShelfFragment.this, UserSignin.class));
			overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
			MobclickAgent.onEvent(this, "2008");
			break;
		case R.id.sliding_user_payyb://充值
			Intent payIntent = new Intent(BookShelfFragment.this,RechargeCenter.class);
			startActivity(payIntent);
			overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
			MobclickAgent.onEvent(this, "2005");
			break;
		case R.id.sliding_user_setting:
			goCenter();
			break;
		case R.id.bookshelf_share: //分享
			// Share is ignored unless exactly one book is checked.
			if (deleList.size()==1) {	
				ShareBook();
			}
			break; 
		case R.id.shelfguide_next: //添加
			// Adds the chosen guide books, then reloads the shelf. The reload runs even when the
			// selection was empty.
			GuideAddBook();
			new BookShelfInitTask(BookShelfFragment.this,BookShelfFragment.this).execute();
			MobclickAgent.onEvent(this, "2002");
			break;
		case R.id.sliding_user_login: //登录
			Intent loginIntent = new Intent(BookShelfFragment.this,LoginIfengActivity.class);
			startActivity(loginIntent);
			overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
			MobclickAgent.onEvent(this, "2014");
			break;
		case R.id.usercenter_change: //编辑个人资料
			Intent change = new Intent(BookShelfFragment.this,UsercenterChange.class);
			startActivity(change);
			overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
			MobclickAgent.onEvent(this, "2015");
			break;
		case R.id.usercenter_task:
			Intent task = new Intent(BookShelfFragment.this,UsercenterTask.class);
			startActivity(task);
			overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
			MobclickAgent.onEvent(this, "2017");
			break;
		case R.id.userget_jf:
			Intent jf = new Intent(BookShelfFragment.this,UserGetjfActivity.class);
			startActivity(jf);
			overridePendingTransition(R.anim.right_enteranim, R.anim.right_outanim);
			MobclickAgent.onEvent(this, "2018");
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 初始化侧滑菜单为关闭状态
	 */
	private void initcloseSD() {
		// Posted so the menu closes on the next loop pass, after pending layout work.
		handler.post(new Runnable() {
			@Override
			public void run() {
				menu.initClose();
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Consumes the one-shot isprocessSlid flag and closes the menu again, except on API 19.
		if (sdkInt!=19) {
			if (Constants.isprocessSlid) {
				Constants.isprocessSlid = false;
				initcloseSD();
			}	
		}

	}
	@Override
	public void onPause() {
	    super.onPause();
	    finish = true;
	}
	
	public boolean isFinish() {
		return finish;
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Same one-shot menu close as onRestart. The book city's cache flag is also cleared.
	    BookCityActivity.isCache = false;
	    if (sdkInt!=19) {
	    	if (Constants.isprocessSlid) {
				Constants.isprocessSlid = false;
				initcloseSD();
			}
		}
	    
	}
	
	
	public void setFinish(boolean finish) {
		this.finish = finish;
	}
	
	/**
	 * 根据菜单状态显示侧滑阴影
	 */
	private void isShowslidShaDow() {
		// Shows the left and bottom shadows only while Constants.isShowMenu says the menu is open.
		if (!Constants.isShowMenu) {
			sliding_leftshape.setVisibility(View.GONE);
	    	sliding_bottomshape.setVisibility(View.GONE);
		}else {
			sliding_leftshape.setVisibility(View.VISIBLE);
	    	sliding_bottomshape.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes first out of edit mode, then closes an open menu, and only then exits the app
		// through BookApp.exitApp.
		if (Constants.hasShowDele) {
			Constants.hasImgCatch = false;
			Constants.hasShowDele = false;
			top_finished.setVisibility(View.INVISIBLE);
			rl_book_sharedele.setVisibility(View.INVISIBLE);
			btnMenu.setVisibility(View.VISIBLE);
			setTopBar();
			isShowDelete = false;
			adapt.setIsShowDelete(isShowDelete);
			adapt.showAddBook();
		}else if (Constants.isShowMenu) {
			menu.toggle();
			sliding_leftshape.setVisibility(View.GONE);
	    	sliding_bottomshape.setVisibility(View.GONE);
	    	Constants.isShowMenu = false;
		} else {
			BookApp.exitApp(this);
		}
	}
	
	private void showShelfGuide() {
		// FristgoShelf receives the handler, whose case 654 installs the recommended books in the
		// guide grid.
		FristgoShelf pushBook = new FristgoShelf(handler);
		pushBook.getPushBook();
		fristgoshelf.setVisibility(View.VISIBLE);
	}
	
	private void showFirstGuide() {
		// The preference defaults to true. While the tip shows, hasShowDele is true, so back takes
		// the edit-mode branch of onBackPressed.
		boolean isShow = getSharedPreferences("user_firstguide",Activity.MODE_PRIVATE).getBoolean("firstbooksellf", true);
		if (isShow) {
			Constants.hasShowDele = true;
			bookshelf_first.setVisibility(View.VISIBLE);
		}else {
			bookshelf_first.setVisibility(View.GONE);
		}
			
	}
	
	protected void isShowSliding() {
		// The sliding guide shows only if it was never dismissed, the shelf has entries and the
		// menu is open.
		boolean show = getSharedPreferences("user_firstguide",
				Activity.MODE_PRIVATE).getBoolean("firstsliding", true);
		if (show && list.size()>0 && Constants.isShowMenu) {
			sliding_firstguide.setVisibility(View.VISIBLE);
		}else {
			sliding_firstguide.setVisibility(View.GONE);
		}
	}
	protected void goCenter() {
		// Marks the menu closed, opens the user center and dismisses the sliding guide for good.
		Constants.isShowMenu = false;
		Intent in = new Intent(this, UserCenterPullDemo.class);
		startActivity(in);
		overridePendingTransition(R.anim.left_enteranim, R.anim.left_outanim);
		this.sliding_firstguide.setVisibility(View.GONE);
		getSharedPreferences("user_firstguide", Activity.MODE_PRIVATE).edit().putBoolean("firstsliding", false).commit();
	}
	
	private void TopBarFinish() {
		// Needs at least one entry in deleList. It unchecks the shared book, clears the selection,
		// exits edit mode and grays the share button.
		deleList.get(0).setChecked(false);
		deleList.clear();
		Constants.hasImgCatch = false;
		Constants.hasShowDele = false;
		top_finished.setVisibility(View.INVISIBLE);
		rl_book_sharedele.setVisibility(View.INVISIBLE);
		btnMenu.setVisibility(View.VISIBLE);
		setTopBar();
		isShowDelete = false;
		adapt.setIsShowDelete(isShowDelete);
		adapt.showAddBook();
		book_share.setTextColor(getResources().getColor(R.color.share_gray));	
	}


}
