/*
 * Turns a downloaded EPUB zip into reading data. It unzips into a folder under
 * Constant.EPUB_FOLDER, finds the OPF package file, parses it into EpubDatas, trims the catalog by
 * book kind, converts each chapter's HTML into a text file and serializes the result as epub.dat.
 * Later opens reuse epub.dat when it exists. Paths taken from the book are checked with
 * isInFolder, so files outside the book folder are not read or written. Bookmarks live beside it
 * in bookmark.dat, and the last chapter id and fee status go to SharedPreferences.
 */
package com.tortemex.openbook.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.datas.BookmarkDatas;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.datas.EpubVipId;
import com.tortemex.openbook.handler.EpubHandler;
import com.jaltavia.io.Zipper;
import com.jaltavia.lang.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明 ：Epub文件处理Utils
 */
public class EpubUtil {
	public static final int HINT_UNKNOWN = 0;
	public static final int HINT_MAGAZINE = 1;
	public static final int HINT_OPENBOOK = 2;
	public static final int HINT_ALBUM = 3;
	static Map<String,EpubVipId> map = new HashMap<String, EpubVipId>();

	public interface ExtractCallBack {
		void publish(int percent);
	}

	public static EpubDatas extractEpub(Context context, File downloadedZip,
			int hint) throws IOException {
		return extractEpub(context, downloadedZip, hint, null, null);
	}

	public static EpubDatas extractEpub(Context context, File downloadedZip,
			int hint, ExtractCallBack callBack, String bookid)
			throws IOException {
		// Clears the shared FormatUtils.chapterSize collection before this book's chapters are
		// converted.
		FormatUtils.chapterSize.clear();
		// 0.解压前准备
		String targetFolder = new File(Constant.EPUB_FOLDER, Files
				.getMajorName(downloadedZip)).getAbsolutePath();
		// 1. 解压缩
		Zipper.unzip(downloadedZip.getAbsolutePath(), targetFolder);
		// Unzipping counts as 90 percent; convertHtml2Txt reports the remaining 90 to 100.
		if (callBack != null)
			callBack.publish(90);

		// 2. 解析opf文件
		String opfPath = getOpfFile(targetFolder);
		// 3. 根据opf的路径，获得内容文件夹
		File contentFolder = getContentFolder(targetFolder, opfPath);
		// 4. 解析Epub.
		final EpubDatas datas = parseEpub(targetFolder, opfPath);
		// 4.5 根据具体情况做目录过滤
		filterCatalog(hint, datas);
		// 5. 删除无效目录，转换html => txt文本
		convertHtml2Txt(context, targetFolder, datas, contentFolder, callBack,
				bookid);
		// 6.保存数据至epub.dat
		Files.serializeObject(new File(targetFolder, "epub.dat"), datas);
		return datas;
	}

	/**
	 * Magazine variant: no HTML conversion and no progress, and a failure to write epub.dat is
	 * printed rather than thrown.
	 */
	public static EpubDatas extractMagEpub(File downloadedZip, int hint)
			throws IOException {
		String targetFolder = new File(Constant.EPUB_FOLDER, Files
				.getMajorName(downloadedZip)).getAbsolutePath();
		Zipper.unzip(downloadedZip.getAbsolutePath(), targetFolder);
		String opfPath = getOpfFile(targetFolder);
		EpubDatas datas = parseEpub(targetFolder, opfPath);
		filterCatalog(hint, datas);
		serializeData(new File(targetFolder, "epub.dat"), datas);
		return datas;
	}

	public static EpubDatas getMagAlbumEpubDatas(String targetFolder)
			throws IOException {
		final File dat = new File(targetFolder, "epub.dat");

		EpubDatas datas;
		// Without epub.dat it parses the OPF again but neither filters the catalog nor saves the
		// result.
		if (!dat.exists()) {
			String opfPath = getOpfFile(targetFolder);
			datas = parseEpub(targetFolder, opfPath);
		} else {
			datas = (EpubDatas) Files.deserializeObject(dat);
		}
		return datas;
	}

