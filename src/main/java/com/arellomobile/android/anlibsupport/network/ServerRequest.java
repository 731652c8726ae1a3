/*
 * Describes one HTTP request as a URL, a method, a content type and either GET query parameters or
 * a POST body. Subclasses turn the response stream into a result of type T through processRequest.
 * getConnector and getProcessor create, by reflection, the connector and processor classes a
 * subclass picks, and bind each one back to this request. A subclass therefore changes transport
 * or processing only by overriding the two class getters. The URL is checked once in each
 * constructor, while parameters and data can still be changed afterwards.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class ServerRequest<T> {
	public enum Method {
		GET,
		POST,
		
		;
		
		public String getStringValue() {
			String result;
			switch (this) {
				case GET:
					result = "GET";
					break;
				case POST:
					result = "POST";
					break;
				default:
					result = "";
			}
			
			return result;
		}
	}
	
	public enum ContentType {
		NONE,
		JSON,
		XML,
		
		;
		
		public String getStringValue() {
			String result;
			switch (this) {
				case JSON:
					result = "application/json; charset=utf-8";
					break;
				case XML:
					result = "application/xml;  charset=utf-8";
					break;
				// NONE maps to null, unlike the empty-string fallback of the default branch.
				case NONE:
					result = null;
					break;
				default:
					result = "";
			}
			
			return result;
		}
	}
	
	private String mData = "";
	/**
	 * Created on the first addParameter call, so it stays null for requests without parameters;
	 * getData and clearParameters both check for that.
	 */
	private Map<String, String> mParameters;
	private final Method mMethod;
	private final ContentType mContentType;
	private final String mUrl;
	
	public ServerRequest(String url, Method method) {
		mUrl = url;
		mMethod = method;
		mContentType = ContentType.NONE;
		checkUrl();
	}
	
	public ServerRequest(String url, Method method, ContentType contentType) {
		mUrl = url;
		mMethod = method;
		mContentType = contentType;
		checkUrl();
	}
	
	/**
	 * Both constructors end with this call, so no instance exists with a null or empty URL.
	 */
	private void checkUrl() {
		if (mUrl == null || mUrl.length() == 0) {
			throw new IllegalArgumentException("Url cannot be null or empty");
		}
	}
	
	public Method getMethod() {
		return mMethod;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public ContentType getContentType() {
		return mContentType;
	}
	
	public final void setData(String data) {
		mData = data;
	}

	/**
	 * A repeated name replaces the earlier value, and null names or values are rejected up front,
	 * so getData never encodes null.
	 */
	public final void addParameter(String name, String value) {
		if (name == null || value == null) {
			throw new IllegalArgumentException("Name and Value cannot be null");
		}
		
		if (mParameters == null) {
			mParameters = new HashMap<String, String>();
		}
		
		mParameters.put(name, value);
	}
	
	public final void clearParameters() {
		if (mParameters != null)
			mParameters.clear();
	}
	
	/**
	 * For GET requests builds the query string ("?name=value&..."), for POST returns the raw data.
	 */
	public final String getData() {
		// The GET result starts as "" so that a GET without parameters returns "" rather than
		// null; POST returns mData, which is "" unless setData changed it.
		String result = null;
	    switch (getMethod()) {
	    	case GET: {
	    		result = "";
	    		if (mParameters != null) {
		    		Set<String> keys = mParameters.keySet();
		    		
		    		// Keys come in HashMap order, so the order of pairs in the query is not fixed.
		    		// Example: {q="a b", n="1"} may give "?q=a+b&n=1". An empty key adds its value
		    		// raw, with no name and no encoding, so {""="x=1"} gives "?x=1".
		    		for (final String key : keys) {
	    				if (key.length() == 0) {
	    					result += mParameters.get(key) + "&";
	    				} else {
		    				try {
		    					result += URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(mParameters.get(key), "UTF-8") + "&";
		    				} catch (UnsupportedEncodingException e) {
		    					result = "";
		    				}
	    				}
		    		}
		    		
	    			// Drops the '&' left after the last pair, before the '?' is prepended.
	    			if (result.length() > 0) {
	    				result = result.substring(0, result.length() - 1);
	    			}
		    		
		    		if (result.length() == 0) {
		    			result = "";
		    		} else {
		    			result = "?" + result;
		    		}
	    		}
	    	} break;
	    		
	    	case POST:
	    		result = mData;
	    		break;
	    }
	    
	    return result;
	}

	protected Class<? extends RequestConnector> getConnectorClass() {
		return DefaultConnector.class;
	}
	
	protected Class<? extends RequestProcessor> getRequestProcessorClass() {
		return DefaultRequestProcessor.class;
	}
	
    /**
     * Receives the response body; subclasses build the result from it and signal failure with
     * NetworkException.
     */
    public abstract T processRequest(InputStream inputStream) throws NetworkException;
	
	public final RequestProcessor getProcessor() {
		 try {
			// newInstance needs an accessible no-argument constructor; on failure the stack trace
			// is printed and null is returned instead of an exception.
			RequestProcessor processor = getRequestProcessorClass().newInstance();
			processor.setRequest(this);
			return processor;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		 
		return null;
	}
	
	public final RequestConnector getConnector() {
		 try {
			// Same reflective creation as getProcessor, with the same null result on failure.
			RequestConnector connector = getConnectorClass().newInstance();
			connector.setRequest(this);
			return connector;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		 
		return null;
	}
	
	@Override
	public String toString() {
		return mUrl + " " + mMethod.getStringValue() + " " + mContentType.getStringValue() + " " + getData();
	}
}
