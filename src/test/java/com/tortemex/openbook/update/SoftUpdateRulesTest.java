/*
 * Checks SoftUpdate.howUpdate's code for the installed 1.0.0, given a Bundle of compatible
 * version, latest version and a JSON list of versions to force.
 */
package com.tortemex.openbook.update;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import com.pelvolia.testing.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** How the soft update treats this version (1.0.0, the manifest's): 0 forced, 1 advised, 2 none. */
@RunWith(AppTestRunner.class)
public class SoftUpdateRulesTest {

    @Test
    public void aBlackListedOrIncompatibleVersionIsForcedToUpdate() {
        // 1.0.0 is at least the compatible 0.9.0 but is named in forceUpgrade, so 0.
        assertEquals(0, how("0.9.0", "2.0.0", "[\"0.5.0\",\"1.0.0\"]"));
        // 1.1.0 is above 1.0.0, so the installed version is incompatible: 0 even with an empty
        // list.
        assertEquals(0, how("1.1.0", "2.0.0", "[]"));
    }

    @Test
    public void theLatestVersionOrAnIncompleteAnswerNeedsNoUpdate() {
        // Compatible, not listed, and already the latest 1.0.0: 2.
        assertEquals(2, how("0.9.0", "1.0.0", "[]"));
        // An empty Bundle, missing all three keys, also gives 2.
        assertEquals(2, SoftUpdate.howUpdate(new Bundle(), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void versionsOfTwoPartsAreComparedToo() {
        assertEquals(1, how("1.0", "2.0", "[]"));   // 1.0.0 is compatible and 2.0 newer: advised
    }

    private static int how(String compatVersion, String lastestVersion, String forceUpgrade) {
        Bundle answer = new Bundle();
        answer.putString("compatVersion", compatVersion);
        answer.putString("lastestVersion", lastestVersion);
        answer.putString("forceUpgrade", forceUpgrade);
        return SoftUpdate.howUpdate(answer, RuntimeEnvironment.getApplication());
    }
}
