/*
 * Holds a response made of a ret code, a message and a list of strings.
 */
package com.pelvolia.book.adapters;

import java.util.List;

public class EditpswBean {
  public String ret;
  public String msg;
  public List<String> body;
}
