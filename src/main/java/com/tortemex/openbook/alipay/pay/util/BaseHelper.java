/*
 * Small helpers for the payment screens: info-level logging, a one-button alert, a progress
 * dialog, and a pull parser that reads the server's order answer into an OrderInfo.
 */
package com.tortemex.openbook.alipay.pay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.tortemex.openbook.entity.OrderInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;

/**
 * 支付用到的界面与解析工具
 */
public class BaseHelper {

	public static void log(String tag, String info) {
		Log.i(tag, info);
	}

	/**
	 * The positive button has no listener, so pressing it only dismisses the dialog.
	 */
	public static void showDialog(Activity context, String strTitle, String strText, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle).setMessage(strText)
				.setPositiveButton("确定", null).show();
	}

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	/**
	 * 解析服务器下单的应答 &lt;order&gt;&lt;success&gt;T&lt;/success&gt;&lt;content&gt;订单内容&lt;/content&gt;&lt;/order&gt;；
	 * 无法解析时返回的订单两项都为 null
	 */
	public static OrderInfo getOderData(Reader reader) {
		OrderInfo info = new OrderInfo();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(reader);
			// The loop walks every event to the end of the document and reacts only to start tags.
			// The order of success and content therefore does not matter, and other elements are
			// skipped.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("success".equals(parser.getName())) {
					// nextText reads the element's text and moves past its end tag; if a tag
					// repeats, the last value read wins.
					info.setSuccess(parser.nextText());
				} else if ("content".equals(parser.getName())) {
					info.setContent(parser.nextText());
				}
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error, fields already read stay set, so the returned order can be
			// partly filled.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return info;
	}
}
