package com.arellomobile.android.anlibsupport.network;

import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for XmlSaxRequest. The request reuses one handler for every response, so a subclass
 * should reset what it collects in startDocument.
 */
public abstract class XmlHandler<T> extends DefaultHandler {

    /**
     * Read once parsing has finished.
     */
    public abstract T getResult();

}
