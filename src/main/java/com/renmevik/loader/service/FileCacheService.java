package com.renmevik.loader.service;

import com.jaltavia.lang.Files;

import java.io.File;
import java.io.IOException;

/**
 * Keeps results as files in a cache folder, one per param (named by its MD5), for a number of
 * hours (0: without end). Results are stored with Java serialization.
 */
public class FileCacheService<Result> extends BaseCacheLoadService<String, Result> {
	protected final File folder;
	private final long maxAge;

	public FileCacheService(File folder, int hours) {
		this.folder = folder;
		this.maxAge = hours * 3600000L;
	}

	File fileOf(String param) {
		return new File(folder, MD5.md5s(param));
	}

	/** The stored result, or null when there is none or it is older than the hours given. */
	@Override
	protected Result onLoad(String param) {
		File file = fileOf(param);
		if (!file.isFile()) {
			return null;
		}
		if (maxAge > 0 && System.currentTimeMillis() - file.lastModified() > maxAge) {
			file.delete();
			return null;
		}
		try {
			return read(file);
		} catch (Exception e) {
			file.delete();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	protected Result read(File file) throws IOException {
		return (Result) Files.deserializeObject(file);
	}

	protected void write(File file, Result result) throws IOException {
		Files.serializeObject(file, result);
	}

	@Override
	public boolean saveCache(String param, Result result) {
		try {
			write(fileOf(param), result);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The number of stored results. */
	@Override
	public int length() {
		String[] names = folder.list();
		return names == null ? 0 : names.length;
	}

	@Override
	public void clearCache() {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Override
	protected void onAbandonLoad(String param) {
	}
}
