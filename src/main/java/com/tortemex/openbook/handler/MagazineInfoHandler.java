/*
 * Turns magazine XML into a MagazineInfo. The magazine element's attributes fill the header, each
 * artical element becomes an ArticalItem whose title and text come from child elements, and each
 * item under others becomes an OtherItem built from its attributes. The current article and item
 * are held in fields between their start and end tags. Each finished one is appended to its list,
 * and that list is then set back on the MagazineInfo. Elements are matched by local name only, and
 * parse runs a handler of this class over a string and returns what it built.
 */
package com.tortemex.openbook.handler;

import com.tortemex.openbook.entity.ArticalItem;
import com.tortemex.openbook.entity.MagazineInfo;
import com.tortemex.openbook.entity.OtherItem;
import com.tortemex.openbook.util.CommonUtils;
import com.renmevik.loader.service.ParseAble;

import java.io.CharArrayWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MagazineInfoHandler extends BaseContentHandler implements ParseAble<MagazineInfo> {
	
	/**
	 * Created fresh at each title or text start, so each end tag reads only that element's text.
	 */
	private CharArrayWriter _cawWriter;
	private MagazineInfo magazineInfo;
	public ArticalItem articalItem;
	private List<ArticalItem> articalList;
	private List<OtherItem> otherItemList;
	public OtherItem otherItem;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (_cawWriter != null) {
			_cawWriter.write(ch, start, length);
		}
		super.characters(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(localName.equals("title")){
			// A title end writes into articalItem, so it relies on an enclosing artical having
			// started first.
			articalItem.title = _cawWriter.toString();
		}else if (localName.equals("text")) {
			articalItem.content = _cawWriter.toString();
		}else if (localName.equals("artical")) {
			articalList.add(articalItem);
			// The list is set again on every article end, which keeps MagazineInfo pointing at the
			// current list.
			magazineInfo.setArticalList(articalList);
		}else if (localName.equals("item")) {
			otherItemList.add(otherItem);
			magazineInfo.setOtherItemList(otherItemList);
		}else {
			super.endElement(uri, localName, name);
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		if (localName.equals("magazine")) {
			magazineInfo = new MagazineInfo();
			magazineInfo.vmagid = atts.getValue("magid");
			magazineInfo.img = atts.getValue("cover");
			magazineInfo.caption = atts.getValue("caption");
			magazineInfo.published = atts.getValue("published");
			magazineInfo.size = atts.getValue("size");
			magazineInfo.category = atts.getValue("category");
			magazineInfo.subhead = atts.getValue("subhead");
			
		}else if(localName.equals("featuredArticals")){
			// featuredArticals and others must open before their children, because the children's
			// end tags append to these lists.
			articalList = new ArrayList<ArticalItem>();
		}else if (localName.equals("artical")) {
			articalItem = new ArticalItem();
			articalItem.img = atts.getValue("img");
		}else if(localName.equals("others")){
			otherItemList = new ArrayList<OtherItem>();
		}else if (localName.equals("item")) {
			otherItem = new OtherItem();
			otherItem.id = atts.getValue("id");
			otherItem.magid = atts.getValue("magid");
			otherItem.caption = atts.getValue("caption");
			otherItem.category = atts.getValue("category");
			otherItem.cover = atts.getValue("cover");
			otherItem.desc = atts.getValue("desc");
			otherItem.publish = atts.getValue("published");
		}else if (localName.equals("title")) {
			_cawWriter = new CharArrayWriter();
		}else if (localName.equals("text")) {
			_cawWriter = new CharArrayWriter();
		}else {
			super.startElement(uri, localName, name, atts);
		}
		
	}

	public MagazineInfo getMagazineInfo() {
	    return magazineInfo;
    }

	@Override
    public MagazineInfo parse(String xml) throws ParseException {
		MagazineInfo info = null;
		try {
			// Parsing is delegated to CommonUtils with this class, and the result is read from the
			// handler it returns, not from this object.
			MagazineInfoHandler magazineInfoHandler = CommonUtils.parseXml(
			        xml, MagazineInfoHandler.class);
			if (magazineInfoHandler != null && magazineInfoHandler.getMagazineInfo()!= null) {
				
				info = magazineInfoHandler.getMagazineInfo();
			}

		} catch (Exception e) {
			// Any failure becomes a ParseException at offset 0 whose message is the cause's
			// message, or the text null if there is none, with the original exception attached as
			// its cause.
			ParseException pe = new ParseException(String.valueOf(e.getMessage()), 0);
			pe.initCause(e);
			throw pe;
		}
	    // Null when the handler came back null or never saw a magazine element.
	    return info;
    }

	
}
