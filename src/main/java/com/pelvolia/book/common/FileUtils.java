package com.pelvolia.book.common;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /** True when the chapter's download failed: its file is missing or empty. */
    public static boolean isErrorBook(String textId) throws IOException {
        File file = Constants1.File.getFileFromTid(textId);
        return !file.isFile() || file.length() == 0;
    }
}
