/*
 * Robolectric tests of feed rules the screens rely on. One parses an inline RSS string and checks
 * the fields the screens read, including an unknown element kept in the custom item. Another runs
 * LIFeedLoader synchronously against StandInServer: a non-feed URL ends in null and
 * CONNECTION_ERROR, while an unknown section gives a feed with no items and no error. A third
 * checks that LIUtils.hasValue(int) accepts 0 and rejects -1.
 */
package com.dormedor.aam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.services.loader.LIFeedLoader;
import com.dormedor.aam.services.provider.xml.LIFeedParser;
import com.dormedor.aam.util.LIUtils;
import com.sylatia.rss.standin.StandInServer;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    @Test
    public void parserFillsTheFieldsTheScreensRead() throws Exception {
        // The first item carries every field the screens read, plus a show_seasons element the
        // parser has no field for. The second item has only a title, so it checks the fields that
        // are absent.
        String rss = "<rss><channel><title>T</title><item><title>A</title><link>http://x/a</link>"
                + "<description>D</description><pubDate>Tue, 15 Dec 2026 20:30:00 +0100</pubDate>"
                + "<category>en_directo</category><video>http://v/a.mp4</video><source>7001</source>"
                + "<lead>101</lead><subtitle>1</subtitle><show_seasons>1</show_seasons></item>"
                + "<item><title>B</title></item></channel></rss>";
        LIFeed feed = LIFeedParser.parse(new InputSource(new ByteArrayInputStream(rss.getBytes("UTF-8"))));
        assertEquals(2, feed.getFeedItems().size());
        LIFeedItem a = feed.getFeedItems().get(0);
        assertEquals("http://x/a", a.getLinkURL());
        assertEquals("en_directo", a.getCategory());
        assertEquals("http://v/a.mp4", a.getVideo());
        assertEquals("7001", a.getSource());
        assertEquals("101", a.getLead());
        assertEquals("1", a.getSubtitle());
        // An element with no field of its own is kept as a child of the custom item, looked up by
        // name.
        assertEquals("1", a.getCustomItem().getChildWithName("show_seasons").getValue());
        // The date is formatted by LIUtils; its first ten characters are day/month/year, e.g.
        // 15/12/2026.
        assertEquals("15/12/2026", LIUtils.stringFromDate(a.getPubDate()).substring(0, 10));
        // An item with no video element gives null, not the empty string.
        assertNull(feed.getFeedItems().get(1).getVideo());
    }

    @Test
    public void brokenFeedEndsInAnErrorAndAnEmptySectionInNoItems() {
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        StandInServer.start();
        try {
            LIFeedLoader broken = new LIFeedLoader(RuntimeEnvironment.getApplication());
            // A video file is not a feed: loadInBackground returns null and records
            // CONNECTION_ERROR as its message.
            broken.setSource("http://www.media.example/videos/100101.mp4");
            assertNull(broken.loadInBackground());
            assertEquals(LIDataLoader.ErrorMessage.CONNECTION_ERROR, broken.getMessage());

            LIFeedLoader empty = new LIFeedLoader(RuntimeEnvironment.getApplication());
            // An unknown section is not an error: the message stays null and the feed has a null
            // or empty list.
            empty.setSource("http://www.broadcaster.example/es/ws/mobile/getNews/nosuchsection/");
            LIFeed feed = (LIFeed) empty.loadInBackground();
            assertNull(empty.getMessage());
            assertTrue(feed.getFeedItems() == null || feed.getFeedItems().isEmpty());
        } finally {
            StandInServer.stop();
        }
    }

    @Test
    public void intHasValueKeepsSegmentZeroAndRejectsNotFound() {
        // 0 is a valid index (the first segment), so only -1, meaning not found, counts as no
        // value.
        assertTrue(LIUtils.hasValue(0));
        assertTrue(LIUtils.hasValue(3));
        assertFalse(LIUtils.hasValue(-1));
    }
}