	/**
	 * 根据类型过滤目录，去除第一个"chapter"项之前的目录项
	 * 
	 * @param hint
	 * @param datas
	 */
	private static void filterCatalog(int hint, final EpubDatas datas) {
		List<String> myCatalog = datas.getCatalogItems();
		// Example for HINT_OPENBOOK with [cover, toc, chapter1, chapter2]: the first removal
		// leaves [toc, chapter1, chapter2], then control falls into default, finds chapter at
		// index 1 and removes toc. MAGAZINE and OPENBOOK call remove(0) without a size check, so
		// an empty catalog throws IndexOutOfBoundsException.
		switch (hint) {
		case HINT_ALBUM:
			break;
		case HINT_MAGAZINE:
			myCatalog.remove(0);
			break;
		case HINT_OPENBOOK:
			final int length = 1;
			for (int i = 0; i < length; i++)
				myCatalog.remove(0);
		// When no entry starts with chapter, chapter0Start stays -1 and the list is left as it is.
		default:
			int chapter0Start = -1;
			for (int i = 0; i < myCatalog.size(); i++) {
				if (myCatalog.get(i).startsWith("chapter")) {
					chapter0Start = i;
					break;
				}
			}
			if (chapter0Start != -1) {
				for (int i = 0; i < chapter0Start; i++)
					myCatalog.remove(0);
			}
			break;
		}

	}

