/*
 * Runs XML requests through the application's NetWorker against servers on the loopback address.
 * Before each test a JDK HttpServer starts on a free port; it serves a fixed XML document at every
 * path and 304 at /not-modified, and it is stopped after the test. A DOM request turns the parsed
 * Document into topic names, and a SAX request feeds a handler that gathers the same names, so
 * both must give the same list. The failure tests expect a ServerApiException for an HTML page,
 * and an InvalidStatusException for a 304 or for replies with no status line.
 */
package com.arellomobile.android.anlibsupport.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.arellomobile.android.anlibsupport.app.NetworkerApplication;
import com.pelrenix.diveapp.AppTest;
import com.pelrenix.diveapp.manager.serverapi.Urls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** XML requests through the application's networker, against a small XML server on this machine. */
public class XmlRequestTest extends AppTest {

    /**
     * The &amp; entity checks that both parsers decode entities, giving "Policy & Regulation".
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<topics><topic id=\"34\">Higher Ed</topic><topic id=\"43\">Policy &amp; Regulation</topic></topics>";

    private HttpServer xmlServer;
    private String url;

    @Before
    public void startXmlServer() throws IOException {
        // Port 0 takes any free port; a backlog of 0 leaves the system default.
        xmlServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A "/" context catches every path no longer context claims, so /topics.xml is served
        // here.
        xmlServer.createContext("/", ex -> {
            byte[] body = XML.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        xmlServer.createContext("/not-modified", ex -> {
            // A length of -1 sends the headers with no body.
            ex.sendResponseHeaders(304, -1);
            ex.close();
        });
        xmlServer.start();
        // Built from the port actually bound, since it changes from test to test.
        url = "http://127.0.0.1:" + xmlServer.getAddress().getPort() + "/topics.xml";
    }

    @After
    public void stopXmlServer() {
        xmlServer.stop(0);
    }

    /**
     * Collects the text of every topic element in document order.
     */
    static class DomTopics extends XmlDomRequest<List<String>> {
        DomTopics(String url) {
            super(url, Method.GET);
        }

        @Override
        protected List<String> convertDom(Document dom) {
            List<String> names = new ArrayList<String>();
            NodeList topics = dom.getElementsByTagName("topic");
            for (int i = 0; i < topics.getLength(); i++) {
                names.add(topics.item(i).getTextContent());
            }
            return names;
        }
    }

    /**
     * Keeps state across SAX callbacks: startDocument creates the list, each startElement starts a
     * fresh buffer, and endElement stores the buffer for topic elements only.
     */
    static class SaxTopics extends XmlHandler<List<String>> {
        private List<String> mNames;
        private StringBuilder mText;

        @Override
        public void startDocument() {
            mNames = new ArrayList<String>();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            mText = new StringBuilder();
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // A parser may deliver one element's text in several chunks, for example around an
            // entity, so text is appended, not assigned.
            mText.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (qName.equals("topic")) {
                mNames.add(mText.toString());
            }
        }

        @Override
        public List<String> getResult() {
            return mNames;
        }
    }

    /**
     * The Robolectric application must be a NetworkerApplication or this cast fails.
     */
    private static NetWorker networker() {
        return ((NetworkerApplication) RuntimeEnvironment.getApplication()).getNetworker();
    }

    @Test
    public void domAndSaxRequestsParseResponse() throws NetworkException {
        List<String> expected = Arrays.asList("Higher Ed", "Policy & Regulation");
        assertEquals(expected, networker().makeRequest(new DomTopics(url)));
        // Unlike DomTopics, the SAX request is built directly and given the handler instance that
        // collects the result.
        assertEquals(expected, networker().makeRequest(new XmlSaxRequest<List<String>>(url, ServerRequest.Method.GET, new SaxTopics())));
    }

    @Test
    public void htmlPageFailsAsServerApiError() throws NetworkException {
        // This URL gives an HTML page; each parser's failure must come out as a
        // ServerApiException.
        for (ServerRequest<?> request : Arrays.<ServerRequest<?>>asList(new DomTopics(Urls.TOOLS),
                new XmlSaxRequest<List<String>>(Urls.TOOLS, ServerRequest.Method.GET, new SaxTopics()))) {
            try {
                networker().makeRequest(request);
                fail("parsed " + request);
            } catch (ServerApiException expected) {
            }
        }
    }

    @Test
    public void notModifiedFailsWithItsStatus() throws NetworkException {
        try {
            // The 304 reply is not taken as success; its status is kept on the exception.
            networker().makeRequest(new DomTopics(url.replace("topics.xml", "not-modified")));
            fail("parsed");
        } catch (InvalidStatusException expected) {
            assertEquals(304, expected.getStatus());
        }
    }

    @Test
    public void answersWithoutStatusLineFailAfterThreeSends() throws IOException, NetworkException {
        // A bare socket server lets the test send replies with no HTTP status line at all.
        try (ServerSocket host = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            AtomicInteger answered = new AtomicInteger();
            // Reads one request per connection, then sends a reply with no status line for the
            // first four connections and a valid reply from the fifth on. The thread ends when
            // accept throws after the server socket closes.
            new Thread(() -> {
                // the fifth answer is a good one
                while (true) {
                    try (Socket s = host.accept()) {
                        // One read of up to 4096 bytes takes in the request before the reply is
                        // sent.
                        s.getInputStream().read(new byte[4096]);
                        // XML.length() works as a byte count only because the XML is all ASCII.
                        s.getOutputStream().write((answered.incrementAndGet() < 5 ? "no status line\r\n"
                                : "HTTP/1.1 200 OK\r\nContent-Length: " + XML.length() + "\r\n\r\n" + XML).getBytes(StandardCharsets.UTF_8));
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            try {
                networker().makeRequest(new DomTopics("http://127.0.0.1:" + host.getLocalPort() + "/"));
                fail("parsed after " + answered + " answers");
            } catch (InvalidStatusException expected) {
                // With no status line the status is -1, and exactly three sends happen, so the
                // valid fifth reply is never reached.
                assertEquals(-1, expected.getStatus());
                assertEquals(3, answered.get());
            }
        }
    }
}
