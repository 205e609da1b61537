package com.tortemex.openbook.util;

import android.content.Context;

import com.tortemex.openbook.datas.EpubVipId;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns an epub chapter (xhtml) into the plain text the reading screen pages through.
 */
public class FormatUtils {

	/** The length of each chapter converted since the last extraction began. */
	public static List<Long> chapterSize = new ArrayList<Long>();

	/** A purchase pays for a VIP chapter and the next ones, PAY_NUM in all (the pay screens' num). */
	private static final int PAY_NUM = 5;
	/** The last VIP chapters converted, each of which a purchase of the chapter now converted covers. */
	private static final LinkedList<EpubVipId> lastVip = new LinkedList<EpubVipId>();

	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.DOTALL
			| Pattern.CASE_INSENSITIVE);
	private static final Pattern HEADING = Pattern.compile("<h[1-6][^>]*>(.*?)</h[1-6]>", Pattern.DOTALL
			| Pattern.CASE_INSENSITIVE);

	/**
	 * Writes the chapter's text to txt (UTF-8, a line per paragraph) and returns "title&length",
	 * the length in bytes of the text written ("&0" when the chapter cannot be read).
	 */
	public static String convertHtml2Text(Context context, File txt, String htmlPath, boolean isVip,
			String bookId, EpubVipId data) {
		String html;
		try {
			html = new String(Files.readAllBytes(new File(htmlPath).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "&0";
		}
		String title = find(HEADING, html);
		if (title.length() == 0) {
			title = find(TITLE, html);
		}
		String body = html.replaceAll("(?is)<head.*?</head>", "");
		body = body.replaceAll("(?i)<br\\s*/?>|</p>|</div>|</h[1-6]>", "\n");
		String text = unescape(body.replaceAll("<[^>]*>", "")).replaceAll("[ \\t\\x0B\\f\\r]+", " ")
				.replaceAll(" *\n[ \n]*", "\n").trim();
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		try {
			Files.write(txt.toPath(), bytes);
		} catch (IOException e) {
			return "&0";
		}
		chapterSize.add((long) bytes.length);
		if (isVip && data != null) { // a chapter to pay for: where the pay screens find it
			data.setCurrentPath(txt.getParent());
			if (!lastVip.isEmpty() && !txt.getParent().equals(lastVip.getLast().getCurrentPath())) {
				lastVip.clear(); // another book
			}
			lastVip.add(data);
			if (lastVip.size() > PAY_NUM) {
				lastVip.removeFirst();
			}
			for (EpubVipId charged : lastVip) {
				charged.getPayChapterId().add(data.getChapterId());
				charged.getPayPathMap().put(data.getChapterId(), txt.getPath());
			}
		}
		return title.replace('&', '\uff06') + "&" + bytes.length;
	}

	private static String find(Pattern pattern, String html) {
		Matcher m = pattern.matcher(html);
		return m.find() ? unescape(m.group(1).replaceAll("<[^>]*>", "")).trim() : "";
	}

	private static String unescape(String s) {
		return s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&");
	}
}
