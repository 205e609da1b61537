/*
 * Holds a reply with an untyped body list plus msg and ret strings.
 */
package com.pelvolia.book.adapters;

import java.util.List;

public class BindFinishBean {
	
	public List body;
	
	
	public String msg;
	
	public String ret;
	
	
}
