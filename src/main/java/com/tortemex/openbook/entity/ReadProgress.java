/*
 * Holds a reading position as public fields (chapter, offset, total size and currentRead), with
 * size at -1 until it is set.
 */
package com.tortemex.openbook.entity;

import java.io.Serializable;

/*
 * 记住当前看到哪一张第几页
 * */

public class ReadProgress implements Serializable {
	private static final long serialVersionUID = -8701183542575986468L;
	public int currentChapter;
	public int offset;
	public long size = -1;
	public int currentRead;

	public ReadProgress(int currentChapter, int offset, long size,
			int currentRead) {
		this.currentChapter = currentChapter;
		this.offset = offset;
		this.size = size;
		this.currentRead = currentRead;
	}

	/**
	 * Offset over size, times 100, truncated: offset 250 of size 1000 gives 25, and size 0 or -1
	 * gives 0.
	 */
	public int getPercent() {
		float fpercent = 0;
		int percent = 0;
		if (size > 0) {
			fpercent = (float) (offset * 1.0 / size);
			percent = (int) (fpercent * 100);
		}
		return percent;
	}
}
