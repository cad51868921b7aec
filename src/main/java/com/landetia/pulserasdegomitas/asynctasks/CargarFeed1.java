/*
 * Picks an RSS feed by the device's three-letter language code, downloads it off the main thread,
 * and passes its items to the Feed1 screen. Codes outside the listed set, or any error while
 * reading the locale, select the "ang" feed. If the chosen feed throws or yields null, the default
 * feed is loaded instead. If that also fails the result is an empty list, never null, and
 * onPostExecute stores and shows it in every case.
 */
package com.landetia.pulserasdegomitas.asynctasks;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.landetia.pulserasdegomitas.activities.Feed1;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;

public class CargarFeed1 extends AsyncTask<Void, Void, List<RSSItem>> {
	private Feed1 mFeedAct;
	/**
	 * Static and shared by every instance; replaced with a fresh list at the start of each run.
	 */
	private static List<RSSItem> items = new ArrayList<RSSItem>();

	public CargarFeed1(Feed1 mFeedAct) {
		super();
		this.mFeedAct = mFeedAct;
	}

	@Override
	protected List<RSSItem> doInBackground(Void... arg0) {
		// Each run starts a new list, so the items of an earlier run are not shown again.
		items = new ArrayList<RSSItem>();
		URL url = null;
		String lang = "";
		try {
			// Languages without their own feed use the "ang" feed
			lang = Locale.getDefault().getISO3Language();
			// Czech yields "ces"; its feed is listed as "cze".
			if (lang.equals("ces")) {
				lang = "cze";
			}
			// For example a Spanish locale gives "spa", which is kept, while an unlisted code such
			// as "vie" becomes "ang".
			if (!(lang.equals("zho") || lang.equals("tur") || lang.equals("swe")
					|| lang.equals("swa") || lang.equals("rus")
					|| lang.equals("ron") || lang.equals("por")
					|| lang.equals("pol") || lang.equals("nob")
					|| lang.equals("nld") || lang.equals("jpn")
					|| lang.equals("ita") || lang.equals("ell")
					|| lang.equals("deu") || lang.equals("fra")
					|| lang.equals("fin") || lang.equals("cze")
					|| lang.equals("ara") || lang.equals("afr")
					|| lang.equals("hin") || lang.equals("spa") || lang
						.equals("kor"))) {
				lang = "ang";
			}
		} catch (Exception e) {
			lang = "ang";
		}
		Log.v("lang : :", lang);
		try {
			url = new URL("http://media.example/gomas2/feed" + lang
					+ ".xml");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		RSSFeed feed = null;
		try {
			Log.v("Url feed : :", url.toString());
			// Any exception here leaves feed null, which sends control to the fallback below.
			feed = new RSSReader().load(url.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (feed == null) {
			// Fall back to the default feed
			try {
				Log.v("Carga Default feed : :", url.toString());
				URL urlr = new URL(
						"http://media.example/gomas2/feedang.xml");
				feed = new RSSReader().load(urlr.toString());
				// If the fallback load throws, nothing is added and the empty list made at the
				// start of the run is returned.
				List<RSSItem> listar = feed.getItems();
				for (RSSItem rssItem : listar) {
					items.add(rssItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			List<RSSItem> list = feed.getItems();
			for (RSSItem rssItem : list) {
				items.add(rssItem);
			}
		}
		return items;
	}

	@Override
	protected void onPreExecute() {
	};

	@Override
	protected void onPostExecute(List<RSSItem> result) {
        mFeedAct.pbwheel.stopSpinning();
        mFeedAct.linlay.setVisibility(View.GONE);
        // An empty list is stored and passed to the adapter like a full one; no message is shown.
        Feed1.listaRss1 = result;
		mFeedAct.establecerAdapter(result);
	}
}
