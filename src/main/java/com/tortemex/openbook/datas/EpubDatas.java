/*
 * Serializable detail model for one epub book: catalog, chapter ids, VIP and paid-chapter maps,
 * chapter offsets, file paths and the Bookstore record, all stored through setters. Navigation
 * rests on catalogItems, an ordered list of catalog keys. datasMap maps each key to its chapter
 * url, and urlAndId maps a url's last path segment back to a key. getCatalogList builds name and
 * url entries from those two, and the index and has-chapter methods turn positions into urls. The
 * constructor initializes nothing, so catalogItems, datasMap and vipAndId must be set before the
 * methods that read them are called.
 */
package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.Bookstore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 书城获取书籍详细信息接口，包含书籍基本信息，封面，精彩推荐，书籍目录和每章URL，VIP章节价格和购买成功的VIP价格；
 * 
 */
public class EpubDatas implements Serializable {
	/**
	 * This public flag is separate from isVip(), which computes its answer from vipAndId and never
	 * reads this field.
	 */
	public boolean isVip ;
	private static final long serialVersionUID = -8273351762234042349L;

	private String catalog;

	private String title;

	private String subject;

	private String feeStatu;

	private List<EpubVipId> vipList;

	private List<String> cId;
	
	//下载章节的偏移量
	private List<Long> chaptersOffset;
	private long chaptersSize;
	
	// key is url ,value is id;
	private Map<String, String> urlAndId;
	
	// key is id ,value is VipId;
	public Map<String, EpubVipId> vipAndId;
	
	public List<EpubVipId> getVipList() {
		return vipList;
	}

	public void setVipList(List<EpubVipId> vipList) {
		this.vipList = vipList;
	}

	public Map<String, EpubVipId> getVipAndId() {
		return vipAndId;
	}

	public void setVipAndId(Map<String, EpubVipId> vipAndId) {
		this.vipAndId = vipAndId;
	}
	
	//保存urls 和ID对应的关系
	private Map<String, String> chapterID;
	//保存章节是否是VIP章节
	private Map<String, Boolean> chapterVip;
	private Map<String, String> datasMap;
	
	private List<String> catalogItems;
	private List<String> catalogTitles;
	//保存是付费章节的id 和状态
	private Map<String, String> payChapterId;
	
	public List<String> getcId() {
		return cId;
	}

	public void setcId(List<String> cId) {
		this.cId = cId;
	}

	
	/**
	 * Returns true exactly when vipAndId is empty; vipAndId must have been set, or the size call
	 * throws NullPointerException.
	 */
	public boolean isVip(){
		if(vipAndId.size()==0){
			return true;
		}else{
			return false;
		}
		
	}
	
	public Map<String, String> getPayChapterId() {
		return payChapterId;
	}

	public void setPayChapterId(Map<String, String> payChapterId) {
		this.payChapterId = payChapterId;
	}
	
	private Bookstore bookstore;

	public Bookstore getBookstore() {
		return bookstore;
	}

	public void setBookstore(Bookstore bookstore) {
		this.bookstore = bookstore;
	}

	public Map<String, String> getChapterID() {
		return chapterID;
	}

	public void setChapterID(Map<String, String> chapterID) {
		this.chapterID = chapterID;
	}

	public Map<String, Boolean> getChapterVip() {
		return chapterVip;
	}
	public void setChapterVip(Map<String, Boolean> chapterVip) {
		this.chapterVip = chapterVip;
	}

	public List<String> getCatalogItems() {
		return catalogItems;
	}

	public void setCatalogItems(List<String> catalogItems) {
		this.catalogItems = catalogItems;
	}

	public Map<String, String> getDatasMap() {
		return datasMap;
	}

	public void setDatasMap(Map<String, String> datasMap) {
		this.datasMap = datasMap;
	}

	public long getChaptersSize() {
		return chaptersSize;
	}

	public void setChaptersSize(long chaptersSize) {
		this.chaptersSize = chaptersSize;
	}

