/*
 * Checks that settings open the feedback and about screens, with the about page loading its fixed
 * address. It also checks that the auto-order switch turns on with one tap and off with the next.
 * The switch check is a static helper, so the user centre test can run it on its own copy of the
 * switch.
 */
package com.pelvolia.cn.activitys.useractivity;

import static com.pelvolia.cn.activitys.useractivity.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import com.pelvolia.book.utils.SharedPreferenceUtils;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class UserSettingActivityTest {

    @Test
    public void settingsLeadToFeedbackAndAbout() throws Exception {
        StubServer.start();
        UserSettingActivity settings = Robolectric.setupActivity(UserSettingActivity.class);
        settings.findViewById(R.id.sliding_setting_idea).performClick();
        next(settings, UserIdeaActivity.class);
        settings.findViewById(R.id.sliding_setting_us).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals("http://appapi.example/web/qy_about.php?a=about",
                shadowOf((WebView) about.findViewById(R.id.aboutus_webview)).getLastLoadedUrl());
    }

    /** Two taps on screen's auto-order switch: on, then off, each saved and told. */
    static void autoOrderSwitchTurnsOnAndOff(Activity screen) {
        // Assumes the switch starts off: the first tap must turn it on, show the on toast and save
        // true in preferences.
        Screens.tap(screen.findViewById(R.id.setting_isBuyMouth));
        assertEquals("已经开启自动订阅", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferenceUtils.isAutoOrder(screen));
        // The second tap undoes the first, so the helper leaves the preference as it found it.
        Screens.tap(screen.findViewById(R.id.setting_isBuyMouth));
        assertEquals("已经关闭自动订阅", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferenceUtils.isAutoOrder(screen));
    }

    @Test
    public void aTapOnTheAutoOrderSwitchTurnsItOnAndASecondOff() {
        autoOrderSwitchTurnsOnAndOff(Robolectric.setupActivity(UserSettingActivity.class));
    }
}
