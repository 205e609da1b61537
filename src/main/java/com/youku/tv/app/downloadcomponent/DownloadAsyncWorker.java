/*
 * Downloads one URL to a file on an AsyncTask background thread and tracks its state in a
 * DownloadResult. doInBackground streams the response into the request's file path. After each
 * chunk it saves progress through the database helper and publishes it. On the UI thread,
 * onProgressUpdate, onPostExecute and onCancelled pass the result to the optional listener, and
 * the last two also save it. The returned result is a clone marked finished or error.
 */
package com.youku.tv.app.downloadcomponent;

import android.os.AsyncTask;
import android.util.Log;

import com.youku.tv.app.downloadcomponent.data.DownloadRequest;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsyncWorker extends AsyncTask<DownloadResult, DownloadResult, DownloadResult> {
	private static final String TAG = "DownloadAsyncWorker";
	/**
	 * Twenty seconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 20*1000;
	
	private String downloadId;
	private DownloadRequest request;
	private com.youku.tv.app.downloadcomponent.db.AppsDatabaseHelper helper;
	
	private ContentChangedListener mChangeListener;
	
	
	public DownloadAsyncWorker(String id, DownloadRequest request, 
			com.youku.tv.app.downloadcomponent.db.AppsDatabaseHelper helper, ContentChangedListener listener) {
		this.downloadId = id;
		this.request = request;
		this.helper = helper;
		this.mChangeListener = listener;
	}
	
	public interface ContentChangedListener {
		public void onContentChanged(DownloadResult result);
	}
	
	/**
	 * Writes the task to the database on the worker thread, then queues the same mutable object
	 * for onProgressUpdate.
	 */
	private void saveProgressAndPublish(DownloadResult result) {
		helper.updateDownload(result);
		
		publishProgress(result);
	}

	@Override
	protected DownloadResult doInBackground(DownloadResult... downloadResult) {

		// Only the first argument is used, and its state is changed in place.
		DownloadResult task = downloadResult[0];
		task.setmState(DownloadResult.DOWNLOAD_STATE.STATE_DOWNLOADING);
		
		String urlString = request.getUrl();
        URL url;
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        InputStream in;
        File saveFilePath = request.getFilePath();
        
        try {
        	
            url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            in = new BufferedInputStream(urlConnection.getInputStream(),
                    65536);

            int contentLength = 0;
            int fileLength;
            out = new BufferedOutputStream(new FileOutputStream(saveFilePath),
                    65536);
            // getContentLength returns -1 when the length is unknown. That value, like a failure
            // here, sends the copy into the unknown-length branch below.
            try {
				contentLength = urlConnection.getContentLength();
				fileLength = contentLength;
			} catch (Exception e) {
				fileLength = 0;
				e.printStackTrace();
			}
            
            if (contentLength > 0) {
                byte data[] = new byte[65536];
                int count;
                while (contentLength > 0) {
                	// Reads at most 64 KiB and never past the declared length. For 100000 bytes,
                	// the first read asks for 65536 and the next for 34464.
                	count = in.read(data, 0, contentLength>65536?65536:contentLength);
                	if (count <= 0 || this.isCancelled())
                		break;
                	
                    out.write(data, 0, count);
                    contentLength -= count;
                    
	                // Sizes are kept in thousands of bytes by integer division. For 100000 bytes,
	                // total is 100, and after 65536 bytes current is 34.
	                task.setmTotalSize(fileLength/1000);
                	task.setmCurrentSize((fileLength-contentLength)/1000);
                	saveProgressAndPublish(task);
                }
                out.flush();
                // When cancelled, nothing is thrown here. AsyncTask then calls onCancelled instead
                // of onPostExecute, and onCancelled marks the result as an error.
                if (contentLength > 0 && !this.isCancelled())
                	throw new IOException("Stream ended before content length was read");
            } else {
            	// With no known length, bytes are copied one at a time until end of stream, with
            	// no progress reports or cancel checks.
            	int data = 0;
            	while ((data = in.read()) != -1) {
            	    out.write(data);
            	}
            }
            
    		// Cloning keeps the returned result separate from the object that was published as
    		// progress.
    		DownloadResult result = (DownloadResult) task.clone();
    		result.setmState(DownloadResult.DOWNLOAD_STATE.STATE_FINISHED);
    		return result;
            
        } catch (Exception e) {
                Log.d(TAG, e.toString());
        } finally {
            // Also runs on success, so the connection is closed before the result is delivered.
            if (urlConnection != null)
                urlConnection.disconnect();
            if (out != null) {
            try {
                out.close();
            } catch (final IOException e) {
                Log.e(TAG, "Error in downloadBitmap - " + e);
            }
            }
        }
        
        try {
			// The error clone is returned, but the database write just below stores the original
			// task, still in the downloading state. onPostExecute then saves the error clone.
			DownloadResult result = (DownloadResult) task.clone();
			result.setmState(DownloadResult.DOWNLOAD_STATE.STATE_ERROR);
			
			helper.updateDownload(task);
			return result;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			task.setmState(DownloadResult.DOWNLOAD_STATE.STATE_ERROR);
			return task;
		}
	}
	
	@Override
	protected void onCancelled(DownloadResult result) {
		if (result != null) {
			result.setmState(DownloadResult.DOWNLOAD_STATE.STATE_ERROR);
			
			helper.updateDownload(result);
			
			if (this.mChangeListener != null) {
				this.mChangeListener.onContentChanged(result);
			}
		}
	}
	
	@Override
	protected void onPostExecute(DownloadResult result) {
		if (result != null) {
			helper.updateDownload(result);
			
			if (mChangeListener != null) {
				mChangeListener.onContentChanged(result);
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(DownloadResult... values) {
		super.onProgressUpdate(values);
		
		if (mChangeListener != null && values != null) {
			mChangeListener.onContentChanged(values[0]);
		}
	}
}
