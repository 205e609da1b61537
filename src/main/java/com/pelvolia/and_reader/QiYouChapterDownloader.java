/*
 * Fetches book chapters over HTTP as JSON, strips HTML markup from their content and stores the
 * text in a local cache file. It also keeps a login session alive by saving the HTTP client's
 * cookies to a file in the external cache directory. A single DefaultHttpClient carries every
 * request, so cookies from login, or restored in the constructor, go along with later chapter
 * fetches and order requests. Chapter ids are joined as "aid_cid", and the first five characters
 * of the aid are dropped before the URL is built. Order actions are offered in a dialog whose
 * buttons send the purchase requests on background threads.
 */
package com.pelvolia.and_reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.pelvolia.base.util.HttpUtils;
import com.pelvolia.book.beans.BookMenu;
import com.pelvolia.book.beans.Chapterinfo;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.book.common.HCData;
import com.pelvolia.book.common.Util;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.R;
import com.pelvolia.cn.http.HttpComm;
import com.pelvolia.cn.http.HttpImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class QiYouChapterDownloader {
	private static String QIYOU_CHANEL_NO = "M2040070";
	/**
	 * The two %s slots take the book id and then the chapter id, in that order.
	 */
	public static final String DOWNLOAD_URL_fmt = "http://wap.cmread.com/r/%s/%s/index.htm?vt=9&cm="+QIYOU_CHANEL_NO;
	private static final String TAG = QiYouChapterDownloader.class.getSimpleName();
	/**
	 * Every request goes through this client, so its cookie store is the session state that the
	 * login, order and chapter methods share.
	 */
	private DefaultHttpClient mClient = new DefaultHttpClient();
	protected static final int REQUEST_CODE_GET_USERNAME_PASSWD = 0;
	private Activity mContext;

	/**
	 * Any exception from restoring cookies is caught and printed, including a missing cookie file
	 * before the first login, so construction does not fail for that reason.
	 */
	public QiYouChapterDownloader(Activity context) {
		mContext = context;
		try {
			restoreCookies();
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		List<Cookie> cookies = mClient.getCookieStore().getCookies();
		for (Cookie cookie : cookies) {
			System.out.println(cookie);
		}
	}

	/**
	 * The content is written through the platform default charset into the cache file for this
	 * tid. The parsed JSON is returned whether or not it held content, so callers can still read
	 * its other fields.
	 */
	private JSONObject downloadChapters(String tid) throws Exception {
		// 获得章节内容
		JSONObject res = getChapter(generateUrlFromId(tid));
		log("res = " + res.toString(4));
		String content = getContent(res);
		if (content != null) {
			InputStream is = new ByteArrayInputStream(content.getBytes());
			File file = Constants1.File.getFileFromTid(tid);
			HttpUtils.downloadFile(is, file);
			log("content = " + content);
		}
		return res;
	}

	private JSONObject downloadChapters(String aid, String cid) throws Exception {
		return downloadChapters(aid + "_" + cid);
	}

	/**
	 * For example, "qiyou123_456" splits into "qiyou123" and "456", removeQiyou turns the first
	 * into "123", and both fill the URL format. The tid must contain "_" and its aid must be at
	 * least five characters long, or an exception is thrown.
	 */
	private static String generateUrlFromId(String tid) {
		String[] ids = tid.split("_");
		String aid = ids[0];
		aid = removeQiyou(aid);
		String cid = ids[1];
		DebugUtils.dlog(TAG, "aid = " + aid);
		return String.format(DOWNLOAD_URL_fmt, aid, cid);
	}

	private File getCookiesFile() {
		File dir = mContext.getExternalCacheDir();
		File file = new File(dir.getAbsolutePath(), "cookies");
		return file;
	}

	/**
	 * Decodes the stream as UTF-8 in chunks of 1024 chars until read returns -1 or 0. The stream
	 * is left open.
	 */
	private String getStringFromInputStream(InputStream is) throws IOException {
		String res = null;
		InputStreamReader isr = new InputStreamReader(is, "utf-8");
		char[] buf = new char[1024];
		StringBuffer sb = new StringBuffer();
		while (true) {
			int len = isr.read(buf);
			if (len > 0) {
				res = new String(buf, 0, len);
				sb.append(res);
			} else {
				return sb.toString();
			}
		}
	}

	/**
	 * True only when "qiyou" starts at index 0, so the prefix anywhere else does not count.
	 */
	public static boolean isCmccBook(String aid) {
		return aid.indexOf("qiyou") == 0;
	}

	private static void log(String string) {
		System.out.println(string);
	}

	/**
	 * Drops the first five characters whether or not they are "qiyou", and throws if the string is
	 * shorter than five.
	 */
	public static String removeQiyou(String aid) {
		return aid.substring("qiyou".length());
	}

	/**
	 * Overwrites the file with one Gson JSON line per cookie, which is the line format that
	 * restoreCookies reads back.
	 */
	private void saveCookies() throws FileNotFoundException {
		System.out.println(getCookiesFile().getAbsolutePath());
		PrintWriter pw = new PrintWriter(new FileOutputStream(getCookiesFile()));
		Gson gson = new Gson();
		List<Cookie> cookies = mClient.getCookieStore().getCookies();

		for (Cookie cookie : cookies) {
			String cookieStr = gson.toJson(cookie);
			pw.write(cookieStr + "\n");
		}
		pw.close();
	}

	/**
	 * 下载章节
	 * 
	 * @param aid
	 *            书号
	 * @param cid
	 *            章节号
	 * @return 章节是否已在本地或下载成功
	 * @throws Exception
	 *             获取章节失败时
	 */

	public Object downloadChapter(String aid, String cid) throws Exception {
		// The return is a Boolean. True means the chapter is already cached, and the network is
		// skipped.
		String tid = aid + "_" + cid;
		// 判断本地
		File cacheFile = Constants1.File.getFileFromTid(tid);
		if (cacheFile.exists()) {
			return true;
		}

		try {
			// 是否正在下载
			if (!HCData.downingChapter.contains(tid)) {
				JSONObject chapterObj = downloadChapters(tid);
				String content = getContent(chapterObj);
				if (content != null) {
					return true;
				} else {
					// A response with no content takes the tid out of the in-progress set, so a
					// later call can try again.
					HCData.downingChapter.remove(tid);
					return false;
				}
			}
		} catch (HttpComm.NoNetException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Makes only two replacements, for quotes and line breaks, and is used on the order button
	 * labels.
	 */
	public String escapeHtmlMark(String str) {
		return str.replaceAll("&quot;", "\"").replaceAll("<br/>", "\n");
	}

	/**
	 * Writes the book menu fetched from the server under cmccId, and returns false only when there
	 * is no network.
	 */
	public boolean fistDownload(String cmccId) {
		try {
			BookMenu menuString = HttpImpl.loadBookMenuFromServer(cmccId);
			Util.write(cmccId, menuString);
			return true;
		} catch (HttpComm.NoNetException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns null when the fetch failed. It throws when the body contains the out-of-stock text,
	 * and otherwise parses the body, which throws JSONException if the body is not JSON.
	 */
	public JSONObject getChapter(String url) throws Exception {
		String res = getStringFromUrl(url);
		JSONObject rtn = null;
		if (res == null) {
			log("res == null");
		} else if (isOutOfStack(res)) {
			throw new Exception("本书已经下架");
		} else {
			DebugUtils.dlog(TAG, "the res = " + res);
			rtn = new JSONObject(res.toString());
		}
		return rtn;
	}

	/**
	 * bId goes into the URL unchanged, so callers pass it with the prefix already removed, as
	 * isSubedChatper does.
	 */
	public JSONObject getChapter(String bId, String cId) throws Exception {
		JSONObject obj = getChapter(String.format(DOWNLOAD_URL_fmt, bId, cId));
		return obj;
	}

	/**
	 * Returns null when "content" is missing or JSON null. Otherwise it returns the text after
	 * removeHtmlMark.
	 */
	public String getContent(JSONObject res) throws JSONException {
		String content = null;
		if (!res.isNull("content")) {
			content = removeHtmlMark(res.getString("content"));
		}
		return content;
	}

	/**
	 * Each cookie becomes a "name=value" string. Domain, path and expiry are not kept.
	 */
	public ArrayList<String> getCookies() {
		DefaultHttpClient client = mClient;
		CookieStore store = client.getCookieStore();
		List<Cookie> cookies = store.getCookies();
		ArrayList<String> rtn = new ArrayList<String>();
		for (Cookie cookie : cookies) {
			rtn.add(cookie.getName() + "=" + cookie.getValue());
		}
		return rtn;
	}

	public String getStringFrom(String bookId, String chapterId) {
		return getStringFromUrl(String.format(DOWNLOAD_URL_fmt, bookId, chapterId));
	}

	/**
	 * The HTTP status is not checked, so any response body is returned. Protocol or I/O failures
	 * are printed and give null.
	 */
	public String getStringFromUrl(String url) {
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse resp = mClient.execute(request);
			HttpEntity entity = resp.getEntity();
			InputStream is = entity.getContent();
			return getStringFromInputStream(is);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException ep) {
			ep.printStackTrace();
		}
		return null;
	}

	/**
	 * The four buttons read their labels from orderMsg, buyTenMsg, buyTwentyMsg and fascOrderMsg.
	 * If any key is missing, the JSONException stops the setup, so later buttons get no listener,
	 * but the dialog is still shown.
	 */
	public void goOrder(final JSONObject json) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setTitle("订阅");
		View orderView = LayoutInflater.from(mContext).inflate(R.layout.order_layout, null);
		dialogBuilder.setView(orderView);
		final AlertDialog dialog = dialogBuilder.create();
		Button order = (Button) orderView.findViewById(R.id.order);
		Button orderTen = (Button) orderView.findViewById(R.id.order_ten);
		Button orderTwenty = (Button) orderView.findViewById(R.id.order_twenty);
		Button orderFasc = (Button) orderView.findViewById(R.id.order_all);
		try {
			order.setText(escapeHtmlMark(json.getString("orderMsg")));
			orderTen.setText(escapeHtmlMark(json.getString("buyTenMsg")));
			orderTwenty.setText(escapeHtmlMark(json.getString("buyTwentyMsg")));
			orderFasc.setText(escapeHtmlMark(json.getString("fascOrderMsg")));
			order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request runs on a new thread because Android does not allow network
					// calls on the main thread. The dialog closes at once, without waiting for the
					// result.
					new Thread() {
						@Override
						public void run() {
							try {
								orderOne(json);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							super.run();
						}
					}.start();
					dialog.dismiss();
				}
			});
			orderTen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread() {
						@Override
						public void run() {
							try {
								orderTen(json);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							super.run();
						}
					}.start();
					dialog.dismiss();
				}
			});
			orderTwenty.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread() {
						@Override
						public void run() {
							try {
								orderTwenty(json);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							super.run();
						}
					}.start();
					dialog.dismiss();
				}
			});
			orderFasc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread() {
						@Override
						public void run() {
							try {
								orderFasc(json);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							super.run();
						}
					}.start();
					dialog.dismiss();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog.show();
	}

	/**
	 * Needs a saved menu with at least one chapter, because its first chapter id is used to probe
	 * the server.
	 */
	public boolean isBookOutOfStack(String bookId) throws HttpComm.NoNetException {
		BookMenu menu = Util.loadBookMenuFromFile(removeQiyou(bookId));
		List<Chapterinfo> menuList = menu.getMenuList();
		String firstChapterId = menuList.get(0).getId();
		String firstContent = getStringFrom(removeQiyou(bookId), firstChapterId);
		// A null body means the fetch failed, so it is reported as a missing network rather than
		// as "not out of stock".
		if (firstContent == null) {
			throw new HttpComm.NoNetException("无网络");
		}
		return firstContent.contains("本书已经下架");
	}

	/**
	 * Only checks that the cookie file exists. The server is not asked whether the session is
	 * still valid.
	 */
	public boolean isLogin() {
		return getCookiesFile().exists();
	}

	/**
	 * A response counts as logged in when it carries no loginSubmitUrl, or a null one.
	 */
	public boolean isLogin(JSONObject json) {
		return json.isNull("loginSubmitUrl");
	}

	public boolean isOutOfStack(String res) {
		return res.contains("本书已经下架");
	}

	/**
	 * Any failure, whether network, parsing or out of stock, gives false.
	 */
	public boolean isSubedChatper(String bookId, String chapterId) {
		JSONObject chapterObj;
		try {
			chapterObj = getChapter(removeQiyou(bookId), chapterId);
			String content = getContent(chapterObj);
			if (content != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Clears the in-memory cookies and then deletes the file, so both the live session and
	 * isLogin() are reset.
	 */
	public void logOut() {
		mClient.getCookieStore().clear();
		File file = getCookiesFile();
		try {
			if (file.delete()) {
				System.out.println("delete cookie file ok");
			} else {
				System.out.println("delete cookie file failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the form fields encoded as UTF-8.
	 */
	public void login(String submitUrl, String uname, String upass) throws ClientProtocolException, IOException,
			JSONException {
		List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uname", uname));
		nameValuePairs.add(new BasicNameValuePair("passwd", upass));
		nameValuePairs.add(new BasicNameValuePair("rememberUname", "on"));
		HttpPost request = new HttpPost(submitUrl);
		request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
		HttpResponse resp = mClient.execute(request);
		String result = getStringFromInputStream(resp.getEntity().getContent());
		// The body is parsed before the status is read, so a non-JSON reply throws JSONException
		// even on a failed login.
		JSONObject loginResult = new JSONObject(result);
		// 登录成功保存cookie到文件
		int statusCode = resp.getStatusLine().getStatusCode();
		// Cookies are saved only for a 200 reply that no longer asks for a login URL.
		if (statusCode == HttpStatus.SC_OK && loginResult.isNull("loginSubmitUrl")) {
			saveCookies();
		}
	}

	public void login(JSONObject json, String uname, String upass) throws ClientProtocolException, IOException,
			JSONException {
		String url = json.getString("loginSubmitUrl");
		login(url, uname, upass);
	}

	/**
	 * orderstr names a JSON field holding a relative path, which is appended to the fixed host.
	 * The result is the response body, or null if the fetch failed.
	 */
	public String order(JSONObject json, String orderstr) throws IOException, JSONException {
		String url2 = json.getString(orderstr);
		String res = getStringFromUrl("http://wap.cmread.com" + url2);
		DebugUtils.dlog(TAG, "the buyTenUrl res = " + res);
		return res;
	}

	public void orderFasc(JSONObject json) throws IOException, JSONException {
		order(json, "fascOrderUrl");
	}

	/**
	 * Only this order variant parses the reply into a JSONObject. The others discard the response.
	 */
	public JSONObject orderOne(JSONObject json) throws IOException, JSONException {
		String res = order(json, "orderUrl");
		JSONObject js = new JSONObject(res);
		return js;
	}

	public void orderTen(JSONObject json) throws IOException, JSONException {
		order(json, "buyTenUrl");
	}

	public void orderTwenty(JSONObject json) throws IOException, JSONException {
		order(json, "buyTwentyUrl");
	}

	/**
	 * Null content is returned unchanged.
	 */
	public String removeHtmlMark(String content) {
		if (content != null) {
			String tab = null;
			{
				// 两个全角空格（UTF-8）
				byte[] br = { (byte) 0xE3, (byte) 0x80, (byte) 0x80, (byte) 0xE3, (byte) 0x80, (byte) 0x80 };
				try {
					tab = new String(br, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The order of replacements matters. The run of four &nbsp; becomes tab before single
			// &nbsp; turn into spaces, otherwise it would become four spaces. For example, "<p
			// class=x>Hi&nbsp;there</p>" becomes "Hi there" followed by "\r\n" and tab, and
			// self-closing cmread tags are removed.
			content = content.replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;", tab).replaceAll("&nbsp;", " ")
					.replaceAll("<p[^>]*>", "").replaceAll("</p>", "\r\n" + tab).replaceAll("<span[^>]*>", "")
					.replaceAll("</span>", "").replaceAll("<br/>", "\r\n").replaceAll("<br>", "\r\n")
					.replaceAll("<cmread[^>]*/>", "");
		}
		return content;
	}

	/**
	 * Reads the line-per-cookie format written by saveCookies, rebuilding each line as a
	 * BasicClientCookie in the client's store. A missing file throws FileNotFoundException, and
	 * the reader is closed in every case.
	 */
	public void restoreCookies() throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		CookieStore store = mClient.getCookieStore();
		BufferedReader oin = new BufferedReader(new FileReader(getCookiesFile()));
		try {
			String line = oin.readLine();
			Gson g = new Gson();

			while (line != null) {
				Cookie cookie = g.fromJson(line, BasicClientCookie.class);
				store.addCookie(cookie);			
				line = oin.readLine();
			}
		} finally {
			oin.close();
		}
	}

}
