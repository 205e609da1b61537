/*
 * Callback that receives a download's record each time a change is reported.
 */
package com.youku.tv.app.downloadcomponent;

import com.youku.tv.app.downloadcomponent.data.DownloadResult;

public interface IDownloadObserver {

	void onDownloadChanged(DownloadResult responseObj);

}
