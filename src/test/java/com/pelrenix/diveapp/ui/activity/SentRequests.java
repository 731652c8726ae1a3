/*
 * Works as a JUnit rule that installs itself as the process-wide default CookieHandler around each
 * test. It clears the default afterwards, even when the test fails. get records each URI and adds
 * no cookies, and put ignores responses.
 */
package com.pelrenix.diveapp.ui.activity;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the address of each HTTP request the app sends while a test runs: the JDK's connection asks the default
 * CookieHandler once per request.
 */
class SentRequests extends CookieHandler implements TestRule {

    /**
     * A copy-on-write list, so requests can be recorded from other threads while the test reads
     * the list.
     */
    final List<URI> uris = new CopyOnWriteArrayList<URI>();

    @Override
    public Statement apply(Statement test, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                CookieHandler.setDefault(SentRequests.this);
                try {
                    test.evaluate();
                } finally {
                    // Resetting to null leaves no handler for later tests; it does not restore
                    // whatever handler was set before.
                    CookieHandler.setDefault(null);
                }
            }
        };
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
