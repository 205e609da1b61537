package com.pelvolia.testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The reader's start (not a test): mvn -q test -Dtest=StartReader -Dskip.openbook */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartReader {
    @Test
    public void start() throws Exception {
        ProgramStart.run("com.pelvolia.cn", "-Dskip.openbook");
    }
}
