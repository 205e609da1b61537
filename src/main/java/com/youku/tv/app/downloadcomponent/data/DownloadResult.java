/*
 * One download's record, holding its name, url, file path, sizes, start time, state and id. It is
 * built either from a new request or from a cursor row, and it turns back into ContentValues for
 * the first insert and for later progress updates. State is stored as its enum ordinal and read
 * back through DOWNLOAD_STATE.getState.
 */
package com.youku.tv.app.downloadcomponent.data;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadResult implements Cloneable
{

	/**
	 * The cursor must already be positioned on a row; each column is looked up by name.
	 */
	public DownloadResult(Cursor cursor)
	{
		mName = cursor.getString(cursor.getColumnIndex("_name"));
		mFilePath = cursor.getString(cursor.getColumnIndex("_filePath"));
		mStartTime = cursor.getLong(cursor.getColumnIndex("_downloadTime"));
		mCurrentSize = cursor.getInt(cursor.getColumnIndex("_receivedSize"));
		mTotalSize = cursor.getInt(cursor.getColumnIndex("_totalSize"));
		mState = DOWNLOAD_STATE.getState(cursor.getInt(cursor.getColumnIndex("_downloadState")));
		mUrl = cursor.getString(cursor.getColumnIndex("_url"));
		mDownloadId = cursor.getString(cursor.getColumnIndex("_downloadid"));

	}

	public static enum DOWNLOAD_STATE
	{
		STATE_PENDING, // 等待
		STATE_DOWNLOADING, // 下载中
		STATE_PAUSED, // 下载暂停
		STATE_ERROR, // 下载中断
		STATE_FINISHED; // 下载完成

		/**
		 * Stored numbers follow the order in which the constants are declared, so reordering them
		 * changes the meaning of existing rows. Unknown values such as 7 or -1 map to error, never
		 * to null.
		 */
		public static DOWNLOAD_STATE getState(int index)
		{
			DOWNLOAD_STATE returnState = null;

			switch (index)
			{
			case 0:
				returnState = STATE_PENDING;
				break;
			case 1:
				returnState = STATE_DOWNLOADING;
				break;
			case 2:
				returnState = STATE_PAUSED;
				break;
			case 3:
				returnState = STATE_ERROR;
				break;
			case 4:
				returnState = STATE_FINISHED;
				break;

			default:
				returnState = STATE_ERROR;
				break;
			}
			return returnState;
		}
	}

	/**
	 * A new record starts pending, with both sizes at zero, the start time set to now and no id
	 * until setmDownloadId is called.
	 */
	public DownloadResult(DownloadRequest request)
	{
		this.mUrl = request.getUrl();
		this.mName = request.getName();
		this.mCurrentSize = 0;
		this.mTotalSize = 0;
		this.mFilePath = request.getFilePath().getAbsolutePath();
		this.mState = DOWNLOAD_STATE.STATE_PENDING;
		this.mStartTime = System.currentTimeMillis();
	}

	protected DOWNLOAD_STATE mState;
	protected long mStartTime;
	protected int mTotalSize;
	protected int mCurrentSize;
	protected String mName;
	protected String mUrl;
	protected String mFilePath;
	protected String mDownloadId;

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		DownloadResult result = (DownloadResult) super.clone();
		result.mState = mState;
		return result;
	}

	public long getStartTime()
	{
		return mStartTime;
	}

	public int getmCurrentSize()
	{
		return mCurrentSize;
	}

	public String getmDownloadId()
	{
		return mDownloadId;
	}

	public String getmFilePath()
	{
		return mFilePath;
	}

	public String getmName()
	{
		return mName;
	}

	public DOWNLOAD_STATE getmState()
	{
		return mState;
	}

	public int getmTotalSize()
	{
		return mTotalSize;
	}

	public String getmUrl()
	{
		return mUrl;
	}

	public void setStartTime(long mStartTime)
	{
		this.mStartTime = mStartTime;
	}

	public void setmCurrentSize(int mCurrentSize)
	{
		this.mCurrentSize = mCurrentSize;
	}

	public void setmDownloadId(String mDownloadId)
	{
		this.mDownloadId = mDownloadId;
	}

	public void setmFilePath(String mFilePath)
	{
		this.mFilePath = mFilePath;
	}

	public void setmName(String mName)
	{
		this.mName = mName;
	}

	public void setmState(DOWNLOAD_STATE mState)
	{
		this.mState = mState;
	}

	public void setmTotalSize(int mTotalSize)
	{
		this.mTotalSize = mTotalSize;
	}

	public void setmUrl(String mUrl)
	{
		this.mUrl = mUrl;
	}

	/**
	 * The stored download time is taken at this call, not from mStartTime; received size is left
	 * out, and state is written as its ordinal.
	 */
	public ContentValues toFirstDownloadContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("_name", mName);
		cv.put("_url", mUrl);
		cv.put("_downloadid", mDownloadId);
		cv.put("_filePath", mFilePath);
		cv.put("_totalSize", mTotalSize);
		cv.put("_downloadTime", System.currentTimeMillis());
		cv.put("_downloadState", mState.ordinal());
		return cv;
	}

	@Override
	public String toString()
	{
		return "name=" + mName + "\nurl=" + mUrl + "\nfile=" + mFilePath + "\ntotal=" + mTotalSize + "\nreceived=" + mCurrentSize + "\nstartTime=" + mStartTime;
	}

	/**
	 * Only the sizes and the state change after the first insert; name, url and path are not
	 * rewritten.
	 */
	public ContentValues toUpdateDownloadContentValues()
	{
		ContentValues cv = new ContentValues();
		cv.put("_totalSize", mTotalSize);
		cv.put("_receivedSize", mCurrentSize);
		cv.put("_downloadState", mState.ordinal());
		return cv;
	}

}
