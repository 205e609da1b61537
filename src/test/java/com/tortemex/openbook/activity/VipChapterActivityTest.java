/*
 * Tests buying a VIP chapter of book 9003, with the server's per-session account state reached
 * through OAAnswers. setUp downloads the book to the shelf and reads chapter 2's EpubVipId from
 * the extracted data, and openPayScreen then goes from the login screen to the VIP page to the pay
 * page. Whether the chapter counts as bought lives in the shared preferences file
 * is_serializing9003 under key 9003002: paid() reads it and the third test writes it directly.
 */
package com.tortemex.openbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;
import com.pelvolia.testing.AppTestRunner;
import com.tortemex.openbook.IfengOpenApp;
import com.tortemex.openbook.OpenbookDevice;
import com.tortemex.openbook.R;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.entity.BookShelfItem;
import com.tortemex.openbook.util.AccountHelper;
import com.tortemex.openbook.util.BookShelfUtil;
import com.tortemex.openbook.util.EpubUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import server.OAAnswers;

/** Book 9003's second chapter is a VIP chapter: it is bought with the account's balance, or stays locked. */
@RunWith(AppTestRunner.class)
public class VipChapterActivityTest {
    private BookShelfActivity shelf;
    private EpubVipId chapter;

    @Before
    public void setUp() throws Exception {
        OpenbookDevice.prepare();
        shelf = OpenbookDevice.startToShelf();
        OpenbookDevice.download(shelf, "9003", "book", "http://res.books.example/images/book/9003.jpg", "Quiet Engines");
        BookShelfItem book = new BookShelfUtil(shelf).getBookItems().findItemById(BookShelfItem.ShelfType.book, "9003");
        // The VIP entry keyed chapter2 in the book's extracted data; it is handed to the pay flow
        // and compared with the path the reader opens at.
        chapter = EpubUtil.getMagAlbumEpubDatas(book.getPath()).getVipAndId().get("chapter2");
    }

    @Test
    public void withTooSmallABalanceTheChapterStaysLocked() {
        AccountHelper helper = logIn(() -> accounts().register("vipreader", "pw1", "vip@mail.example"));
        PayActivity pay = openPayScreen();
        pay.findViewById(R.id.buy).performClick();

        // A newly registered account has balance 0, so the buy tap ends in the
        // insufficient-balance toast and nothing is bought.
        assertEquals("余额不足请充值", ShadowToast.getTextOfLatestToast());
        assertFalse(paid());
        assertEquals(0, OAAnswers.bySession(helper.getSessionId()).balance);
    }

    @Test
    public void withEnoughBalanceTheChapterIsBoughtAndTheBookReopens() {
        AccountHelper helper = logIn(() -> accounts().register("vipbuyer", "pw2", "buyer@mail.example"));
        OAAnswers.bySession(helper.getSessionId()).balance = 25;   // just the fee: this and the next four chapters
        PayActivity pay = openPayScreen();
        pay.findViewById(R.id.buy).performClick();
        // The purchase finishes asynchronously; the preference flag turning true is the sign that
        // it has.
        OpenbookDevice.idleUntil(this::paid);

        // 25 minus the fee of 25 leaves 0.
        assertEquals(0, OAAnswers.bySession(helper.getSessionId()).balance);
        DetailActivity reader = OpenbookDevice.next(pay, DetailActivity.class);
        // After paying, the reader is started at the bought chapter's own path.
        assertEquals(chapter.getCurrentPath(), reader.getIntent().getStringExtra(DetailActivity.EXTRA_LOCATION));
        List<String> places = new ArrayList<String>();
        for (float x : new float[] {0.9f, 0.9f, 0.1f}) {  // on to the bought chapter 2, the 3rd charged with it, back
            places.add(reader.strPercent());
            turnPage(reader, x);
        }
        places.add(reader.strPercent());
        assertNull(shadowOf(reader).peekNextStartedActivity());   // no pay asked
        // Four readings, one before each tap and one after the last: the two 0.9 taps go forward
        // from 0.0% to 35.6% and 69.7%, and the 0.1 tap goes back to 35.6%.
        assertEquals(Arrays.asList("0.0%", "35.6%", "69.7%", "35.6%"), places);
    }

