/*
 * Builds a login URL whose user and password parameters are URL-encoded as UTF-8, then fetches it
 * through HttpManager.getHttpText and ignores the reply.
 */
package com.tortemex.openbook.test;

import android.test.AndroidTestCase;

import com.jaltavia.net.HttpManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JunitTest extends AndroidTestCase {

	public void testGo() throws IOException {
		String url = "";
		try {
			// Encoding turns characters such as @ into %40; the rurl value is already
			// percent-encoded in the literal.
			url = "http://login.example/live_user?act=1&rurl=http%3A%2F%2Fwap.books.example%2Fread%2Fwap%2Fuser_center%2Fcenter_index.wml%3Fvt%3D1%26mid%3D8mzDUg%26amp%3Bmid%3D8mzDUg&type=3&user=" + URLEncoder.encode("user@mail.example", "utf-8") + "&pwd=" + URLEncoder.encode("PLACEHOLDER_PASSWORD", "utf-8") + "&iscookie=0";
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, only the stack trace is printed and url stays empty.
			e.printStackTrace();
		}
		HttpManager.getHttpText(url);
		System.out.println();
	}
}
