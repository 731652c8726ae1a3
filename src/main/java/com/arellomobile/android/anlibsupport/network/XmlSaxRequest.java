/*
 * Streams a response body through the SAX handler given at construction and returns the value of
 * the handler's getResult after parsing. External entities are disabled where the parser allows
 * it. Unlike the DOM variant this class is concrete, so the handler alone defines the result.
 * Parser setup, parse and read failures all become ServerApiException.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlSaxRequest<T> extends ServerRequest<T> {
	private final XmlHandler<T> mHandler;

	public XmlSaxRequest(String url, Method method, XmlHandler<T> handler) {
		super(url, method, ContentType.XML);
		if (handler == null) {
			throw new IllegalArgumentException("Handler cannot be null");
		}
		mHandler = handler;
	}

	@Override
	public final T processRequest(InputStream inputStream) throws NetworkException {
		try {
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			// SAXParserFactory.setFeature can also throw SAXException subtypes for unrecognized or
			// unsupported features, which is why there is a second catch.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features
			} catch (SAXException e) {
				// the parser does not support these features
			}
			final SAXParser parser = factory.newSAXParser();
			// The same handler instance is used on every call, so getResult reports whatever state
			// parsing left in it.
			parser.parse(inputStream, mHandler);
			return mHandler.getResult();
		} catch (ParserConfigurationException e) {
			throw new ServerApiException(e);
		} catch (SAXException e) {
			throw new ServerApiException(e);
		} catch (IOException e) {
			throw new ServerApiException(e);
		}
	}
}
