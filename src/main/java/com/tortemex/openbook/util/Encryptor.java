package com.tortemex.openbook.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The cipher of the book files the server sends (DES, with the 8-byte key that DownLoadService
 * gives): a downloaded book is decrypted in place before it is unzipped.
 */
public class Encryptor {

	public static void decryptFile(File file, byte[] key) throws IOException {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
			Files.write(file.toPath(), cipher.doFinal(Files.readAllBytes(file.toPath())));
		} catch (GeneralSecurityException e) {
			throw new IOException("cannot decrypt " + file, e);
		}
	}
}
