/*
 * Builds request URLs for the bookstore and magazine services, fetches text and images over HTTP,
 * and copies HTTP response bodies into strings or files. A lazily created singleton holds the
 * HttpClient obtained from NetProxy, so getClient goes through getInstance before it reads that
 * static field. The URL builders append query parameters taken from Statistics and either return
 * the URL or pass it to sendForJsonString, which yields null on any failure. downLoadResult checks
 * for a gzip header before decoding, and downLoad writes or appends to a file while reporting
 * progress to a callback that can stop the transfer.
 */
package com.tortemex.openbook.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortemex.openbook.statistics.Statistics;
import com.tortemex.openbook.util.NetUtils;
import com.jaltavia.lang.Files;
import com.jaltavia.lang.Streams;
import com.jaltavia.net.Downloader;
import com.jaltavia.net.HttpManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

/**
 * @deprecated
 * 请使用{@link com.tortemex.openbook.network.NetProxy}
 */
@Deprecated
public class OpenBookClient {

	private static OpenBookClient instance;
	/**
	 * Set only as a side effect of the private constructor, so it stays null until getInstance has
	 * run once.
	 */
	private static HttpClient mClient;
	/**
	 * Passed to NetProxy when the shared client and the single-argument connections are built.
	 */
	private static boolean useHttpClient = false;
	
	private OpenBookClient() {
		mClient = NetProxy.getHttpClient(useHttpClient);
	}

	/**
	 * Synchronized so that two threads making the first call cannot each build an instance and
	 * overwrite mClient.
	 */
	public synchronized static OpenBookClient getInstance() {
		if (null == instance)
			instance = new OpenBookClient();
		return instance;
	}
	public static HttpClient getClient() {
		// Called for its side effect: creating the instance fills mClient.
		getInstance();
		return mClient;
	}
	
	public static HttpURLConnection getConnection(String url)
            throws IOException {
        return NetProxy.getConnection(url, useHttpClient);
    }

