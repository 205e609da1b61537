/*
 * Runs Encryptor.decryptFile on one epub in the epub folder; the test has no assertions, so it
 * fails only if decryption throws.
 */
package com.tortemex.openbook.test;

import com.tortemex.openbook.config.Constant;
import com.tortemex.openbook.util.Encryptor;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

public class DecryptTest extends TestCase {
	/**
	 * @throws IOException
	 */
	public void testDecrypt() throws IOException {
		File encryptFile = new File(Constant.EPUB_FOLDER, "book_317.epub");
		// The key bytes come from String.getBytes with no charset, so the platform default charset
		// decides them.
		Encryptor.decryptFile(encryptFile, "PLACEHOLDER_KEY".getBytes());
	}
}
