/*
 * Parses a response body into a complete DOM Document, with external general and parameter
 * entities turned off where the parser allows it. It then passes the Document to the subclass's
 * convertDom to build the result. The content type is always XML. Configuration, parse and read
 * errors are each rethrown as ServerApiException, so callers see a single exception type for a bad
 * body.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class XmlDomRequest<T> extends ServerRequest<T>{
	public XmlDomRequest(String url, Method method) {
		super(url, method, ContentType.XML);
	}

	protected abstract T convertDom(Document dom) throws ServerApiException;

	@Override
	public final T processRequest(InputStream inputStream) throws NetworkException {
		 try {
	        final DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	        try {
	        	domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (ParserConfigurationException e) {
	        	// the parser does not support these features
	        }
	        // The features must be set before this call, because the builder takes its
	        // configuration from the factory when it is created.
	        final DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
	        final Document dom = domBuilder.parse(inputStream);
			return convertDom(dom);
		} catch (ParserConfigurationException e) {
			throw new ServerApiException(e);
		} catch (SAXException e) {
			throw new ServerApiException(e);
		} catch (IOException e) {
			throw new ServerApiException(e);
		}
	}
}
