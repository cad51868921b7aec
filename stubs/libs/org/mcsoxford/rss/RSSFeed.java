// Stand-in for the mcsoxford RSS reader library, written for runs under Robolectric.
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

/** An RSS 2.0 channel: its title and items, in document order. */
public class RSSFeed {
    String title;
    final List<RSSItem> items = new ArrayList<RSSItem>();

    RSSFeed() {
    }

    public String getTitle() {
        return title;
    }

    public List<RSSItem> getItems() {
        return items;
    }
}
