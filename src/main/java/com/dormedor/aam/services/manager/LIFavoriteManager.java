/*
 * Stores favorite feeds as serialized LIFeed files and keeps each loaded feed in a static map. A
 * file is read at most once while the process lives, and every change is written straight back.
 * The public methods are synchronized on the class, and the private helpers, which read and change
 * the shared map and feed objects, rely on that lock. Adding, removing and checking work on the
 * default feed; getFavoriteFeed reads any feed by name.
 */
package com.dormedor.aam.services.manager;

import android.content.Context;

import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The user's favorite items, kept as feeds by name (the default one, "FavDefaultFeedName", is the
 * one items are added to and removed from). Each feed is kept in memory and saved to a file of
 * the app's files folder named after it, so favorites outlive the app. Items are the same
 * favorite when they have the same source, else the same link, else the same title.
 */
public class LIFavoriteManager {

	private static final String CLASSTAG = LIFavoriteManager.class.getSimpleName();

	private static final String DEFAULT_FEED_NAME = "FavDefaultFeedName";
	private static final String FILE_SUFFIX = ".fav";

	/**
	 * Keyed by file path, or by feed name when there is no context; the feeds held here are the
	 * objects that get changed and saved.
	 */
	private static final Map<String, LIFeed> feeds = new HashMap<String, LIFeed>();

	/**
	 * A copy of the favorites feed of that name (the default one when the name is empty); a feed
	 * without items, never null, when there are no favorites.
	 */
	public static synchronized LIFeed getFavoriteFeed(Context context, String feedName) {
		LIFeed stored = getFeed(context, feedName);
		LIFeed copy = new LIFeed();
		copy.setTitle(stored.getTitle());
		copy.setLink(stored.getLink());
		copy.setDescription(stored.getDescription());
		if (stored.getFeedItems() != null) {
			// Only the list is new; the items are the same objects as in the stored feed, so
			// changing an item's fields changes the favorite in memory.
			copy.setFeedItems(new ArrayList<LIFeedItem>(stored.getFeedItems()));
		}
		return copy;
	}

	/**
	 * Adds the item to the default favorites unless it is already there.
	 */
	public static synchronized void addToFavorites(Context context, LIFeedItem item) {
		if (item == null) {
			return;
		}
		LIFeed feed = getFeed(context, DEFAULT_FEED_NAME);
		// An item with the same key as an existing favorite causes no add and no write; a new item
		// is saved at once.
		if (indexOf(feed, item) < 0) {
			feed.addFeedItem(item);
			save(context, DEFAULT_FEED_NAME, feed);
		}
	}

	/**
	 * Removes every item that is the same favorite as this one from the default favorites.
	 */
	public static synchronized void removeFavoriteFeedItem(Context context, LIFeedItem item) {
		if (item == null) {
			return;
		}
		LIFeed feed = getFeed(context, DEFAULT_FEED_NAME);
		if (feed.getFeedItems() == null) {
			return;
		}
		String key = getKey(item);
		boolean removed = false;
		// The iterator's remove lets matching items be dropped during the loop, so every match
		// goes, not just the first.
		for (Iterator<LIFeedItem> it = feed.getFeedItems().iterator(); it.hasNext();) {
			if (key.equals(getKey(it.next()))) {
				it.remove();
				removed = true;
			}
		}
		if (removed) {
			save(context, DEFAULT_FEED_NAME, feed);
		}
	}

	public static synchronized boolean existsFavoriteFeedItem(Context context, LIListItem item) {
		return item != null && indexOf(getFeed(context, DEFAULT_FEED_NAME), item) >= 0;
	}

	private static int indexOf(LIFeed feed, LIListItem item) {
		List<LIFeedItem> items = feed.getFeedItems();
		if (items == null) {
			return -1;
		}
		String key = getKey(item);
		for (int i = 0; i < items.size(); i++) {
			if (key.equals(getKey(items.get(i)))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An item with source feed-1 gets source:feed-1 whatever its link. Without a source, an
	 * LIFeedItem with link L gets link:L. Otherwise the title is used, and a null title gives
	 * title:null, so all items lacking all three share one key.
	 */
	private static String getKey(LIListItem item) {
		if (LIUtils.hasValue(item.getSource())) {
			return "source:" + item.getSource();
		}
		if (item instanceof LIFeedItem && LIUtils.hasValue(((LIFeedItem) item).getLinkURL())) {
			return "link:" + ((LIFeedItem) item).getLinkURL();
		}
		return "title:" + item.getTitle();
	}

	/**
	 * The stored feed of that name: from memory (kept by its file, so another files folder starts
	 * afresh), else read from its file, else a new empty one.
	 */
	private static LIFeed getFeed(Context context, String feedName) {
		String name = LIUtils.hasValue(feedName) ? feedName : DEFAULT_FEED_NAME;
		File file = getFile(context, name);
		String key = file != null ? file.getPath() : name;
		LIFeed feed = feeds.get(key);
		if (feed == null) {
			// A missing or unreadable file gives a new feed titled with its name; it is kept in
			// memory but written only at the next change.
			feed = load(context, name);
			if (feed == null) {
				feed = new LIFeed();
				feed.setTitle(name);
			}
			feeds.put(key, feed);
		}
		return feed;
	}

	private static File getFile(Context context, String feedName) {
		if (context == null || context.getFilesDir() == null) {
			return null;
		}
		// Characters other than letters, digits, dot, underscore and hyphen become underscores, so
		// My Favs/1 is saved as My_Favs_1.fav.
		return new File(context.getFilesDir(), feedName.replaceAll("[^A-Za-z0-9._-]", "_") + FILE_SUFFIX);
	}

	private static LIFeed load(Context context, String feedName) {
		File file = getFile(context, feedName);
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (LIFeed) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(CLASSTAG, "The favorites " + feedName + " could not be read: " + e.getMessage(), e);
			return null;
		}
	}

	private static void save(Context context, String feedName, LIFeed feed) {
		File file = getFile(context, feedName);
		if (file == null) {
			Log.e(CLASSTAG, "No folder to save the favorites " + feedName + " in");
			return;
		}
		// Written to a .tmp file and renamed over the real one, so a write that fails midway
		// leaves the previous favorites file in place; the temp file is deleted on failure.
		File temp = new File(file.getParentFile(), file.getName() + ".tmp");
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp));
			try {
				out.writeObject(feed);
			} finally {
				out.close();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("Could not rename " + temp + " to " + file);
			}
		} catch (IOException e) {
			Log.e(CLASSTAG, "The favorites " + feedName + " could not be saved: " + e.getMessage(), e);
			temp.delete();
		}
	}
}
