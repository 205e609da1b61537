package com.jaltavia.lang;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * File helpers: folders, object serialization, text and images.
 */
public class Files {

	/** Creates the folder and its parents when missing; true when it exists afterwards. */
	public static boolean makeDir(File dir) {
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Deletes the folder with everything below it. */
	public static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		dir.delete();
	}

	public static boolean deleteFile(File file) {
		return file.exists() && file.delete();
	}

	/** Creates the file, and its folder, when missing. */
	public static void createNewFile(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null) {
			makeDir(parent);
		}
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
	}

	/** The file name without folder and extension: "/a/book_1.epub" gives "book_1". */
	public static String getMajorName(String path) {
		return getMajorName(new File(path));
	}

	public static String getMajorName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Writes the object with Java serialization and closes the stream. */
	public static void serializeObject(OutputStream out, Object object) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(out));
		try {
			oos.writeObject(object);
		} finally {
			oos.close();
		}
	}

	public static void serializeObject(File file, Object object) throws IOException {
		createNewFile(file);
		serializeObject(new FileOutputStream(file), object);
	}

	public static void serializeObject(String path, Object object) throws IOException {
		serializeObject(new File(path), object);
	}

	/** Reads one serialized object and closes the stream; a missing class is an IOException. */
	public static Object deserializeObject(InputStream in) throws IOException {
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(new BufferedInputStream(in));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			return ois.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			ois.close();
		}
	}

	public static Object deserializeObject(File file) throws IOException {
		return deserializeObject(new FileInputStream(file));
	}

	public static Object deserializeObject(String path) throws IOException {
		return deserializeObject(new File(path));
	}

	/** The whole file as UTF-8 text. */
	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Streams.copy(in, out);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Writes the bitmap as a JPEG file. */
	public static void writeCompressedImage(File file, Bitmap bitmap) throws IOException {
		createNewFile(file);
		OutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("cannot compress " + file);
			}
		} finally {
			out.close();
		}
	}

	/** The image at the path, or null when it is missing or no image. */
	public static Bitmap fetchImage(String path) {
		return path == null || !new File(path).isFile() ? null : BitmapFactory.decodeFile(path);
	}
}
