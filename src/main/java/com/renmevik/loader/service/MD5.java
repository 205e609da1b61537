/*
 * Hashes a string with MD5 and returns 16 hex characters taken from the middle of the digest.
 */
package com.renmevik.loader.service;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String md5s(String str) {

		String result = "";

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.update(str.getBytes());

			// The 16-byte digest becomes 32 hex characters, and substring(8, 24) keeps characters
			// 8 to 23, which is 16 characters.
			return bytesToHexString(messageDigest.digest()).substring(8, 24);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;

	}

	private static String bytesToHexString(byte[] bytes) {

		StringBuffer md5str = new StringBuffer();


		int digital;

		for (int i = 0; i < bytes.length; i++) {

			digital = bytes[i];

			// Java bytes are signed, so a byte of -1 becomes 255 and prints as "ff".
			if (digital < 0) {

				digital += 256;
			}

			// Pads single-digit values, so 10 becomes "0a" and every byte gives two characters.
			if (digital < 16) {

				md5str.append("0");
			}

			md5str.append(Integer.toHexString(digital));
		}

		return md5str.toString();
	}
}
