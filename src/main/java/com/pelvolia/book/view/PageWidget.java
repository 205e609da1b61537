/*
 * Base class for the reader's page-turning views. The constructor allocates two ARGB_8888 bitmaps
 * of the given size, each with its own canvas. setBitmaps draws the current and next Pager into
 * them, and subclasses supply the touch handling and turn animation through the abstract methods.
 * destroy recycles both bitmaps, so nothing may draw through the widget after it is called.
 */
package com.pelvolia.book.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.cn.activitys.reading.BaseReadBook;
import com.pelvolia.cn.activitys.reading.Pager;

abstract public class PageWidget extends View
{
	private static final String TAG = PageWidget.class.getSimpleName();
	/**
	 * 0：选中状态；1：普通状态
	 */
	public static final int MODE_SELECTION = 0;
	public static final int MODE_NOMAL = 1;
	
    protected int mWidth;
    protected int mHeight;
    public Pager mCurrentPage;
    public Pager mNextPage;
    protected Bitmap mCurPageBitmap = null; 
    protected Bitmap mNextPageBitmap = null;

    protected Canvas mCurPageCanvas = null; 
    protected Canvas mNextPageCanvas = null;
    
    protected BaseReadBook mReader;

    /**
     * Starts in MODE_NOMAL and is only stored and returned here.
     */
    private int mMode = MODE_NOMAL;
    public boolean isFirstRefresh = true;
    
    public PageWidget(BaseReadBook context, int width, int height)
    {
        super(context);
        mReader = context;
        mWidth = width;
        mHeight = height;

        // Each bitmap takes width × height × 4 bytes, for example 720 × 1280 × 4 = 3,686,400
        // bytes, and the pair is held for the widget's whole life.
        mCurPageBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);

    }

    public abstract void abortAnimation();
  
    /**
     * @param event 
     */
    abstract public void refresh(MotionEvent event);
    
    /**
     * @param event 
     */
    abstract public void turnPager(MotionEvent event);

    abstract public boolean isTurnPageAnimFinished();
    
    public abstract void calcCornerXY(float x, float y);
    
    abstract public boolean isDragToRight(); //是否是往右边翻

    public void setBitmaps(Pager curPage, Pager nextPage) {
        DebugUtils.dlog(TAG, "setBitmaps : cur object = " + curPage);
        DebugUtils.dlog(TAG, "setBitmaps : next object = " + nextPage);
        mCurrentPage = curPage;
        mNextPage = nextPage;
        // A null page skips drawing, so that bitmap keeps whatever was last drawn into it.
        if(curPage != null)
        	curPage.draw(mCurPageCanvas);
        if(nextPage != null)
        	nextPage.draw(mNextPageCanvas);
    }

    public void destroy() {
        mCurPageBitmap.recycle();

        mNextPageBitmap.recycle();

    }

	public int getmMode() {
		return mMode;
	}

	public void setmMode(int mMode) {
		this.mMode = mMode;
	}

	
}
