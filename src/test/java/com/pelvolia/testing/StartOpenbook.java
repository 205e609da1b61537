package com.pelvolia.testing;

import android.os.Environment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Openbook's start (not a test): mvn -q test -Dtest=StartOpenbook -Dskip.cn */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOpenbook {
    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone has its SD card in
        ProgramStart.run("com.tortemex.openbook", "-Dskip.cn");
    }
}
