/*
 * Tests BeanLoader with one HTTP-and-cache service for Account beans. A first load goes to the
 * server and is parsed, and a second is served from the cache folder. A cached file older than its
 * hours is fetched again, and a load that gets no bean reaches the fail listener. Each test
 * registers its own phone number and counts server hits on the verify path to tell network loads
 * from cached ones.
 */
package com.renmevik.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.jaltavia.net.HttpManager;
import com.pelvolia.testing.AppTestRunner;
import com.renmevik.loader.service.LoadServices;
import com.tortemex.book.util.Account;
import com.tortemex.book.util.Parsers;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import server.CoreAnswers;
import server.RUAnswers;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class BeanLoaderTest {
    /**
     * Path whose server hits are counted to tell real requests from cache reads.
     */
    static final String VERIFY = "/RC/user/logInVerify.htm";
    Context app;
    File cache;
    BeanLoader loader = new BeanLoader();
    /**
     * Contexts passed to the listener, in arrival order; load watches their combined size to know
     * that an answer came.
     */
    final List<LoadContext<?, ?, ?>> complete = new ArrayList<>(), failed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        cache = new File(app.getCacheDir(), "beans");
        // as the programs add their cached bean services: HTTP text, the program's parser, 2 hours
        loader.addLoadService(LoadServices.newHttp2Cache(Parsers.getAccountParser(), cache, 2), Account.class);
        loader.addListener(new LoadListener() {
            @Override public void loadComplete(LoadContext<?, ?, ?> c) { complete.add(c); }
            @Override public void loadFail(LoadContext<?, ?, ?> c) { failed.add(c); }
        }, Account.class);
    }

    /** Registers a made-up account; its session check is the bean loaded here. */
    String verifyUrl(String mobile) throws Exception {
        // Asks for a text code, so the registration below can give it as cert.
        HttpManager.getHttpText("http://id.tortemex.com/api/sendmsg?mobile=" + mobile);
        String json = HttpManager.getHttpText("http://mobile.book.example/RC/user/regMobile.htm?m=" + mobile + "&password=pw&cert="
                + RUAnswers.smsSentTo(mobile));
        return "http://mobile.book.example" + VERIFY + "?sid=" + Parsers.getAccountParser().parse(json).getSid();
    }

    /** Loads through the loader and waits for its answer; the bean, or null when the load failed. */
    Account load(String url) throws Exception {
        int before = complete.size() + failed.size();
        LoadContext<String, Context, Object> context = new LoadContext<String, Context, Object>(url, app);
        loader.startLoading(context, Account.class);
        // Polls up to 250 times at 20 ms, about five seconds, idling the main looper so listener
        // calls posted there run; it stops as soon as either list grows.
        for (int i = 0; i < 250 && complete.size() + failed.size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a timeout the result is read anyway, so a load that never answered also comes back
        // as null.
        return (Account) context.getResult();
    }

    @Test
    public void beanIsLoadedOverHttpAndParsedThenServedFromTheCache() throws Exception {
        String url = verifyUrl("13900000001");
        int hits = CoreAnswers.hits(VERIFY);

        Account first = load(url);
        assertEquals("13900000001", first.getMobile());
        assertTrue(first.success());
        assertEquals(hits + 1, CoreAnswers.hits(VERIFY));

        Account second = load(url);                                  // from the cache folder: no request
        assertEquals(first.getSessionId(), second.getSessionId());
        assertEquals(hits + 1, CoreAnswers.hits(VERIFY));
    }

    @Test
    public void cachedBeanOlderThanItsHoursIsLoadedAgain() throws Exception {
        String url = verifyUrl("13900000002");
        Account first = load(url);
        // Backdating every cached file by three hours puts it past the two hours the service was
        // given in setUp.
        for (File f : cache.listFiles()) f.setLastModified(System.currentTimeMillis() - 3 * 3600_000L);
        int hits = CoreAnswers.hits(VERIFY);

        Account second = load(url);
        assertEquals(hits + 1, CoreAnswers.hits(VERIFY));
        assertTrue(!first.getSessionId().equals(second.getSessionId()));  // a new session from the server
    }

    @Test
    public void loadThatGetsNoBeanIsReportedAsFailed() throws Exception {
        assertNull(load("http://mobile.book.example/RC/user/nothing-here.htm"));    // 404
        // Exactly one failure is reported for the 404.
        assertEquals(1, failed.size());
        assertNull(failed.get(0).getResult());
    }
}
