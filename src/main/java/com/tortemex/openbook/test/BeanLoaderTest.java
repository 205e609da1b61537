/*
 * Test case for BeanLoader in which setUp gives each test method its own new loader and a logger
 * tagged with this test class.
 */
package com.tortemex.openbook.test;

import android.test.AndroidTestCase;

import com.jaltavia.util.WLog;
import com.renmevik.loader.BeanLoader;

public class BeanLoaderTest extends AndroidTestCase {
	private BeanLoader loader;
	private WLog logger;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		loader = new BeanLoader();
		logger = WLog.getMyLogger(BeanLoaderTest.class);
	}

	public void testLoad2Bean() throws InterruptedException {
	}
}
