/*
 * Checks that the feedback screen refuses an empty submission with a toast and stays open. A
 * written submission must be sent and close the screen with a thank-you toast.
 */
package com.pelvolia.cn.activitys.useractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class UserIdeaActivityTest {

    @Test
    public void emptyIdeaIsRefusedAndAWrittenOneIsSent() throws Exception {
        StubServer.start();
        UserIdeaActivity screen = Robolectric.setupActivity(UserIdeaActivity.class);
        screen.findViewById(R.id.useridea_commit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.useridea_content)).setText("希望能调大字号");
        // The counter shows the typed length: the seven characters above give "7".
        assertEquals("7", ((TextView) screen.findViewById(R.id.idea_contentnum)).getText().toString());
        screen.findViewById(R.id.useridea_commit).performClick();
        // Closing the screen marks the send as done, so the wait polls isFinishing.
        Wait.until("the answer", 10, screen::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