    @Test
    public void aBookLeftAtAnUnboughtVipChapterAsksToPayWhenReopenedAndOpensThereOnceBought() {
        DetailActivity reader = openFromShelf();
        turnPage(reader, 0.9f);                                     // into the VIP chapter: the login screen
        LoginRegisterActivity login = OpenbookDevice.next(reader, LoginRegisterActivity.class);
        AccountTest.type(login, R.id.user, "reader01");
        AccountTest.type(login, R.id.password, "secret01");
        login.findViewById(R.id.login).performClick();             // keeps the VIP chapter as the reading place
        // Waits until the login screen has started its next screen, the VIP page fetched on the
        // next line.
        OpenbookDevice.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        OpenbookDevice.next(login, VipChapterActivity.class).finish();   // back

        reader = openFromShelf();
        // Reopening while the saved place is an unbought VIP chapter starts the login screen at
        // once.
        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0.0%", reader.strPercent());                 // the free chapter before, not the VIP one

        // Marks chapter 2 bought by writing the flag paid() reads, without going through the pay
        // screens.
        RuntimeEnvironment.getApplication().getSharedPreferences("is_serializing9003", Context.MODE_PRIVATE).edit()
                .putBoolean("9003002", true).commit();              // bought
        reader = openFromShelf();
        assertNull(shadowOf(reader).peekNextStartedActivity());
        // With the flag set nothing is started, and the reader opens at 35.6%, where chapter 2
        // also begins in the buying test.
        assertEquals("35.6%", reader.strPercent());
    }

    private DetailActivity openFromShelf() {
        ShelfReadingTest.open(shelf, BookShelfItem.ShelfType.book, "9003");
        return OpenbookDevice.next(shelf, DetailActivity.class);
    }

    private static void turnPage(DetailActivity reader, float x) {
        DetailActivityTest.tap(reader.findViewById(R.id.page_widget), x);
    }

    /** The reader meets the chapter: the login screen, logged in, hands it to the VIP page; pay is tapped there. */
    private PayActivity openPayScreen() {
        // Starts the flow straight from the shelf with the chapter read in setUp; the last three
        // arguments are null.
        LoginRegisterActivity.startForVipPay(shelf, chapter, null, null, null);
        LoginRegisterActivity login = OpenbookDevice.next(shelf, LoginRegisterActivity.class);
        // The caller has already logged in, so the login screen passes straight on to the VIP
        // page.
        VipChapterActivity vip = OpenbookDevice.next(login, VipChapterActivity.class);
        assertEquals("Workshop Two", ((TextView) vip.findViewById(R.id.title_tv)).getText().toString());
        vip.findViewById(R.id.vip_button_pay).performClick();
        PayActivity pay = OpenbookDevice.next(vip, PayActivity.class);
        // Returning only after the dialog closes means the fee answer has arrived before buy is
        // tapped.
        OpenbookDevice.idleUntil(() -> !pay.getDefaultProgressDialog().isShowing());   // the fee is asked
        return pay;
    }

    private boolean paid() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("is_serializing9003", Context.MODE_PRIVATE)
                .getBoolean("9003002", false);
    }

    private static AccountHelper accounts() {
        return ((IfengOpenApp) RuntimeEnvironment.getApplication()).getAccountHelper();
    }

    /**
     * Runs a register or login request and waits until the helper reports a logged-in account,
     * failing the test otherwise. The callback set first does nothing, so success is judged only
     * by isLogined.
     */
    private static AccountHelper logIn(Runnable request) {
        AccountHelper helper = accounts();
        helper.setCallBack(new AccountHelper.Callback() {
            @Override
            public void success(Account account) {
            }

            @Override
            public void fail(Account account) {
            }
        });
        request.run();
        OpenbookDevice.idleUntil(helper::isLogined);
        assertTrue(helper.isLogined());
        return helper;
    }
}
