/*
 * Factory of ParseAble parsers for the server's answers. Most methods wrap json, which turns an
 * answer class into a parser that runs Gson on the text and reports both malformed input and an
 * empty result as java.text.ParseException. The rest return their own parser objects for book
 * lists, bookstore details and magazine data. Callers pick the parser that matches the answer they
 * expect.
 */
package com.tortemex.openbook.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renmevik.loader.service.ParseAble;
import com.tortemex.openbook.datas.BookListDetailDatas;
import com.tortemex.openbook.datas.BookstoreDetailDatas;
import com.tortemex.openbook.entity.Account;
import com.tortemex.openbook.entity.Balance;
import com.tortemex.openbook.entity.BookInfor;
import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.entity.Catalog;
import com.tortemex.openbook.entity.Deducts;
import com.tortemex.openbook.entity.MagazineInfo;
import com.tortemex.openbook.entity.Recharges;
import com.tortemex.openbook.handler.BookstoreDetailJsonTokener;
import com.tortemex.openbook.handler.BookstoreMagHandler;
import com.tortemex.openbook.handler.MagazineInfoHandler;
import com.tortemex.openbook.handler.MagazineListHelp;

import java.text.ParseException;

/**
 * The parsers of the server's answers: JSON beans through Gson, the bookstore and magazine answers
 * through their own tokeners and handlers.
 */
public class Parsers {

	/**
	 * The private constructor allows only the static factories.
	 */
	private Parsers() {
	}

	/** Reads a JSON answer into an instance of the given class. */
	public static <T> ParseAble<T> json(final Class<T> type) {
		// The anonymous parser keeps only the target class, so one instance can parse any number
		// of answers.
		return new ParseAble<T>() {
			@Override
			public T parse(String text) throws ParseException {
				try {
					T t = new Gson().fromJson(text, type);
					// Gson returns null for empty or whitespace-only text. This check turns a
					// blank answer into a parse error at offset 0, so callers never receive null.
					if (t == null) {
						throw new ParseException("empty answer", 0);
					}
					return t;
				} catch (JsonParseException e) {
					// String.valueOf turns a null message into the text "null". The offset is
					// always 0 because Gson's error position is not carried over.
					throw new ParseException(String.valueOf(e.getMessage()), 0);
				}
			}
		};
	}

	public static ParseAble<Account> getAccountParser() {
		return json(Account.class);
	}

	public static ParseAble<Balance> getBalanceParser() {
		return json(Balance.class);
	}

	public static ParseAble<BookInfor> getBookInforParser() {
		return json(BookInfor.class);
	}

	public static ParseAble<Bookstore> getBookstoreIndexActivityParser() {
		return json(Bookstore.class);
	}

	public static ParseAble<Catalog> getCatalogParser() {
		return json(Catalog.class);
	}

	public static ParseAble<Deducts> getDeductsParser() {
		return json(Deducts.class);
	}

	public static ParseAble<Recharges> getRecharegesParser() {
		return json(Recharges.class);
	}

	/**
	 * These four return dedicated parser objects rather than Gson ones, a new instance on each
	 * call.
	 */
	public static ParseAble<BookListDetailDatas> getBookListDetailParser() {
		return new BookListDetailDatas();
	}

	public static ParseAble<BookstoreDetailDatas> getBookDetailDatasParser() {
		return new BookstoreDetailJsonTokener();
	}

	public static ParseAble<BookstoreMagHandler> getMagHandlerParser() {
		return new MagazineListHelp();
	}

	public static ParseAble<MagazineInfo> getMagazineInforParser() {
		return new MagazineInfoHandler();
	}
}