	/**
	 * Makes up to retryCount attempts and returns the first connection that answers 200. A non-200
	 * connection is disconnected and the next attempt starts, and any exception also moves to the
	 * next attempt. With a retryCount of zero or less the loop never runs and null is returned.
	 */
	public static HttpURLConnection getConnection(String str, int retryCount) {
			for (int i = 0; i < retryCount; i++) {
				try {
					HttpURLConnection con = NetProxy.getConnection(str, true);

					con.connect();
					if (con == null)
						continue;
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						return con;
					}
					con.disconnect();
				} catch (Exception e) {
					continue;
				}
			}
			return null;
	}
	/**
	 * Reads the whole body into a byte array through NetUtils when the response code is 200. A
	 * non-200 answer reaches the final throw, and a RuntimeException is turned into an IOException
	 * naming the URL, so callers only handle IOException.
	 */
	public static byte[] getImage(String url) throws IOException{
		byte[] buf = null;
		
		try {
			HttpURLConnection con = OpenBookClient.getConnection(url);
			if (con != null	&& con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				buf = NetUtils.toByteArray(con);
				return buf;
			}else if(buf != null){
				return buf;
			}
		} catch (RuntimeException e) {
			throw new IOException("Error when load image from " + url);
		}
		throw new IOException("Error when load image from " + url);
	}
	
	/**
	 * get json string from server
	 * @param url   请求地址
	 * @param encode 未使用
	 * @return return string, null on failure
	 */
	public static String sendForJsonString(String url, String encode) {

		// Every exception is swallowed here, so null is the only failure signal callers get.
		String result = null;
		try {

			HttpManager.getHttpText(url);
			result = HttpManager.getHttpText(url);

		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * For example, sessionId "abc" gives
	 * ...bookstore.htm?type=android&sessionId=abc&userkey=<userkey>&c=<publishid>, with sessionId
	 * appended exactly as given.
	 */
	public static String getBookstoreIndexDatas(String sessionId){
		
		StringBuilder url=new StringBuilder();
		url.append("http://mobile.book.example");
		url.append("/RC/book/bookstore.htm?");
		url.append("type=").append("android");
		
		url.append("&sessionId=").append(sessionId);
		url.append("&userkey=").append(Statistics.userkey);
		url.append("&c=").append(Statistics.publishid);
		
		return sendForJsonString(url.toString(), "utf-8");
	}
	
	/**
	 * The same bookstore index request as above, but without the sessionId parameter.
	 */
	public static String getBookstoreIndexDatas(){
		
		StringBuilder url=new StringBuilder();
		url.append("http://mobile.book.example");
		url.append("/RC/book/bookstore.htm?");
		url.append("type=").append("android");
		
		url.append("&userkey=").append(Statistics.userkey);
		url.append("&c=").append(Statistics.publishid);
		
		return sendForJsonString(url.toString(), "utf-8");
	}
	
	/**
	 * Builds the shared query prefix for the magazine service. Because the string already contains
	 * '?', callers can keep appending &name=value pairs, as the paging builders below do.
	 */
	public static String getRequestParams(String type){
		StringBuilder url=new StringBuilder();
		url.append("http://");
		url.append("ct1.magazine.example/fhzk/magdata?");
        url.append("action=").append(Statistics.MAG_ACTION_TYPE);
		url.append("&softver=").append(Statistics.softver);
		url.append("&mos=").append(Statistics.mos);
		url.append("&ch=").append("&screen=").append(Statistics.getScreenDescription());
		url.append("&type=").append(type);
		return url.toString();
	}
	
	public static String getDownloadUrl(String magid){
		StringBuilder url=new StringBuilder();
		url.append("http://");
		url.append("ct1.magazine.example/fhzk/magdata");
		url.append("?action=getDownloadUrl");
		url.append("&softver=").append(Statistics.softver);
		url.append("&mos=").append(Statistics.mos);
		url.append("&ch=").append("&screen=").append(Statistics.getScreenDescription());
		url.append("&magid=").append(magid);
		return url.toString();
	}
	
	public static  String getBookstoreMagList(int pageindex,int pagesize ) {
		
		// The fetching and URL-only variants build the same string, so a change to the paging
		// parameters must be made in both.
		StringBuilder url=new StringBuilder(getRequestParams("magazine"));
		
		url.append("&pageindex=").append(pageindex);
		url.append("&pagesize=").append(pagesize);
		
		return sendForJsonString(url.toString(), "utf-8");
	}
	
	public static String getBookStoreMagListUrl(int pageIndex, int pageSize) {
		StringBuilder url = new StringBuilder(getRequestParams("magazine"));
		url.append("&pageindex=").append(pageIndex);
		url.append("&pagesize=").append(pageSize);
		return url.toString();
	}
	
	public static  String getBookstoreIndexAlbum(int pageindex,int pagesize) {
		
		StringBuilder url=new StringBuilder(getRequestParams("photo"));
		
		url.append("&pageindex=").append(pageindex);
		url.append("&pagesize=").append(pagesize);
		
		return sendForJsonString(url.toString(), "utf-8");
	}
	
	public static String getBookstoreIndexAlbumUrl(int pageindex, int pagesize) {
		StringBuilder url = new StringBuilder(getRequestParams("photo"));
		url.append("&pageindex=").append(pageindex);
		url.append("&pagesize=").append(pagesize);
		return url.toString();
	}

	
	/**
	 * The featured-books query sets all three flags to YES and adds none of the Statistics
	 * parameters.
	 */
	public static  String getBookstoreDetailDatas() {
		
		StringBuilder url=new StringBuilder();
		url.append("http://mobile.book.example");
		url.append("/RC/book/books.htm?");
		url.append("boutique=").append("YES").append("&");
        url.append("hotSelled=").append("YES").append("&");
        url.append("handPicked=").append("YES");
		
		return sendForJsonString(url.toString(), "utf-8");
	}

	
	public static String getMagazineDetailUrl(String magid) {
		StringBuilder url = getMagAlbumParams("getMagContent");
		url.append("&magid=").append(magid);
		return url.toString();
		
	}
	
	/**
	 * Returns the builder rather than a String so that callers can add their own parameters before
	 * calling toString.
	 */
	private static StringBuilder getMagAlbumParams(String apiName) {
		StringBuilder url=new StringBuilder();
		url.append("http://ct1.magazine.example/fhzk/magdata");
		url.append('?');
		url.append("action=").append(apiName);
		url.append("&softver=").append(Statistics.softver);
		url.append("&mos=").append(Statistics.mos);
		url.append("&ch=").append(Statistics.publishid);
		url.append("&screen=").append(Statistics.getScreenDescription());
		return url;
	}
	
	public static Bitmap getCoverBitmap(String coverurl) {
		Bitmap mBitmap = null;
		try {
			byte[] b = OpenBookClient.getImage(coverurl);
			// Reached only when getImage returned bytes, so b is not null here. An IOException
			// leaves the result null, and bytes that are not an image also decode to null.
			mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * Reads the whole entity as UTF-8 text and gunzips it first when it starts with the gzip magic
	 * bytes. Lines are joined without separators, so line breaks are lost. An error yields
	 * whatever text was read before it, or "".
	 */
	public static String downLoadResult(HttpResponse mHttpResponse) {

		String url_str = "";
		HttpEntity entity = mHttpResponse.getEntity();
		InputStream ins = null;
		try {

			ins = entity.getContent();

			BufferedInputStream bis = new BufferedInputStream(ins);
			// Mark then reset lets the decoder read the two peeked header bytes again. GZIP_MAGIC
			// is stored low byte first in the stream, which is why header[0] is compared with the
			// low byte.
			bis.mark(2);
			byte[] header = new byte[2];
			int result = bis.read(header);
			bis.reset();
			if (result != -1
					&& (header[0] == ((byte) GZIPInputStream.GZIP_MAGIC))
					&& (header[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8))) {
				GZIPInputStream gzipin = new GZIPInputStream(bis);
				InputStreamReader isr = new InputStreamReader(gzipin, "utf-8");
				BufferedReader in = new BufferedReader(isr);
				String temp = null;
				while ((temp = in.readLine()) != null) {
					url_str += temp;
				}
			} else {
				InputStreamReader isr = new InputStreamReader(bis, "utf-8");
				BufferedReader in = new BufferedReader(isr);
				String temp = null;
				while ((temp = in.readLine()) != null) {
					url_str += temp;
				}
			}
		} catch (Exception e) {
		} finally {
			// Only the raw entity stream is closed here; the buffered and decoding wrappers all
			// read from it.
			Streams.safeClose(ins);
		}
		return url_str;

	}
	
	
	/**
	 * Returns true at the end of the stream, or false when the callback asks to stop; IOExceptions
	 * are printed and rethrown. With isResume the file is opened in append mode, and the bytes it
	 * already holds are skipped in the response body, so the response has to start at byte 0 of
	 * the resource.
	 */
	public static boolean downLoad(HttpResponse mHttpResponse, String fileName ,
			int blockSize, boolean isResume, Downloader.PublishCallBack mPublishCallBack) throws IOException {
		
		File mFile = new File(fileName);
		Files.createNewFile(mFile);
		
		OutputStream out = null;
		BufferedInputStream bis = null;
		
		try {
			try {
				bis = new BufferedInputStream(mHttpResponse.getEntity().getContent(), blockSize);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
			
			try {
				out = isResume ? new FileOutputStream(mFile, true) : 
					new FileOutputStream(mFile);
				
				byte[] buf = new byte[blockSize];
				int len;
				int percent;
				// Starting from the existing file length makes the reported progress and
				// percentage cover the whole file, not just this session.
				long progress = isResume ? mFile.length() : 0;
				// HttpEntity reports a negative length when the server sends none.
				long total = mHttpResponse.getEntity().getContentLength();
				
				if(isResume){
					long skipped = 0;
					// skip may return 0 before the end of the stream. In that case one byte is
					// read to tell a stalled skip from end-of-stream, and that byte counts as
					// skipped. For example, with progress 1000, skips of 600 and then 400 end the
					// loop.
					while (skipped < progress) {
						long n = bis.skip(progress - skipped);
						if (n <= 0) {
							if (bis.read() == -1)
								break;
							n = 1;
						}
						skipped += n;
					}
				}
				
				while ((len = bis.read(buf)) != -1) {
					out.write(buf, 0, len); // DOWNLOAD DATA.
					progress += len;
					if(mPublishCallBack != null){
						// For example, progress 512 of a total of 2048 gives floor(25.0) = 25.
						percent = (int) Math.floor(((double)progress / total) * 100);
						// 回调返回true时中止下载
						if(mPublishCallBack.publish(progress, total, percent)){
							// Stopping early leaves the partial file on disk for a later resume,
							// and the finally block still closes both streams.
							return false;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		} finally{
			Streams.safeClose(out);
			Streams.safeClose(bis);
		}
		
		return true;
	}
}
