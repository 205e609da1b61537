/*
 * Tests the upgrade check as run from a plain activity used as the welcome screen. check() starts
 * the check and waits until either a dialog appears or the activity finishes. Each test sets the
 * versions the server offers through CoreAnswers.offerVersions, and the After method resets them
 * to the running version. The outcomes checked are a compatible newer version that is offered and
 * downloaded, the running version going straight on to Shelf, and a version below the compatible
 * minimum that must upgrade or leave.
 */
package com.tortemex.commons.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import com.tortemex.commons.upgrade.download.GroundReceiver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import server.CoreAnswers;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class UpgraderTest {
    /**
     * An empty activity used only as the forward intent's target, so the tests can tell by class
     * name where the check went on to.
     */
    static class Shelf extends Activity {}

    Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void offerTheRunningVersionAgain() {
        // Resets the offer to the running version after each test, so a test that sets no versions
        // sees no upgrade, whatever ran before it.
        CoreAnswers.offerVersions("1.0.0", "1.0.0");
    }

    /** Runs the welcome screen's check (this program is version 1.0.0) and returns the dialog it shows. */
    AlertDialog check() throws Exception {
        StubServer.start();
        Upgrader.ready(welcome).setUpgradeUrl("http://upgrade.example/RC/user/upgrade.htm?userkey=000000000000000")
                .setForwardIntent(new Intent(welcome, Shelf.class))
                .setGroundReceiver(new GroundReceiver.Builder(welcome).build()).upgrade();
        // Stops as soon as a dialog is shown or the welcome screen is finishing, at most 250 × 20
        // ms. It returns null when no dialog appeared, which is the go-on-at-once case.
        for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null && !welcome.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionIsOfferedAndItsPackageDownloadedForTheInstaller() throws Exception {
        // Offers 1.2.0 with a compatible minimum of 1.0, so the running 1.0.0 may stay and the
        // dialog is only an offer.
        CoreAnswers.offerVersions("1.2.0", "1.0");
        AlertDialog offer = check();
        assertTrue(offer.isShowing());

        PackageInstaller installer = welcome.getPackageManager().getPackageInstaller();  // made once, before the download asks
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // "upgrade now"
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting forwards to Shelf and finishes the welcome screen while the download goes on;
        // Wait.until then allows it up to 20 s to open exactly one installer session.
        assertEquals(Shelf.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        Wait.until("the package", 20, () -> installer.getAllSessions().size() == 1);
    }

    @Test
    public void runningVersionGoesOnAtOnce() throws Exception {
        // With the reset offer of 1.0.0 no dialog appears, and the check forwards straight to
        // Shelf.
        assertNull(check());
        assertEquals(Shelf.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionBelowCompatibleMustUpgradeOrLeave() throws Exception {
        // A minimum of 1.1 is above the running 1.0.0, so the dialog demands the upgrade instead
        // of offering it.
        CoreAnswers.offerVersions("1.2.0", "1.1");
        AlertDialog demand = check();
        assertNotNull(demand);

        demand.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // "leave"
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving starts nothing and finishes the welcome screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }
}
