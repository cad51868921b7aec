// Stand-in for the mcsoxford RSS reader library, written for runs under Robolectric: fetches over
// HttpURLConnection and parses RSS 2.0 with the JDK's SAX parser.
package org.mcsoxford.rss;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** Loads RSS 2.0 feeds. */
public class RSSReader {
    private static final int TIMEOUT_MS = 20000;

    public RSSReader() {
    }

    public RSSFeed load(String uri) throws RSSReaderException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new RSSReaderException("HTTP " + status + " for " + uri);
            }
            InputStream in = connection.getInputStream();
            try {
                // A byte stream lets the parser honour the encoding the XML declares.
                Handler handler = new Handler();
                SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), handler);
                return handler.feed;
            } finally {
                in.close();
            }
        } catch (RSSReaderException e) {
            throw e;
        } catch (IOException e) {
            throw new RSSReaderException("Cannot read " + uri, e);
        } catch (Exception e) {
            throw new RSSReaderException("Cannot parse " + uri, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static final class Handler extends DefaultHandler {
        final RSSFeed feed = new RSSFeed();
        private final StringBuilder text = new StringBuilder();
        private RSSItem item;

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader("")); // never fetch DTDs
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            text.setLength(0);
            if ("item".equals(qName)) {
                item = new RSSItem();
            } else if ("enclosure".equals(qName) && item != null) {
                String url = attributes.getValue("url");
                item.enclosure = new MediaEnclosure(url == null ? null : Uri.parse(url.trim()));
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String value = text.toString().trim();
            text.setLength(0);
            // Channel elements are dropped, so the feed has no title or link here, unlike the real
            // reader's RSSFeed.
            if (item == null) {
                return;
            }
            if ("item".equals(qName)) {
                feed.items.add(item);
                item = null;
            } else if ("title".equals(qName)) {
                item.title = value;
            } else if ("link".equals(qName)) {
                item.link = Uri.parse(value);
            }
        }
    }
}
