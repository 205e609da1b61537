/*
 * Picks a head image from the gallery on a fresh account's info screen and expects a toast to
 * report the upload.
 */
package com.pelvolia.cn.activitys.useractivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserEditInfoHeadImageTest {

    @Test
    public void headImagePickedFromTheGalleryIsUploaded() throws Exception {
        SignedIn.newAccount("13700003002", "head-pass");
        // Set before the activity is created, so the screen finds external storage mounted from
        // its start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserEditInfoActivity info = Robolectric.setupActivity(UserEditInfoActivity.class);
        info.findViewById(R.id.userinfo_userimg).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        choose.getWindow().findViewById(R.id.checkimg_camara).performClick();   // "从相册选择"
        // The picker is started for a result, and the test checks that it is a content pick.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, crop.getAction());

        // An empty OK result is handed back as the pick, and success is seen only through the
        // toast text.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Wait.until("the upload", 10, () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
