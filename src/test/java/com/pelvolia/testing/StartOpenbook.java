package com.pelvolia.testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Openbook's start (not a test): mvn -q test -Dtest=StartOpenbook -Dskip.cn */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOpenbook {
    @Test
    public void start() throws Exception {
        ProgramStart.run("com.tortemex.openbook", "-Dskip.cn");
    }
}
