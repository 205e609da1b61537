package com.pelvolia.and_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import com.pelvolia.cn.R;
import com.pelvolia.testing.AppTestRunner;
import com.pelvolia.testing.Wait;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StubServer;

@RunWith(AppTestRunner.class)
public class CmccLoginActicityTest {

    @Test
    public void chinaMobileReadingRefusesTheLogin() throws Exception {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CmccLoginActicity.class)
                .putExtra("aid", "qiyou5001").putExtra("tid", "1");
        CmccLoginActicity login = Robolectric.buildActivity(CmccLoginActicity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.cmcclogin_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.cmcclogin_password)).setText("reader123");
        login.findViewById(R.id.cmcclogin_submit).performClick();
        Wait.until("the answer", 10, () -> "登录失败,请检查您输入的账户和密码！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
