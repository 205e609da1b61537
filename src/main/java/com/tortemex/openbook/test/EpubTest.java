/*
 * Checks that EpubUtil.extractEpub turns a magazine epub and a book epub into text files. Each
 * test lists the expected catalog item ids in order, extracts an epub from the data folder and
 * compares the returned catalog with assertEqualsArray. It then looks up each catalog id in the
 * returned datas map, treats the value as a file name inside an output folder under the epub
 * folder, and asserts that the file exists on disk.
 */
package com.tortemex.openbook.test;

import android.test.AndroidTestCase;

import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.datas.EpubDatas;
import com.tortemex.openbook.util.EpubUtil;
import com.jaltavia.lang.Files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 和epub解析相关的测试类
 * 
 */
public class EpubTest extends AndroidTestCase {
	/**
	 * 测试期刊的epub解析为txt的正确性
	 * 
	 * @throws IOException
	 */
	public void testMagazineEpub() throws IOException {
		// Expected ids in the exact order extractEpub must return them, because assertEqualsArray
		// compares position by position.
		List<String> testCatalogItems = new ArrayList<String>();
		testCatalogItems.add("id168882");
		testCatalogItems.add("id168884");
		testCatalogItems.add("id168887");
		testCatalogItems.add("id168889");
		testCatalogItems.add("id168891");
		testCatalogItems.add("id168893");
		testCatalogItems.add("id168895");
		testCatalogItems.add("id168899");
		testCatalogItems.add("id168901");
		testCatalogItems.add("id168907");
		testCatalogItems.add("id168913");
		testCatalogItems.add("id168917");
		testCatalogItems.add("id168926");
		testCatalogItems.add("id168936");
		testCatalogItems.add("id168943");
		testCatalogItems.add("id168968");
		testCatalogItems.add("id168984");
		testCatalogItems.add("id168989");
		testCatalogItems.add("id168991");
		testCatalogItems.add("id168997");
		testCatalogItems.add("id168999");
		testCatalogItems.add("id169001");
		testCatalogItems.add("id169006");
		testCatalogItems.add("id169008");
		testCatalogItems.add("id169011");
		testCatalogItems.add("id169013");
		testCatalogItems.add("id169014");
		testCatalogItems.add("id169016");
		testCatalogItems.add("id169018");
		File magazineEpubFolder = new File(Constant.EPUB_FOLDER, "test");
		// 把已有的解析后的文件删除
		Files.deleteDir(magazineEpubFolder);

		// Runs after the delete, so the existence checks below can only pass for files this call
		// writes into the test folder.
		EpubDatas datas = EpubUtil.extractEpub(new File(Constant.DATA_FOLDER,
				"test.epub"), 1);
		List<String> catalogItems = datas.getCatalogItems();
		assertEqualsArray(testCatalogItems, catalogItems);
		// The map goes from catalog id to text file name; for the first id, id168882, the expected
		// name is article_168882.html.txt.
		assertEquals("article_168882.html.txt", datas.getDatasMap().get(
				catalogItems.get(0)));
		for (int i = 0; i < catalogItems.size(); i++) {
			System.out.println(catalogItems.get(i));
			// If a catalog id has no map entry, get returns null and the File constructor throws
			// NullPointerException instead of failing the assertion.
			File txtFile = new File(magazineEpubFolder, datas.getDatasMap()
					.get(catalogItems.get(i)));
			assertTrue(String.format("%s not exists!",
					txtFile.getAbsolutePath()), txtFile.exists());
		}
	}

	/**
	 * Asserts equal sizes first, which also keeps the index loop from reading past the end of
	 * actual, then fails at the first index whose elements differ. Each expected element's equals
	 * is called, so a null in expected throws NullPointerException.
	 */
	public static void assertEqualsArray(List<?> expected, List<?> actual) {
		assertEquals(String.format("excepted length:%s,actual length:%s",
				expected.size(), actual.size()), expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			if (!expected.get(i).equals(actual.get(i))) {
				fail(String.format("at %s expected is %s,but the actual is %s",
						i, expected.get(i), actual.get(i)));
			}
		}
	}

	/**
	 * 测试普通书籍的epub解析为txt的正确性
	 * 
	 * @throws IOException
	 */
	public void testBookEpub() throws IOException {
		List<String> bookCatalogItems = new ArrayList<String>();
		bookCatalogItems.add("chapter1");
		bookCatalogItems.add("chapter2");
		bookCatalogItems.add("chapter3");
		bookCatalogItems.add("chapter4");
		bookCatalogItems.add("chapter5");
		bookCatalogItems.add("chapter6");
		bookCatalogItems.add("chapter7");
		bookCatalogItems.add("chapter8");
		bookCatalogItems.add("chapter9");
		bookCatalogItems.add("chapter10");
		bookCatalogItems.add("chapter11");
		bookCatalogItems.add("chapter12");
		bookCatalogItems.add("chapter13");
		// Output folder named after the epub, as in testMagazineEpub, where test.epub is checked
		// under the test folder.
		File bookEpubFolder = new File(Constant.EPUB_FOLDER, "1");

		EpubDatas datas = EpubUtil.extractEpub(
				new File(Constant.DATA_FOLDER, "1.epub"), 2);
		List<String> catalogItems = datas.getCatalogItems();
		assertEqualsArray(bookCatalogItems, catalogItems);
		// For a book the catalog ids are chapter names, and chapter1 maps to chapter1.html.txt.
		assertEquals("chapter1.html.txt", datas.getDatasMap().get(
				catalogItems.get(0)));
		for (int i = 0; i < catalogItems.size(); i++) {
			System.out.println(catalogItems.get(i));
			File txtFile = new File(bookEpubFolder, datas.getDatasMap().get(
					catalogItems.get(i)));
			assertTrue(String.format("%s not exists!",
					txtFile.getAbsolutePath()), txtFile.exists());
		}
	}
}
