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

/**
 * RequestConnector that sends GET or POST over HttpURLConnection with caching allowed, repeating
 * the request while the response code is -1, up to MAX_ATTEMPTS sends.
 */
public class CacheConnector extends RequestConnector {
  private static final String TAG = "RequestConnector";
  private static final int MAX_ATTEMPTS = 3;
  private HttpURLConnection mCurrentConnection;
  private InputStream mCurrentInput;
  private int mAttempts;

  public CacheConnector()
  {
  }

  /**
   * Returns true when the request has to be sent again (response code -1).
   */
  private boolean workWithResponseCode()
    throws IOException, NetworkException
  {
    boolean retry = false;
    int responseCode = this.mCurrentConnection.getResponseCode();
    // Any 2xx passes with no action. A 304 closes the connection and throws, as it carries no body
    // to read. A -1 (no valid HTTP status) asks for a retry, up to MAX_ATTEMPTS sends in all; the
    // last -1 throws. Every other code throws InvalidStatusException.
    if (responseCode / 100 != 2) {
      if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
        close();
        throw new InvalidStatusException("Not modified", responseCode);
      } else if (responseCode != -1 || ++this.mAttempts == MAX_ATTEMPTS) {
        String message = "Bad response code " + responseCode + " : " + this.mCurrentConnection.getResponseMessage();
        NetworkException exception = new InvalidStatusException(message, responseCode);
        // The error body is read to its end before the exception is thrown.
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
    // A request must be set before reading, because openConnection dereferences it.
    if (getReqest() == null) {
      throw new IllegalStateException("ServerRequest cannot be null");
    }
    openConnection();
    try {
      // The stream stays open in mCurrentInput until close() is called.
      this.mCurrentInput = this.mCurrentConnection.getInputStream();
    } catch (IOException e) {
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
      String data = request.getData();
      SysLog.df("RequestConnector", "Trying open connection " + request);
      // Each pass opens a fresh connection and sends the whole request again, after closing the
      // one before; the loop repeats while the code is -1, up to MAX_ATTEMPTS sends.
      this.mAttempts = 0;
      do {
        close();
        if (method == ServerRequest.Method.GET) {
          // For GET, data is appended to the URL as is, so it must already carry any '?' and its
          // encoding.
          URL url = new URL(request.getUrl() + data);
          this.mCurrentConnection = ((HttpURLConnection)url.openConnection());
          this.mCurrentConnection.setRequestMethod(method.getStringValue());
        } else if (method == ServerRequest.Method.POST) {
          URL url = new URL(request.getUrl());
          this.mCurrentConnection = ((HttpURLConnection)url.openConnection());
          this.mCurrentConnection.setRequestMethod(method.getStringValue());
        }
        // Lets an installed ResponseCache serve or store this response.
        this.mCurrentConnection.setUseCaches(true);
        ServerRequest.ContentType contentType = request.getContentType();
        if (contentType != ServerRequest.ContentType.NONE) {
          this.mCurrentConnection.setRequestProperty("Content-Type", contentType.getStringValue());
        }
        if (method == ServerRequest.Method.POST) {
          this.mCurrentConnection.setDoOutput(true);
          // The length is the byte count in the platform default charset, which matches the bytes
          // written below.
          this.mCurrentConnection.setRequestProperty("Content-Length", data.getBytes().length + "");
          OutputStream os = this.mCurrentConnection.getOutputStream();
          os.write(data.getBytes());
          // The body must be written before workWithResponseCode reads the status, because
          // getResponseCode sends the request.
          os.close();
        }
      } while (workWithResponseCode());
      SysLog.df("RequestConnector", "Opened connection " + request);
    } catch (IOException e) {
      SysLog.ef("RequestConnector", "Could not connect", e);
      // Any I/O failure releases the input and connection before being rethrown as
      // TransportException.
      close();
      throw new TransportException(e);
    }
    return this.mCurrentConnection;
  }

  @Override
  public void close()
  {
    // Input is closed before disconnect and close errors are ignored; both fields are set to null,
    // so a second close does nothing.
    if (this.mCurrentInput != null) {
      try {
        this.mCurrentInput.close();
      }
      catch (IOException e)
      {
      }
      this.mCurrentInput = null;
    }
    if (this.mCurrentConnection != null) {
      this.mCurrentConnection.disconnect();
      this.mCurrentConnection = null;
    }
  }
}