	private static void serializeData(File file, EpubDatas datas) {
		try {
			Files.serializeObject(file, datas);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行后 会把Html中的内容转到txt 所以在删除txt后，可以在此处再次转换
	 * 
	 * @throws IOException
	 */
	public static EpubDatas prepare(File epubFolder, int hint, Context context,
			String bookid) throws IOException {
		
		 
		// Reuses epub.dat when present. Otherwise it re-parses, converts again and saves it. Both branches
		// store the last cId under bookid in "is_serializing", or "chapterid" when the list is
		// empty.
		final File dat = new File(epubFolder, "epub.dat");
		EpubDatas datas;
		SharedPreferences sp ;
		Editor editor ;
		if (dat.exists()) {
			datas = (EpubDatas) Files.deserializeObject(dat);
			
			// 保存内购图书中最后一章目录项 
			sp = context.getSharedPreferences("is_serializing", 0);
			 editor = sp.edit();
			 
			// A null cId list leaves the preference untouched in this branch.
			if(datas.getcId()!=null){
				if(datas.getcId().size() != 0){
						// 存最后一章
					editor.putString(bookid,datas.getcId().get(datas.getcId().size() -1));
					editor.commit();
				}
				else{
					editor.putString(bookid, "chapterid");
					editor.commit();
				}	
			}
			 
			// Sets the fee status to 4 on the returned object only; epub.dat is not rewritten.
			if(datas.getFeeStatu() == null){
				datas.setFeeStatu("4");
			} 	
			
		} else {
			String opfPath = getOpfFile(epubFolder.getAbsolutePath());
			final File contentFolder = getContentFolder(epubFolder
					.getAbsolutePath(), opfPath);
			datas = parseEpub(epubFolder.getAbsolutePath(), opfPath);
			filterCatalog(hint, datas);
			convertHtml2Txt(context, epubFolder.getAbsolutePath(), datas,
					contentFolder, bookid);
			Files.serializeObject(dat, datas);
			 sp = context.getSharedPreferences("is_serializing", 0);
			 editor = sp.edit();
			 
			if(datas.getcId().size() != 0){
					// 存最后一章
				editor.putString(bookid,datas.getcId().get(datas.getcId().size() -1));
				editor.commit();
			}
			else{
				editor.putString(bookid, "chapterid");
				editor.commit();
			}

		}
		return datas;
	}

	public void clearBookmarkData(File epubFolder) {
		 File dat = new File(epubFolder, "bookmark.dat");
		 // The result of delete is ignored, so a missing file is not an error.
		 dat.delete();
	}
	
	public static void addBookmarkData(File targetFolder, BookmarkDatas datas) {
		try {
			Files.serializeObject(new File(targetFolder, "bookmark.dat"),
					datas);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static BookmarkDatas getBookmarkDatas(File targetFolder) {
		final File dat = new File(targetFolder, "bookmark.dat");
		// Starts with an empty BookmarkDatas, which is returned when the file is missing or an
		// IOException occurs while reading it.
		BookmarkDatas datas = new BookmarkDatas();
		try {
			if(dat.exists())
				datas = (BookmarkDatas) Files.deserializeObject(dat);
		} catch (IOException e) {
			
		}
		return datas;
	}

	/**
	 * 获得opf文件相对于epubFolder的路径
	 * 
	 * @param mEpubFolder
	 * @return
	 * @throws IOException
	 */
	private static String getOpfFile(String mEpubFolder) throws IOException {
		String opfFile;

		File readFile = new File(mEpubFolder, "META-INF/container.xml");
		File oldAlbumFile = new File(mEpubFolder, "content.opf");

		// container.xml takes priority; content.opf at the root is used only when container.xml is
		// absent.
		if (readFile.exists()) {
			String opfConfig = Files.readTextFile(new File(mEpubFolder,
					"META-INF/container.xml"));
			// Takes the first full-path attribute value; if there is none, find fails and group(1)
			// throws IllegalStateException.
			Matcher opfPath = Pattern.compile("full-path=\"(.+?)\"").matcher(
					opfConfig);
			opfPath.find();
			opfFile = opfPath.group(1);
			// An OPF path such as ../x.opf that resolves outside the book folder is rejected with
			// IOException.
			if (!isInFolder(mEpubFolder, new File(mEpubFolder, opfFile)))
				throw new IOException();
		} else if (oldAlbumFile.exists()) {
			opfFile = "content.opf";
		} else {
			throw new IOException();
		}
		return opfFile;
	}

	/**
	 * 根据opf的路径，获得内容文件夹
	 * 
	 * @param epubFolder
	 * @param opfPath
	 * @return
	 */
	private static File getContentFolder(String epubFolder, String opfPath) {
		// Example: opfPath OEBPS/content.opf gives the OEBPS folder, against which chapter HTML
		// paths are resolved.
		return new File(epubFolder, opfPath).getParentFile();
	}

	private static boolean isInFolder(String folder, File file) {
		try {
			String base = new File(folder).getCanonicalPath();
			// The trailing separator keeps a sibling such as /books/abc2 from matching the base
			// /books/abc.
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			// Canonical paths resolve .. segments and symbolic links before the prefix test; any
			// IOException counts as outside.
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 解析opf
	 * 
	 * @param readPath
	 * @return
	 * @throws IOException
	 */
	public static EpubDatas parseEpub(String readPath) throws IOException {
		return parseEpub(readPath, getOpfFile(readPath));
	}

	/**
	 * 解析opf
	 * 
	 * @param readPath
	 * @param opfPath
	 * @return
	 */
	public static EpubDatas parseEpub(String readPath, String opfPath) {

		try {
			File magDirectory = new File(readPath, opfPath);

			EpubHandler handler = CommonUtils.parseXml(magDirectory,
					EpubHandler.class);

			EpubDatas datas = handler.getEpubDatas();

			// Copies the handler's collections into the result; isVip becomes true when the
			// handler found any cId entries.
			datas.setCatalogItems(handler.catalogItems);
			datas.setDatasMap(handler.catalogItemMap);
			datas.setUrlAndId(handler.urlAndIdMap);
			datas.setVipAndId(handler.vipAndId);
			datas.setcId(handler.cId);
			
			if(handler.cId.size()!=0){
				datas.isVip = true;
			}
			return datas;
		} catch (Exception e) {
			// Any parse failure, checked or not, is rethrown unchecked, so callers that declare
			// IOException still receive a RuntimeException from here.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 转换html => txt文本
	 * 
	 * @param epubFolder
	 * @param datas
	 * @param contentFolder
	 */
	public static void convertHtml2Txt(Context context, String epubFolder,
			EpubDatas datas, File contentFolder, String bookid) {
		convertHtml2Txt(context, epubFolder, datas, contentFolder, null, bookid);
	}

	public static void convertHtml2Txt(Context context, String epubFolder,
			EpubDatas datas, File contentFolder, ExtractCallBack callBack,
			String bookId) {
		// HashMap<String,String> 章节ID，和章节内容的路径
		Map<String, String> chapters = datas.getDatasMap();
		Map<String, EpubVipId> chapterIsVip = datas.getVipAndId();
		// The loop walks the original catalog while removals go to this copy, which replaces the
		// catalog at the end.
		List<String> catalogItems = new ArrayList<String>(
				datas.getCatalogItems());
		long chaptersSize = 0;
		datas.setChaptersOffset(new ArrayList<Long>());
		List<String> catalogTitles = new ArrayList<String>();

		int total = catalogItems.size();
		int pos = 0;
		// isVip is not reset per chapter, so a chapter with no vip entry keeps the previous
		// chapter's value.
		boolean isVip = false;

		EpubVipId data;
		ArrayList<String> listPath = new ArrayList<String>();

		for (String id : datas.getCatalogItems()) {
			final String file = chapters.get(id);
			data = new EpubVipId();
			if (chapterIsVip != null) {
				// This lookup replaces the fresh EpubVipId, so data is null for ids absent from
				// the map and is passed on as null.
				data = chapterIsVip.get(id);
				if (data != null) {
					String statu = data.getVipStatu();
					if (statu.equals("1"))
						isVip = false;
					else
						isVip = true;

					data.setBookId(bookId);
				}
			}

			File html = new File(epubFolder, file);
			// A chapter already pointing at a .txt file keeps its catalog entry but adds no
			// offset, title or progress step.
			if (html.getName().endsWith(".txt")) {
				chapters.put(id, html.getName());
				continue;
			}
			// 本地文件
			final File txt = new File(epubFolder, file + ".txt");

			final File htmlFile = new File(contentFolder, file);

			// 文件不在书籍目录内删除索引
			if (!isInFolder(epubFolder, txt) || !isInFolder(epubFolder, htmlFile)) {
				// Ids whose text or HTML path escapes the book folder lose their catalog entry,
				// and no file is touched for them.
				catalogItems.remove(id);
				continue;
			}

			// 生成该文件在本地的绝对地址
			String loadFile = epubFolder + "/" + file + ".txt";
			// The path is recorded before the existence check, so listPath can include chapters
			// removed just below.
			listPath.add(loadFile);

			// 文件不存在删除索引
			if (htmlFile.exists() == false) {
				catalogItems.remove(id);
				continue;
			}

			synchronized (id) {
				// 分页 得到分页后的titles
				String txtTitle = FormatUtils.convertHtml2Text(context, txt,
						htmlFile.getAbsolutePath(), isVip, bookId, data);
				// convertHtml2Text returns title&length; index 0 is the title and index 1 the
				// length added to the running total.
				String[] result = txtTitle.split("&");

				if (isVip) {
					String title = result[0] + "vip";
					catalogTitles.add(title);
				} else
					catalogTitles.add(result[0]);

				// 下载完 会生成一个txt，不需要这份html
				htmlFile.delete();

				// 记录每章在总长度中的起始偏移
				datas.getChaptersOffset().add(chaptersSize);
				// Each offset is the total before its chapter: lengths 100 and 250 give offsets 0
				// and 100 and a chaptersSize of 350.
				chaptersSize += Long.parseLong(result[1]);

				chapters.put(id, txt.getName());
				pos++;
			}

			// Progress runs from 90 to 100 by converted chapters over the starting catalog size,
			// so 5 of 10 publishes 95.
			if (callBack != null)
				callBack
						.publish((int) (90 + 10f * ((float) pos / (float) total)));
		}

		datas.setCatalogItems(catalogItems);
		// 设计存储时的状态

		SharedPreferences share = context.getSharedPreferences(
				"is_serializing" + bookId, 0);
		// The fee status is read before the write, so datas gets 4 when the key was unset even
		// though 0 is stored for the next read.
		String fee = share.getString(bookId, "4");
		if (fee.equals("4")) {
			Editor editor = share.edit();
			editor.putString(bookId, "0");
			editor.commit();
		}

		datas.setFeeStatu(fee);

		datas.setChaptersSize(chaptersSize);
		datas.setDatasMap(chapters);
		// 分页 得到分页后的titles
		datas.setCatalogTitles(catalogTitles);

		datas.setFilePaht(listPath);
	}

}
