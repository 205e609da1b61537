/*
 * Basic download API: start a download to get its id, then add or remove observers under that id.
 */
package com.youku.tv.app.downloadcomponent;

import com.youku.tv.app.downloadcomponent.data.DownloadRequest;

public interface IDownloadUtils {
	public void registerObserver(String downloadId, IDownloadObserver observer);

	public String request(DownloadRequest request);

    void removeObserver(String downloadId, IDownloadObserver observer);

}
