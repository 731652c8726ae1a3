package com.pelrenix.diveapp.ui.activity;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records the address of each HTTP request the app sends: the JDK's connection asks the default CookieHandler once per request. */
class SentRequests extends CookieHandler {

    final List<URI> uris = new CopyOnWriteArrayList<URI>();

    static SentRequests install() {
        SentRequests sent = new SentRequests();
        CookieHandler.setDefault(sent);
        return sent;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        uris.add(uri);
        return Collections.emptyMap();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
    }
}
