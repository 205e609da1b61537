/*
 * Parses a two-record pay history reply with Gson into UserPayNoteBean, hands its pay_list to
 * PayNoteAdapter, and checks the row count and the text fields of the rows it builds. The second
 * getView call passes the row built for position 1 back as convertView for position 0. That proves
 * a reused row is filled from the record at its new position rather than keeping its old text.
 */
package com.pelvolia.book.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class PayNoteAdapterTest {

    @Test
    public void payHistoryReplyIsListedRowByRow() {
        // The JSON follows the reply's nesting of ret, msg, body.count and body.pay_list, with
        // every value a string, and only pay_list reaches the adapter.
        UserPayNoteBean reply = new Gson().fromJson("{\"ret\":\"0\",\"msg\":\"ok\",\"body\":{\"count\":\"2\",\"pay_list\":["
                + "{\"order_sn\":\"A1\",\"time\":\"2026-12-01\",\"money\":\"10\",\"aliases_info\":\"Alipay 10\"},"
                + "{\"order_sn\":\"A2\",\"time\":\"2026-12-02\",\"money\":\"30\",\"aliases_info\":\"Card 30\"}]}}",
                UserPayNoteBean.class);
        PayNoteAdapter adapter = new PayNoteAdapter(reply.body.pay_list, RuntimeEnvironment.getApplication());

        assertEquals(2, adapter.getCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // getView is given a real parent view, as a ListView would pass one, so the row can be
        // inflated against it.
        View second = adapter.getView(1, null, parent);
        // userpaynote_count shows the aliases_info string rather than money, and userpaynote_data
        // shows the time field.
        assertEquals("Card 30", ((TextView) second.findViewById(R.id.userpaynote_count)).getText().toString());
        assertEquals("2026-12-02", ((TextView) second.findViewById(R.id.userpaynote_data)).getText().toString());
        // a recycled row shows the new record, not the old one
        View recycled = adapter.getView(0, second, parent);
        assertEquals("Alipay 10", ((TextView) recycled.findViewById(R.id.userpaynote_count)).getText().toString());
    }
}
