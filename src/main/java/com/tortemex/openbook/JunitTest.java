/*
 * Android test case; only testParseEpub does work, parsing an epub folder at a relative sdcard
 * path.
 */
package com.tortemex.openbook;

import android.test.AndroidTestCase;

import com.tortemex.openbook.util.EpubUtil;

public class JunitTest extends AndroidTestCase {
	public void testEpubDatas() throws Throwable {

	}
	
	public void testParseEpub() throws Throwable{
		EpubUtil.parseEpub("sdcard/epubs/test/");
	}

	public void testBookstoreParse() {

	}
}
