/*
 * Tests the statistics records: added records are kept in the statistics shared preferences under
 * records, and a started sender posts them to the receiver and empties that store. kept() reads
 * the store directly, and start() configures the sender with a chain of parameters. The three
 * tests cover a normal send, two concurrent sends of the same record, and a receiver that answers
 * 404, after which the records must stay.
 */
package com.tortemex.commons.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import server.CoreAnswers;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class StatisticsTest {
    Context app = RuntimeEnvironment.getApplication();

    String kept() {
        // Returns the raw stored string; each record begins with its type and data, each followed
        // by '#', which is what the prefix checks below rely on.
        return app.getSharedPreferences("statistics", Context.MODE_PRIVATE).getString("records", "");
    }

    /** As the programs start it (IfengOpenApp.initStatistics), with the given receiver. */
    void start(String url) throws Exception {
        StubServer.start();
        Statistics.ready(app).setRequestUrl(url).appendDataType("bookclient").appendMobileOS()
                .appendSoftId("YOUR_SOFT_ID").appendSoftVersion().appendPublishId("publisher.example")
                .appendUserAgent().appendNet().appendUserKey().start();
    }

    @Test
    public void recordsAreKeptThenSent() throws Exception {
        // The openbook Statistics is constructed before its static addRecord is called; the prefix
        // check then proves the record landed in the store that kept() reads.
        new com.tortemex.openbook.statistics.Statistics(app);           // as the welcome screen does
        com.tortemex.openbook.statistics.Statistics.addRecord("DDC", "[type=book,id=7]");
        assertTrue(kept().startsWith("DDC#[type=book,id=7]#"));

        start("http://stats.example/stat.js");
        // Waits up to about 5 s for the sender to empty the store.
        for (int i = 0; i < 250 && !kept().isEmpty(); i++) Thread.sleep(20);

        assertEquals("", kept());
        assertTrue(CoreAnswers.RECORDS.stream().anyMatch(r -> r.startsWith("DDC#[type=book,id=7]#")));
        // start() passed publisher.example to appendPublishId, and the static publishid field must
        // hold it afterwards.
        assertEquals("publisher.example", Statistics.publishid);
    }

    @Test
    public void recordsAreSentOnceWhenTwoScreensSendAtOnce() throws Exception {
        StubServer.start();
        Statistics.ready(app);
        Statistics.addRecord("TWC", "[type=twice]");
        // Two sends of the same store run at the same time, one on this thread and one on the test
        // thread; the count below requires the record to reach the server exactly once, not once
        // per sender.
        Thread other = new Thread(() -> Statistics.send("http://stats.example/stat.js"));   // each reader screen's IfengOpenApp starts one
        other.start();
        Statistics.send("http://stats.example/stat.js");
        other.join();

        assertEquals("", kept());
        assertEquals(1, CoreAnswers.RECORDS.stream().filter(r -> r.startsWith("TWC#[type=twice]#")).count());
    }

    @Test
    public void recordsStayWhenTheServerDoesNotTakeThem() throws Exception {
        Statistics.ready(app);
        Statistics.addRecord("RDC", "[type=top]");
        // This receiver path answers 404, so the send fails and the record must stay. There is no
        // completion to wait for, hence the fixed 500 ms sleep.
        start("http://stats.example/no-such-receiver.js");                  // 404
        Thread.sleep(500);
        assertTrue(kept().startsWith("RDC#[type=top]#"));
    }
}
