package com.tortemex.book.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renmevik.loader.service.ParseAble;

import java.text.ParseException;

/**
 * The parsers of the account service's JSON answers.
 */
public class Parsers {

	public static ParseAble<Account> getAccountParser() {
		return json(Account.class);
	}

	public static ParseAble<LoginResult> getLoginResult() {
		return json(LoginResult.class);
	}

	/** Parses JSON text into the class; text that is empty or no such JSON is a ParseException. */
	static <T> ParseAble<T> json(final Class<T> cls) {
		return new ParseAble<T>() {
			@Override
			public T parse(String text) throws ParseException {
				T result;
				try {
					result = new Gson().fromJson(text, cls);
				} catch (JsonParseException e) {
					throw new ParseException(e.getMessage(), 0);
				}
				if (result == null) {
					throw new ParseException("no " + cls.getSimpleName() + " in: " + text, 0);
				}
				return result;
			}
		};
	}
}
