package com.pelvolia.cn.activitys.reading;

public interface PagerTouchListener {
	/**
	 * 点击Up的回调<br/>
	 * 建议除非必须，否则勿改此处逻辑
	 * @param area 点击区域
	 */
	public abstract void onTouch(TouchArea area);

	/**
	 * 选择文本回调
	 */
	public abstract void onTouchCursor(float cursorStartX, float cursorStartY,
			float cursorEndX, float cursorEndY, String text, int size);

	/**
	 * 点击文字选择区域的回调
	 */
	public abstract void onTouchSelection(String selection, float x, long y);

	/**
	 * 触摸区域
	 *
	 */
	enum TouchArea {
		startCursor,  //选择模式--开始游标
		endCursor,    //选择模式--结束游标
		selectionText,  //选择模式--文字区域
		noteHandle,   //笔记句柄
		other  //其他
	}

	void onTouchNoteHandle(TouchArea area, int noteId, long time);

}
