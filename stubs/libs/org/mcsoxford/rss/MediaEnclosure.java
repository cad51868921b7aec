// Stand-in for the mcsoxford RSS reader library, written for runs under Robolectric.
package org.mcsoxford.rss;

import android.net.Uri;

/** An item's enclosure: its url attribute. */
public class MediaEnclosure {
    private final Uri url;

    MediaEnclosure(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
