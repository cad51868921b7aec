// Stand-in for the mcsoxford RSS reader library, written for runs under Robolectric.
package org.mcsoxford.rss;

/** A feed could not be fetched or read. */
public class RSSReaderException extends Exception {

    public RSSReaderException(String message) {
        super(message);
    }

    public RSSReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
