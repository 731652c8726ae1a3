/*
 * RequestConnector that sends a ServerRequest as GET or POST over HttpURLConnection with a
 * no-cache request header and returns the response body stream. getInput calls openConnection,
 * which opens a fresh connection on each pass while workWithResponseCode asks for a resend, then
 * takes the input stream of the connection that passed. The connection, its input stream and the
 * attempt count are instance fields shared by these methods, so one instance serves one request at
 * a time, and close must be called after the stream is read to release both.
 */
package com.pelrenix.diveapp.manager.serverapi;

import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.InvalidStatusException;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.RequestConnector;
import com.arellomobile.android.anlibsupport.network.ServerRequest;
import com.arellomobile.android.anlibsupport.network.TransportException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NoCacheConnector extends RequestConnector {
  private static final String TAG = "RequestConnector";
  /**
   * Bounds sends per openConnection call: mAttempts goes 1, 2, 3 on successive -1 codes, so the
   * request is sent three times and the third -1 throws.
   */
  private static final int MAX_ATTEMPTS = 3;
  private HttpURLConnection mCurrentConnection;
  /**
   * Set by getInput and closed and cleared by close, which also runs at the start of each send.
   */
  private InputStream mCurrentInput;
  /**
   * Reset to 0 at the start of each openConnection, so retries never carry over between requests.
   */
  private int mAttempts;

  public NoCacheConnector()
  {
  }

  /**
   * Returns true when the request has to be sent again (response code -1).
   */
  private boolean workWithResponseCode()
    throws IOException, NetworkException
  {
    boolean retry = false;
    // getResponseCode connects if needed and blocks for the status line; an IOException here goes
    // to openConnection's catch.
    int responseCode = this.mCurrentConnection.getResponseCode();
    // 2xx passes; 304 closes the connection and throws, as it carries no body to read; -1 means
    // no valid status and triggers a resend, up to MAX_ATTEMPTS sends in all, the last -1 throwing;
    // any other code throws InvalidStatusException after the error body is read out.
    if (responseCode / 100 != 2) {
      // The check above uses integer division: 204/100 is 2 and passes, 404/100 is 4, and -1/100
      // is 0, so -1 also reaches these branches.
      if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
        close();
        throw new InvalidStatusException("Not modified", responseCode);
      } else if (responseCode != -1 || ++this.mAttempts == MAX_ATTEMPTS) {
        // Reached for any non-2xx code other than 304 and -1, or for the -1 that uses up the last
        // attempt.
        String message = "Bad response code " + responseCode + " : " + this.mCurrentConnection.getResponseMessage();
        NetworkException exception = new InvalidStatusException(message, responseCode);

        InputStream errStream = this.mCurrentConnection.getErrorStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (errStream != null) {
          byte[] buf = new byte[1024];
          int len;
          while (((len = errStream.read(buf)) >= 0)) {
            baos.write(buf, 0, len);
          }
        }
        SysLog.ef("RequestConnector", "Could not connect", exception);
        throw exception;
      } else {
        retry = true;
      }
    }
    return retry;
  }

  @Override
  public InputStream getInput()
    throws NetworkException
  {
    // Checked here because openConnection reads the request's method and data without a null
    // check.
    if (getReqest() == null) {
      throw new IllegalStateException("ServerRequest cannot be null");
    }
    // Returns only after a 2xx status; 304 and other bad statuses leave as exceptions instead.
    openConnection();
    try {
      // Taken from the connection that passed the status check and stored so close can shut it.
      this.mCurrentInput = this.mCurrentConnection.getInputStream();
    } catch (IOException e) {
      // Wrapped as TransportException, the same type openConnection uses for I/O failures.
      throw new TransportException(e);
    }
    return this.mCurrentInput;
  }

  protected HttpURLConnection openConnection()
    throws NetworkException
  {
    ServerRequest<?> request = getReqest();
    try {
      ServerRequest.Method method = request.getMethod();
      // For GET, data is appended to the URL as is, so it must already carry any query separator
      // and encoding; for POST it becomes the body.
      String data = request.getData();
      SysLog.df("RequestConnector", "Trying open connection " + request);
      // A new connection is built on every pass, after the one before is closed, so headers and
      // body are sent again in full on each retry.
      this.mAttempts = 0;
      do {
        // On the first pass this also drops any connection or stream left on this instance by an
        // earlier request.
        close();
        if (method == ServerRequest.Method.GET) {
          URL url = new URL(request.getUrl() + data);
          this.mCurrentConnection = ((HttpURLConnection)url.openConnection());
          this.mCurrentConnection.setRequestMethod(method.getStringValue());
        } else if (method == ServerRequest.Method.POST) {
          URL url = new URL(request.getUrl());
          this.mCurrentConnection = ((HttpURLConnection)url.openConnection());
          this.mCurrentConnection.setRequestMethod(method.getStringValue());
        }
        this.mCurrentConnection.setUseCaches(true);
        // Caching stays allowed on the connection, while the Cache-Control: no-cache header asks
        // caches to revalidate with the origin instead of serving a stored copy.
        this.mCurrentConnection.setRequestProperty("Cache-Control", "no-cache");
        ServerRequest.ContentType contentType = request.getContentType();
        if (contentType != ServerRequest.ContentType.NONE) {
          this.mCurrentConnection.setRequestProperty("Content-Type", contentType.getStringValue());
        }
        if (method == ServerRequest.Method.POST) {
          this.mCurrentConnection.setDoOutput(true);
          // Length counts bytes, not characters, and matches the bytes written below; for example
          // "a=é" is 3 characters but 4 bytes in UTF-8.
          this.mCurrentConnection.setRequestProperty("Content-Length", data.getBytes().length + "");
          // The body must be written before workWithResponseCode runs, since reading the status
          // sends the request.
          OutputStream os = this.mCurrentConnection.getOutputStream();
          os.write(data.getBytes());
          os.close();
        }
      } while (workWithResponseCode());
      SysLog.df("RequestConnector", "Opened connection " + request);
    } catch (IOException e) {
      // Any I/O error, including one raised while reading the status, ends all retries; the
      // connection is closed before the error is rethrown.
      SysLog.ef("RequestConnector", "Could not connect", e);
      close();
      throw new TransportException(e);
    }
    return this.mCurrentConnection;
  }

  @Override
  public void close()
  {
    if (this.mCurrentInput != null) {
      try {
        // Errors closing the stream are ignored, so the connection below is still disconnected.
        this.mCurrentInput.close();
      }
      catch (IOException e)
      {
      }
      this.mCurrentInput = null;
    }
    if (this.mCurrentConnection != null) {
      this.mCurrentConnection.disconnect();
      // Nulling both fields makes close a no-op when called again, which lets openConnection's
      // loop call it on every pass.
      this.mCurrentConnection = null;
    }
  }
}
