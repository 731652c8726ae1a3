/*
 * Sends a ServerRequest over HttpURLConnection and hands back the response body stream. getInput
 * checks that a request is set and then calls openConnection. openConnection builds a connection,
 * writes the data as the URL suffix for GET or as the body for POST, and asks workWithResponseCode
 * whether to send again. The open connection and its input stream stay in fields until close
 * releases them, so one instance serves one request at a time.
 */
package com.arellomobile.android.anlibsupport.network;

import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.ServerRequest.ContentType;
import com.arellomobile.android.anlibsupport.network.ServerRequest.Method;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultConnector extends RequestConnector {

	private static final String TAG = "DefaultConnector";
	private static final String VERSION_CODE = "1.1";
	/**
	 * Limit on sends that end with status -1; other failing codes throw at once.
	 */
	private static final int MAX_ATTEMPTS = 3;

	private HttpURLConnection mCurrentConnection;
	private InputStream mCurrentInput;
	private int mAttempts;
	
	/**
	 * Returns true only for status -1 (no valid HTTP response), which makes openConnection send
	 * the whole request again, up to MAX_ATTEMPTS sends in all; the last -1 throws. A 304 closes
	 * the connection and throws, as it carries no body to read. Any other non-2xx code throws,
	 * e.g. 404/100 = 4.
	 */
	private boolean workWithResponseCode() throws IOException, NetworkException {
		boolean retry = false;
		int iStatusCode = mCurrentConnection.getResponseCode();
		// Integer division groups codes by hundreds: 204/100 = 2 passes, while 302/100 = 3 does
		// not.
		if (iStatusCode / 100 != 2) {
			if (iStatusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
				close();
				throw new InvalidStatusException("Not modified", iStatusCode);
			} else if (iStatusCode != -1 || ++mAttempts == MAX_ATTEMPTS) {
				String strErrorMsg = "Bad response code " + iStatusCode + " : " + mCurrentConnection.getResponseMessage();
				NetworkException err = new InvalidStatusException(strErrorMsg, iStatusCode);
				InputStream oErrStream = mCurrentConnection.getErrorStream();
				ByteArrayOutputStream oByteArrOutStream = new ByteArrayOutputStream();
				if (oErrStream != null) {
					byte bytes[] = new byte[1024];
					int iReaded;
					while ((iReaded = oErrStream.read(bytes)) >= 0) {
						oByteArrOutStream.write(bytes, 0, iReaded);						
					}
				}
				SysLog.ef(TAG, "Could not connect", err);
				throw err;
			} else {
				retry = true;
			}
		}
		return retry;
	}
	
	@Override
	public InputStream getInput() throws NetworkException {
		// mRequest stays null until setRequest is called.
		if (getReqest() == null)
			throw new IllegalStateException("ServerRequest cannot be null");
		openConnection();
		
		try {
			// Kept in mCurrentInput so close can release it along with the connection.
			mCurrentInput = mCurrentConnection.getInputStream();
		} catch (IOException e) {
			throw new TransportException(e);
		}
		return mCurrentInput;
	}

	/**
	 * Открывает соединение и возвращает сам HttpURLConnection.
	 */
	protected HttpURLConnection openConnection() throws NetworkException {
		final ServerRequest<?> request = getReqest();
		try {
			final Method method = request.getMethod();
			final String reqParameters = request.getData();
			SysLog.df(TAG, "Trying open connection " + request);
			// Each pass builds a fresh connection, because an HttpURLConnection cannot be sent
			// twice; the one before is closed first.
			mAttempts = 0;
			do {
				close();
				
				if (method == Method.GET) {
					// getData is appended directly to getUrl with no separator added, so it must
					// carry its own query prefix.
					final URL url = new URL(request.getUrl() + reqParameters);
					mCurrentConnection = (HttpURLConnection)url.openConnection();
					mCurrentConnection.setRequestMethod(method.getStringValue());
					// User-Agent is the system http.agent value (or empty when unset) followed by
					// the version suffix.
					mCurrentConnection.setRequestProperty("User-Agent", System.getProperty("http.agent", "") + "DiveVersion/" + VERSION_CODE);
				} else if (method == Method.POST) {
					final URL url = new URL(request.getUrl());
					mCurrentConnection = (HttpURLConnection)url.openConnection();
					mCurrentConnection.setRequestMethod(method.getStringValue());
					mCurrentConnection.setRequestProperty("User-Agent", System.getProperty("http.agent", "") + "DiveVersion/" + VERSION_CODE);
				}

				ContentType contentType = request.getContentType();
				// ContentType.NONE sends no Content-Type header.
				if (contentType != ContentType.NONE) {
					mCurrentConnection.setRequestProperty("Content-Type", contentType.getStringValue());
				}
				
				if (method == Method.POST) {
					mCurrentConnection.setDoOutput(true);
					// The length counts encoded bytes, not chars, and both calls use the platform
					// default charset, so it matches what is written next. Example: two chars with
					// one non-ASCII char give 3 bytes in UTF-8.
					mCurrentConnection.setRequestProperty("Content-Length", String.valueOf(reqParameters.getBytes().length));
					final OutputStream os = mCurrentConnection.getOutputStream();
					os.write(reqParameters.getBytes());
					os.close();
				}
			} while(workWithResponseCode());
			SysLog.df(TAG, "Opened connection " + request);
		} catch (IOException err) {
			SysLog.ef(TAG, "Could not connect", err);
			// Releases the connection before the IOException is wrapped as TransportException.
			close();
			throw new TransportException(err);
		}
		return mCurrentConnection;
	}

	@Override
	public void close() {
		// Errors from closing the input are ignored and both fields are nulled, so repeated calls
		// do nothing more.
		if (mCurrentInput != null) {
			try {
				mCurrentInput.close();
			} catch (IOException e) {
				// Do nothing
			}
			mCurrentInput = null;
		}
		if (mCurrentConnection != null) {
			mCurrentConnection.disconnect();
			mCurrentConnection = null;
		}
	}

}
