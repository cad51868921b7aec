// Stand-in for the mcsoxford RSS reader library, written for runs under Robolectric.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

/** An RSS 2.0 channel: its items, in document order. */
public class RSSFeed {
    final List<RSSItem> items = new ArrayList<RSSItem>();

    RSSFeed() {
    }

    public List<RSSItem> getItems() {
        return items;
    }
}
