package com.pelvolia.book.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Data kept in memory while the reader runs. */
public class HCData {

    /** Ids of the chapters being downloaded now, so that none is fetched twice at once. */
    public static final Set<String> downingChapter = Collections.synchronizedSet(new HashSet<String>());

    public static void clearAll() {
        downingChapter.clear();
    }
}
