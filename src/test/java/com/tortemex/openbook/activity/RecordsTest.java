/*
 * Logs reader01 in and checks two record screens against the account the server keeps for the
 * session. MyRecordActivity has recharge and consume tabs, each hosting a paged list, while
 * RecordActivity swaps a single list between recharges and deductions. held() finds the account by
 * the session id saved in preferences, so the expected counts and entries come from the server's
 * own data.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.jaltavia.form.PageManager;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.DedductItem;
import com.tortemex.openbook.entity.RechargeItem;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.OAAnswers;

/** The account's recharge and consume records, as the stand-in server holds them for reader01. */
@RunWith(AppTestRunner.class)
public class RecordsTest {
    private PersonalCenter center;

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
        center = AccountTest.logIn("reader01", "secret01");
    }

    /** What the stand-in server holds for reader01 (other tests' purchases add deductions). */
    private static OAAnswers.Account held() {
        // The session id is read from the app's "account" preferences, opened with mode 0
        // (MODE_PRIVATE), and picks out the server's account.
        return OAAnswers.bySession(RuntimeEnvironment.getApplication().getSharedPreferences("account", 0)
                .getString("sessionId", ""));
    }

    private static Adapter rows(MyRecordActivity records, int tab) {
        records.findViewById(tab).performClick();
        // the record screen shown in the tab content is an activity of its own, its views under its own window
        ViewGroup content = (ViewGroup) records.findViewById(android.R.id.tabcontent);
        // The tab's own activity view is the tab content's first child; a findViewById on
        // MyRecordActivity would not reach into it.
        ListView list = (ListView) content.getChildAt(0).findViewById(R.id.book_list);
        // Headers and footers wrap the list's adapter, so the wrapped adapter's count is the
        // number of records alone.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        OpenbookDevice.idleUntil(() -> rows.getCount() > 0);
        // The list's context is the tab's own BaseRecordActivity, which owns the pager that loads
        // the pages.
        PageManager<?> pager = ((BaseRecordActivity) list.getContext()).getPager();
        OpenbookDevice.idleUntil(() -> pager.getLoadState() != PageManager.STATE_LOADING);
        // Once loading has stopped, the page number must still be 1, meaning every record fits on
        // the first page.
        assertEquals("no page past the last is asked for", 1, pager.getPageNo());
        // The last item of the outer adapter is the footer, which is built here so its visibility
        // can be read.
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("after the last page no \"more\" footer", View.GONE, more.getVisibility());
        return rows;
    }

    @Test
    public void myRecordsListTheRechargesAndTheConsumption() {
        center.findViewById(R.id.myrecord).performClick();
        MyRecordActivity records = OpenbookDevice.next(center, MyRecordActivity.class);

        OAAnswers.Account held = held();
        Adapter recharges = rows(records, R.id.pay_record);
        // The count and the first entry's name and amount must match the server's recharges in
        // their order.
        assertEquals(held.recharges.size(), recharges.getCount());
        assertEquals(held.recharges.get(0).get("name"), ((RechargeItem) recharges.getItem(0)).getName());
        assertEquals(held.recharges.get(0).get("money"), ((RechargeItem) recharges.getItem(0)).getMoney());

        Adapter deducts = rows(records, R.id.consume_record);
        assertEquals(held.deducts.size(), deducts.getCount());
        assertEquals(held.deducts.get(0).get("bookName"), ((DedductItem) deducts.getItem(0)).getBookName());
    }

    @Test
    public void theRecordScreenSwitchesBetweenRechargesAndConsumption() {
        // Built directly with an empty intent, the record screen first lists recharges as maps.
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, new Intent()).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listView1);
        OpenbookDevice.idleUntil(() -> list.getAdapter() != null);
        // Item 1, the second recharge, is compared.
        assertEquals(held().recharges.get(1).get("name"), ((Map<?, ?>) list.getAdapter().getItem(1)).get("name"));

        records.findViewById(R.id.consumptionrecode).performClick();
        // After the switch, the poll ends once the first item carries a bookName key, which marks
        // the deduction list.
        OpenbookDevice.idleUntil(() -> ((Map<?, ?>) list.getAdapter().getItem(0)).containsKey("bookName"));
        // The tv2 label changes together with the list.
        assertEquals("消费书币", ((TextView) records.findViewById(R.id.tv2)).getText().toString());
        assertEquals(held().deducts.get(0).get("fee"), ((Map<?, ?>) list.getAdapter().getItem(0)).get("fee"));
    }
}
