/*
 * SAX handler that builds a list of Bookstore entries from magazine-list XML. A maglist element
 * reads four paging attributes and starts a new list, and each later item element adds one entry
 * typed by getBookType. All other elements go to BaseContentHandler.
 */
package com.tortemex.openbook.handler;

import com.tortemex.openbook.entity.Bookstore;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 读取图书信息
 * 
 * 
 */
public class BookstoreMagHandler extends BaseContentHandler implements
		Serializable {
	private static final long serialVersionUID = 2790180803440285657L;
	/**
	 * Null until a maglist element is seen, so a document without one yields null.
	 */
	public ArrayList<Bookstore> bookstoreMagazines;
	public transient CharArrayWriter _cawWriter;
	public int pageindex;
	public int pagecount;
	public int pagesize;
	public int total;

	public ArrayList<Bookstore> getBookstoreMagazines() {
		return bookstoreMagazines;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {

		if (localName.equals("maglist")) {
			// Each attribute must be present and numeric, or parseInt throws out of the parse.
			pageindex = Integer.parseInt(atts.getValue("pageindex"));
			pagecount = Integer.parseInt(atts.getValue("pagecount"));
			pagesize = Integer.parseInt(atts.getValue("pagesize"));
			total = Integer.parseInt(atts.getValue("total"));
			// A second maglist replaces the list and drops the earlier items.
			bookstoreMagazines = new ArrayList<Bookstore>();
		} else if (localName.equals("item")) {
			// Items before any maglist are skipped.
			if (bookstoreMagazines != null) {
				Bookstore magazine = new Bookstore();
				magazine.setId(atts.getValue("magid"));
				magazine.setBookSort(atts.getValue("type"));
				magazine.setBookUrl(atts.getValue("cover"));
				magazine.setBookname(atts.getValue("caption"));
				magazine.setBookPublish(atts.getValue("published"));
				magazine.setBookPrice(atts.getValue("price"));
				magazine.setBookIntroduce(atts.getValue("desc"));
				magazine.setBookSort(atts.getValue("category"));
				magazine.setBookType(getBookType());
				bookstoreMagazines.add(magazine);
			}
		} else {
			super.startElement(uri, localName, name, atts);
		}
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// _cawWriter is never set here, so text is captured only if other code assigns it; every
		// chunk still goes to the base handler.
		if (_cawWriter != null)
			_cawWriter.write(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
	}

	public String getBookType() {
		return "magazine";
	}
}
