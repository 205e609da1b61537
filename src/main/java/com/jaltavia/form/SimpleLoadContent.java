package com.jaltavia.form;

/**
 * One loaded page: its number, its size, the number of pages and the page's items.
 */
public class SimpleLoadContent<T> {
	private final int pageNo;
	private final int pageSize;
	private final int pageSum;
	private final T content;

	public SimpleLoadContent(int pageNo, int pageSize, int pageSum, T content) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.pageSum = pageSum;
		this.content = content;
	}

	public T getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "SimpleLoadContent [pageNo=" + pageNo + ", pageSize=" + pageSize + ", pageSum=" + pageSum + "]";
	}
}
