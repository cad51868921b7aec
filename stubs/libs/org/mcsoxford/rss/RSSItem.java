// Stand-in for the mcsoxford RSS reader library, written for runs under Robolectric.
package org.mcsoxford.rss;

import android.net.Uri;

/** One RSS item. */
public class RSSItem {
    String title;
    Uri link;
    MediaEnclosure enclosure;

    RSSItem() {
    }

    public String getTitle() {
        return title;
    }

    public Uri getLink() {
        return link;
    }

    /** The item's enclosure, or null when it has none. */
    public MediaEnclosure getEnclosure() {
        return enclosure;
    }
}
