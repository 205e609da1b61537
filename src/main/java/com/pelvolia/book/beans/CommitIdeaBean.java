package com.pelvolia.book.beans;

/** Answer to a feedback post (ret 200 taken, msg shown to the user). */
public class CommitIdeaBean {
	public String ret;
	public String msg;
}
