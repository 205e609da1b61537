/*
 * Hosts four tabbed pages in a ViewPager under a RadioGroup and keeps the two in step: checking a
 * tab moves the pager, and swiping the pager checks the matching tab. Both directions map through
 * groupIds, so the order of that array fixes each tab's page index. Each page's fragment comes
 * from FragmentFactory, built from the tab id and this activity's intent extras. Unless
 * MarkNoteReviewFragment takes the back key, pressing back reopens the reading screen with the
 * intent's aid and nowtxid extras and then finishes.
 */
package com.pelvolia.cn.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import com.mobclick.android.MobclickAgent;
import com.pelvolia.book.common.CloseActivity;
import com.pelvolia.book.fragment.MarkNoteReviewFragment;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;

@SuppressWarnings("deprecation")
public class MenuAndOtherActivity extends FragmentActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = MenuAndOtherActivity.class
            .getSimpleName();
    private FragmentManager fragmentManager;

    private RadioGroup tabs;
    private Button backBtn;
    private ViewPager pages;
    /**
     * Tab ids in page order. getItem reads groupIds[index] for indexes 0 to 3, so this order
     * decides which fragment each page shows.
     */
    private int[] groupIds = new int[] { R.id.tab_bookmenu, R.id.tab_bookmarks,
            R.id.tab_notes, R.id.tab_review };

    /**
     * Linear search that returns a tab id's page index. An id not found in groupIds falls back to
     * 0, the first page.
     */
    private int getindexofId(int id) {
        for (int i = 0; i < groupIds.length; i++) {
            if (id == groupIds[i])
                return i;
        }
        return 0;

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        DebugUtils.dlog(TAG, group.getCheckedRadioButtonId() + ":" + checkedId);
        int index = getindexofId(checkedId);
        // The pager then fires onPageSelected, which checks the same tab again. The loop stops
        // there because checking an already checked id in a RadioGroup does nothing.
        pages.setCurrentItem(index, true);

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.bookmenu_and_other_menu);
        CloseActivity.add(this);
        fragmentManager = getSupportFragmentManager();
        tabs = (RadioGroup) findViewById(R.id.tabs);
        backBtn = (Button) findViewById(R.id.back_btn);
        pages = (ViewPager) findViewById(R.id.content);
        pages.setAdapter(new MyAdapter(fragmentManager));
        pages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab row in step with swipes. position indexes groupIds directly, which
                // works because the adapter reports exactly four pages.
                tabs.check(groupIds[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both listeners are attached before the initial check below, so that check also runs
        // through onCheckedChanged and selects page 0.
        tabs.setOnCheckedChangeListener(this);
        backBtn.setOnClickListener(this);
        tabs.check(R.id.tab_bookmenu);
        DebugUtils.dlog(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivity.remove(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves this screen only when onBackEvent returns false; it then reopens the
            // reading activity from the intent extras. In both cases the key is consumed by
            // returning true.
            if (!MarkNoteReviewFragment.onBackEvent()) {
                Bundle ext = getIntent().getExtras();

                ActivityControler.openReadingActivity(this,
                        ext.getString("aid"),
                        ext.getString("nowtxid"));

                this.finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity as the current one in CloseActivity's shared static field.
        CloseActivity.curActivity = this;
        MobclickAgent.onResume(this);

    }

    /**
     * Supplies four pages. getItem is asked for a page's fragment when the pager needs one, and
     * each fragment receives the activity's intent extras.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int index) {
            DebugUtils.dlog(TAG, "the index is " + index);
            return FragmentFactory.getInstanceByIndex(groupIds[index],
                    getIntent().getExtras());
        }
    }

}
