/*
 * Builds an EpubDatas from a SAX pass over an EPUB package document. The start of the metadata
 * element creates epubDatas and the reference maps that later branches write into, so metadata has
 * to open before manifest, spine and guide. Manifest items fill two-way id/href maps, spine
 * itemrefs collect reading-order ids, and guide references that carry chapter attributes become
 * per-chapter VIP records. Text is buffered only inside title and subject elements. End tags copy
 * that buffer into epubDatas, and tags not handled here pass to the base handler.
 */
package com.tortemex.openbook.handler;

import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.datas.EpubVipId;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EpubHandler extends BaseContentHandler {
	/**
	 * Exists only while a title or subject element is open; every end tag sets it back to null, so
	 * other text is dropped.
	 */
	private CharArrayWriter _cawWriter;
	public List<String> catalogItems;// 目录显示的章节
	public List<String> cId;// 全部内容的id
	public Map<String, String> catalogItemMap;
	public Map<String, String> urlAndIdMap;
	public Map<String, String> urlAndId;
	public EpubDatas epubDatas;
	public Map<String, EpubVipId> vipAndId;
	public Map<String,String>chapterAndId;
	private EpubVipId vipAId;
	private int count = 0;

	public EpubDatas getEpubDatas(){
		return epubDatas;
	}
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
		// Either the prefixed qualified name or the bare local name selects a branch, so both
		// parser naming modes reach the same code.
		if (name.equals("dc:title") || localName.equals("title")) {
			final String title = _cawWriter.toString();
			epubDatas.setTitle(title);
		} else if (name.equals("dc:subject") || localName.equals("subject")) {
			final String subject = _cawWriter.toString();
			epubDatas.setSubject(subject);
		}else if(name.equals("manifest")||localName.equals("manifest")){
		}else 
			if (name.equals("spine")||localName.equals("spine")) {
			// The catalog is the manifest href of the first spine entry, e.g. spine [toc, ch1]
			// with manifest toc -> toc.html gives toc.html; an empty spine leaves it unset.
			String catalog = "";
			if (catalogItems != null && catalogItems.size() > 0) {
				String catalog_id = catalogItems.get(0);
				if(catalogItemMap!=null){
					catalog=catalogItemMap.get(catalog_id);
					epubDatas.setCatalog(catalog);
				}
			}
			epubDatas.setCatalogItems(catalogItems);
			epubDatas.setDatasMap(catalogItemMap);
		} else if(name.equals("guide")||localName.equals("guide")){
			epubDatas.setVipAndId(vipAndId);
			
		}
		else {
			super.endElement(uri, localName, name);
		}
		// Runs for every end tag, so text captured for one element never carries into the next.
		_cawWriter = null;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		if (name.equals("metadata") || localName.equals("metadata")) { 
			epubDatas = new EpubDatas();
			vipAndId = new HashMap<String, EpubVipId>();
		chapterAndId=new HashMap<String, String>();
		cId=new ArrayList<String>();
		} else if (name.equals("manifest") || localName.equals("manifest")) {
			catalogItemMap = new HashMap<String, String>();
			urlAndIdMap = new HashMap<String, String>();
		} else if (name.equals("item") || localName.equals("item")) {
			String href = atts.getValue("href");
			String content_id=atts.getValue("id");
			// A repeated id or href overwrites the earlier entry in its map.
			catalogItemMap.put(content_id, href);
			urlAndIdMap.put(href, content_id);
		} else if (name.equals("spine") || localName.equals("spine")) {
			catalogItems = new ArrayList<String>();
		} else if (name.equals("itemref") || localName.equals("itemref")) {
			String itemref_id = atts.getValue("idref");
			// Spine order is kept, duplicates included.
			catalogItems.add(itemref_id);
		}else if (name.equals("dc:title") || localName.equals("title")
				|| name.equals("dc:subject") || localName.equals("subject")) {
			_cawWriter = new CharArrayWriter();
		}else if(name.equals("guide")||localName.equals("guide")){//有vip章节
		}else if(name.equals("reference")||localName.equals("reference")){
			vipAId = new EpubVipId();
			String chapterId=atts.getValue("href");
			
			String cID = atts.getValue("chapterId");
			String isVip = atts.getValue("isVip");
			String title = atts.getValue("title");
			String KEY="";
			// The key is the href text before its first dot, e.g. chapter3.xhtml gives chapter3; a
			// cover href leaves the key as the empty string.
			if(chapterId!=null&&!chapterId.equals("")){
				String arr[]=chapterId.split("\\.");
				if(!arr[0].equals("cover")){
				KEY=arr[0];
				}
				// A VIP record is stored only when href, chapterId and isVip are all non-empty,
				// but cId receives the chapterId even when isVip is missing.
				if(cID!=null&&!cID.equals("")){
					vipAId.setChapterId(cID);
					cId.add(cID);
					if(title!=null&&!title.equals("")){
						vipAId.setTitle(title);
					}
					if(isVip!=null&&!isVip.equals("")){
						vipAId.setVipStatu(isVip);
						if(KEY!=null&&vipAId!=null){
							vipAId.setPayStatus("1");

							vipAndId.put(KEY, vipAId);
							// Maps the full href back to its key, e.g. chapter3.xhtml to chapter3.
							chapterAndId.put(chapterId, KEY);
						}
					}
				}
			}
		}else {
			super.startElement(uri, localName, name, atts);
		}

	}
}
