// Stand-in for the mcsoxford RSS reader library, written for runs under Robolectric.
package org.mcsoxford.rss;

/** A feed could not be fetched or read; carries the HTTP status, or -1 when there was none. */
public class RSSReaderException extends Exception {
    private final int status;

    public RSSReaderException(int status, String message) {
        super(message);
        this.status = status;
    }

    public RSSReaderException(int status, String message, Throwable cause) {
        super(message, cause);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
