/*
 * Turns a string into a T, and signals bad input with ParseException.
 */
package com.renmevik.loader.service;

import java.text.ParseException;

public interface ParseAble<T> {
    T parse(String paramString) throws ParseException;
}
