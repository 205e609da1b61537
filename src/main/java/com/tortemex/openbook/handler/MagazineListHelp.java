/*
 * Loads the bookstore's magazine list. It fetches a page of XML from the server, parses it with
 * BookstoreMagHandler and saves a non-empty result under a cache name. It falls back to the copy
 * cached under that name when the network is inactive, no XML comes back, or parsing throws. parse
 * exposes the bare parse step through the ParseAble interface.
 */
package com.tortemex.openbook.handler;

import android.content.Context;

import com.tortemex.openbook.entity.Bookstore;
import com.tortemex.openbook.network.OpenBookClient;
import com.tortemex.openbook.util.BookstoreUtil;
import com.tortemex.openbook.util.CommonUtils;
import com.tortemex.openbook.util.NetworkState;
import com.renmevik.loader.service.ParseAble;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 本类用户获取书店杂志列表图书和获取更多
 * 
 */

public class MagazineListHelp implements ParseAble<BookstoreMagHandler> {

	public BookstoreUtil bookstoreUtil;
	public Context context;

	public MagazineListHelp(Context context) {
		this.context = context;
		bookstoreUtil = new BookstoreUtil(context);
	}

	/**
	 * Leaves context and bookstoreUtil null, so on an instance built this way only parse can be
	 * used.
	 */
	public MagazineListHelp() {

	}

	public ArrayList<Bookstore> parseMagazineXml(String xmlString,
			String saveName) {

		ArrayList<Bookstore> bookstoresMagList = null;
		try {
			BookstoreMagHandler bookstoreMagHandler = CommonUtils.parseXml(xmlString,BookstoreMagHandler.class);
			if (bookstoreMagHandler != null) {
				bookstoresMagList = bookstoreMagHandler.getBookstoreMagazines();

			}

		} catch (Exception e) {
			// Any parse failure returns the list cached under saveName instead of propagating.
			return bookstoreUtil.getLocalMagAlbumDatas(saveName);
		}

		// Only a non-empty list replaces the cache; a null or empty result is returned as is.
		if (bookstoresMagList != null && bookstoresMagList.size() > 0) {
			bookstoreUtil.saveMagAlbumDatas(bookstoresMagList, saveName);

		}
		return bookstoresMagList;
	}

	public ArrayList<Bookstore> getMagazineListDatas(int pageindex,
			int pagesize, String saveName) {
		NetworkState networkState = new NetworkState(context);
		// The request is made before the connectivity check, and the cache is used if the network
		// is inactive or the response is null.
		String MagazineXmlString = OpenBookClient.getBookstoreMagList(
				pageindex, pagesize);
		if (networkState.isActiveNetworkConnected()&& MagazineXmlString != null) {
			return parseMagazineXml(MagazineXmlString, saveName);
		} else {
			return bookstoreUtil.getLocalMagAlbumDatas(saveName);
		}
	}
    
	@Override
    public BookstoreMagHandler parse(String xmlString) throws ParseException {
	    try {
	        return CommonUtils.parseXml(xmlString, BookstoreMagHandler.class);
        } catch (SAXException e) {
	        // Checked parse errors are printed and end in a null return; none becomes a
	        // ParseException.
	        e.printStackTrace();
        } catch (IOException e) {
	        e.printStackTrace();
        } catch (ParserConfigurationException e) {
	        e.printStackTrace();
        }
	    return null;
    }

}
