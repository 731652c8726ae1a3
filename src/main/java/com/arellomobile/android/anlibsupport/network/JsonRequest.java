/*
 * Base for requests whose response is JSON. The constructor fixes the content type, and
 * processRequest reads the whole stream before dispatching on the parsed top-level type.
 * Subclasses supply both convertJson overloads and either return a result or throw
 * ServerApiException.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Reads the response as UTF-8 JSON and passes the top-level object or array to the matching
 * convertJson.
 */
public abstract class JsonRequest<T> extends ServerRequest<T> {
    public JsonRequest(String url, Method method) {
        super(url, method, ContentType.JSON);
    }

    protected abstract T convertJson(JSONObject obj) throws ServerApiException, JSONException;

    protected abstract T convertJson(JSONArray obj) throws ServerApiException, JSONException;

    /**
     * A read error becomes TransportException. Malformed JSON, a top-level value that is neither an
     * object nor an array, and a JSONException from convertJson become ServerApiException.
     */
    @Override
    public final T processRequest(InputStream inputStream) throws NetworkException {
        final StringBuilder body = new StringBuilder();
        try {
            // The stream is not closed here; DefaultRequestProcessor closes its connector after
            // this returns.
            final Reader reader = new InputStreamReader(inputStream, "UTF-8");
            final char[] buffer = new char[4096];
            int read;
            // read returns -1 only at end of stream, and that ends the loop.
            while ((read = reader.read(buffer)) >= 0) {
                body.append(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new TransportException(e);
        }

        try {
            // nextValue parses only the first value, so text after it is ignored, and a bare
            // string or number is neither type.
            final Object json = new JSONTokener(body.toString()).nextValue();
            if (json instanceof JSONObject) {
                return convertJson((JSONObject) json);
            } else if (json instanceof JSONArray) {
                return convertJson((JSONArray) json);
            }
            throw new JSONException("Response is neither a JSON object nor an array");
        } catch (JSONException e) {
            throw new ServerApiException(e);
        }
    }
}
