// Stand-in for the mcsoxford RSS reader library, written for runs under Robolectric.
package org.mcsoxford.rss;

import android.net.Uri;

/** An item's enclosure: url, type and length attributes. */
public class MediaEnclosure {
    private final Uri url;
    private final String mimeType;
    private final int length;

    MediaEnclosure(Uri url, String mimeType, int length) {
        this.url = url;
        this.mimeType = mimeType;
        this.length = length;
    }

    public Uri getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    /** Length in bytes, or -1 when missing or not a number. */
    public int getLength() {
        return length;
    }
}
