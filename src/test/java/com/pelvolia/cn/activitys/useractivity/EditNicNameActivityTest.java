/*
 * Submits an empty nickname for a signed-in account and expects the server's refusal toast, with
 * the screen kept open.
 */
package com.pelvolia.cn.activitys.useractivity;

import static org.junit.Assert.assertFalse;

import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class EditNicNameActivityTest {

    @Test
    public void emptyNicknameIsRefusedByTheServer() throws Exception {
        SignedIn.newAccount("13700001002", "nick-pass");
        EditNicNameActivity screen = Robolectric.setupActivity(EditNicNameActivity.class);
        // The field is left empty, so the request goes out with no nickname.
        screen.findViewById(R.id.editname_commit).performClick();
        Wait.until("the refusal", 10, () -> "昵称修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
