package com.tortemex.openbook.handler;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The base of the openbook's SAX handlers (epub package, magazine and album lists); they are run
 * by CommonUtils.parseXml.
 */
public class BaseContentHandler extends DefaultHandler {
}
