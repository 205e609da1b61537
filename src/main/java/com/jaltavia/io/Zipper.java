/*
 * Extracts a zip archive into a folder: each entry becomes a folder or file below the target, its
 * bytes copied by Streams.writeAndClose, and the archive is closed even when an entry fails.
 */
package com.jaltavia.io;

import com.jaltavia.lang.Files;
import com.jaltavia.lang.Streams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Zipper {

	/** Extracts every entry of the zip file into the target folder, keeping the entries' paths. */
	public static void unzip(String zipPath, String targetFolder) throws IOException {
		File target = new File(targetFolder);
		Files.makeDir(target);
		// The trailing separator matters: for target /data/out, a path resolving to /data/outer
		// would pass a bare prefix check.
		String root = target.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(target, entry.getName());
				if (!file.getCanonicalPath().startsWith(root)) {
					throw new IOException("entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.makeDir(file);
				} else {
					Files.createNewFile(file);
					Streams.writeAndClose(new FileOutputStream(file), zip.getInputStream(entry));
				}
			}
		} finally {
			zip.close();
		}
	}
}
