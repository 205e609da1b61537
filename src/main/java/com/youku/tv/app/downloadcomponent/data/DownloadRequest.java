/*
 * Describes a download to start: the source url, a display name and the target file. All three are
 * set in the constructor and afterwards only read, and a DownloadResult copies them.
 */
package com.youku.tv.app.downloadcomponent.data;

import java.io.File;

public class DownloadRequest
{
	private String mUrl;
	private String mName;
	private File mFilePath;

	public DownloadRequest(String url, String name, File filePath)
	{
		this.mUrl = url;
		this.mName = name;
		this.mFilePath = filePath;
	}

	public File getFilePath()
	{
		return mFilePath;
	}

	public String getName()
	{
		return mName;
	}

	public String getUrl()
	{
		return mUrl;
	}
}
