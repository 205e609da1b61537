package com.tortemex.openbook.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Small helpers of the openbook screens: SAX parsing into a handler, the SD card check, error
 * logging.
 */
public class CommonUtils {

	/** Parses the XML file with a new handler of the given class and returns that handler. */
	public static <T extends DefaultHandler> T parseXml(File file, Class<T> handlerClass)
			throws SAXException, IOException, ParserConfigurationException {
		InputStream in = new FileInputStream(file);
		try {
			return parseXml(new InputSource(in), handlerClass);
		} finally {
			in.close();
		}
	}

	/** Parses the XML text with a new handler of the given class and returns that handler. */
	public static <T extends DefaultHandler> T parseXml(String xml, Class<T> handlerClass)
			throws SAXException, IOException, ParserConfigurationException {
		return parseXml(new InputSource(new StringReader(xml)), handlerClass);
	}

	private static <T extends DefaultHandler> T parseXml(InputSource source, Class<T> handlerClass)
			throws SAXException, IOException, ParserConfigurationException {
		T handler;
		try {
			handler = handlerClass.newInstance();
		} catch (Exception e) {
			throw new SAXException(e);
		}
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(source, handler);
		return handler;
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void LogErrorMessage(String message) {
		Log.e("openbook", String.valueOf(message));
	}
}