	public List<Long> getChaptersOffset() {
		return chaptersOffset;
	}

	public void setChaptersOffset(List<Long> chaptersOffset) {
		this.chaptersOffset = chaptersOffset;
	}

	public EpubDatas() {
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map<String, String> getUrlAndId() {
		return urlAndId;
	}

	public void setUrlAndId(Map<String, String> urlAndId) {
		this.urlAndId = urlAndId;
	}	

	public List<String> getCatalogTitles() {
		return catalogTitles;
	}

	public void setCatalogTitles(List<String> catalogTitles) {
		this.catalogTitles = catalogTitles;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	//初始化list control  view 
	private ArrayList<CatalogEntry> catalogList;

	public ArrayList<CatalogEntry> getCatalogList() {
		// The list is built on the first call and then reused, so later changes to catalogItems or
		// datasMap are not reflected until setCatalogList replaces it.
		if(catalogList ==null){
			catalogList = new ArrayList<EpubDatas.CatalogEntry>();
			for(String s:catalogItems){
				CatalogEntry entry  = new CatalogEntry();
				entry.name = s;
				// A key that is missing from datasMap gives an entry with a null url.
				entry.url = datasMap.get(s);
				catalogList.add(entry );
			}
		}
		return catalogList;
	}
	
	public String getNextUrl(int index){
		// getNextUrl and getPreUrl share this body and neither adds or subtracts one, so the
		// caller passes the target position, which must lie inside catalogItems.
		return datasMap.get(catalogItems.get(index));
	}
	
	public String getPreUrl(int index){
		return datasMap.get(catalogItems.get(index));
	}
	
	public int getItemIndex(String url){
		int index = 0;
		if(urlAndId!=null){
			// Splits on '/' and keeps the last segment; for example "a/b/ch3.html" gives
			// "ch3.html", which urlAndId maps to a catalog key.
			String[] temp = url.split("\\/");
			if(temp!=null){
				String temp_url =temp[temp.length-1]; 
				// An unknown segment or key makes indexOf return -1, while a null urlAndId leaves
				// the result at 0.
				index = catalogItems.indexOf(urlAndId.get(temp_url));
			}
		}
		return index;
	}
	
	public Boolean hasNextChapter(int index){
		if(catalogItems!=null){
			// Only the last position reports no next chapter; with 5 items, index 4 gives false
			// and index 3 gives true. An unset catalog counts as having a next chapter.
			if((index+1)==catalogItems.size()){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}		
	}
	
	public Boolean hasPreChapter(int index){
		// Only index 0 reports no previous chapter, so a negative index still reports true.
		if(index ==0 ){
			return false;
		}else{
			return true;
		}
	}

	public void setCatalogList(ArrayList<CatalogEntry> catalogList) {
		this.catalogList = catalogList;
	}

	/**
	 * One catalog row: name holds the catalog key and url holds its datasMap value; toString
	 * returns only the name.
	 */
	public static class  CatalogEntry implements Serializable{
		private static final long serialVersionUID = -4967776509114659783L;
		public String name;
		public String url;
		@Override
		public String toString() {
			return this.name;
		}
	}
	
	public List<String> getFilePaht() {
		return filePaht;
	}

	public void setFilePaht(List<String> filePaht) {
		this.filePaht = filePaht;
	}

	public List<Boolean> getIsEntryFile() {
		return isEntryFile;
	}

	public void setIsEntryFile(List<Boolean> isEntryFile) {
		this.isEntryFile = isEntryFile;
	}

	private List<String> filePaht;
	private List<Boolean> isEntryFile;
	public String getFeeStatu() {
		return feeStatu;
	}

	public void setFeeStatu(String feeStatu) {
		this.feeStatu = feeStatu;
	}

	@Override
	public String toString() {
		// Only the title and fee status are included, so the maps and lists stay out of log
		// output.
		return "EpubDatas [book=" + title + ", feeStatu=" + feeStatu
				+ "]";
	}


}
