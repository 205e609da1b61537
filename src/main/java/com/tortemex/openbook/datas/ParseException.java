package com.tortemex.openbook.datas;

/**
 * Thrown by the parseJSON methods of the datas classes when a server answer cannot be read.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParseException() {
		super();
	}
}
