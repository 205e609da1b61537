/*
 * Follows a fresh account from the shelf's side menu through the user centre into its info screen
 * and checks the number and phone shown. It then renames the user and changes the password,
 * confirming each change in the server's records and in the app.
 */
package com.pelvolia.cn.activitys.useractivity;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static com.pelvolia.cn.activitys.useractivity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import com.pelvolia.book.fragment.BookShelfFragment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.book.util.Account;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.RUAnswers;

@RunWith(AppTestRunner.class)
public class UserEditInfoActivityTest {

    @Test
    public void infoShowsTheAccountAndLeadsToNicknameAndPasswordChanges() throws Exception {
        // A newly registered account keeps the rename and the new password off the 13800000000
        // account the other tests sign in with.
        Account me = SignedIn.newAccount("13700003001", "edit-pass");
        BookShelfFragment shelf = Screens.start();
        shelf.findViewById(R.id.btnMenu).performClick();
        shelf.findViewById(R.id.sliding_rl_infos).performClick();
        // The centre is built through a controller rather than Screens.centre, so the test can
        // pause it while info is open and resume it later.
        ActivityController<UserCenterPullDemo> shown = Robolectric.buildActivity(UserCenterPullDemo.class, shadowOf(shelf).getNextStartedActivity()).setup();
        UserCenterPullDemo centre = shown.get();
        Wait.until("the name", 10, () -> UserCenterPullDemoTest.text(centre, R.id.usercenter_username).length() > 0);
        centre.findViewById(R.id.usercenter_user_editinfo).performClick();
        // Pausing here lets the resume below run the centre's onResume again, which is when it
        // must show the new nickname.
        shown.pause();
        UserEditInfoActivity info = next(centre, UserEditInfoActivity.class);
        // The number shown is "qy" before the user id, so uid 42 reads "qy42".
        assertEquals("qy" + me.getU_id(), ((TextView) info.findViewById(R.id.userinfo_qiyid)).getText().toString());
        assertEquals("13700003001", ((TextView) info.findViewById(R.id.userinfo_userphone)).getText().toString());

        info.findViewById(R.id.userinfo_editusername).performClick();
        EditNicNameActivity name = next(info, EditNicNameActivity.class);
        type(name, R.id.editname_newname, "夜读人");
        name.findViewById(R.id.editname_commit).performClick();
        // The nickname screen closes itself once the change goes through, so the wait polls
        // isFinishing.
        Wait.until("the new nickname", 10, name::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("夜读人", RUAnswers.user("13700003001").nickname);
        shown.resume();                                               // back in the centre, it shows the new one
        assertEquals("夜读人", UserCenterPullDemoTest.text(centre, R.id.usercenter_username));

        info.findViewById(R.id.userinfo_editpassword).performClick();
        editPassWordActivity password = next(info, editPassWordActivity.class);
        type(password, R.id.editpassword_old, "edit-pass");
        type(password, R.id.editpassword_new, "edited-pass");
        type(password, R.id.editpassword_new1, "edited-pass");
        password.findViewById(R.id.editpassword_commit).performClick();
        Wait.until("the new password", 10, password::isFinishing);
        assertEquals("用户密码修改成功", ShadowToast.getTextOfLatestToast());
        // A sign-in that succeeds with the new password shows that the server stored it.
        assertTrue(SignedIn.as("13700003001", "edited-pass").success());
    }
}
