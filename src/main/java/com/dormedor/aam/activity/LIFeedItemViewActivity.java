/*
 * Pages through items as WebViews, each built from an HTML template filled with one item. Items
 * arrive in one of three ways: handed over by the opener at creation (handleArguments), loaded
 * from the source (fillAdapter), or pushed by a list fragment through setItemList and
 * initViewPagerAdapter. Each way replaces itemList and rebuilds the pager at the current index.
 * Every page change updates the current index and reports the screen again. Links in a page open
 * outside the app unless they use the iam scheme.
 */
package com.dormedor.aam.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormedor.aam.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An item's detail: a pager of pages, one per item, each the HTML template (asset "template",
 * default detail.html) filled with the item. The items and the position come from the opener
 * (LIResourceManager cache "view_" + this view's name), or else from the source's feed. Links of
 * the form iam://operation?... are operations for handleIAMOperationRequest. Share sends the
 * current item's link.
 */
public class LIFeedItemViewActivity extends LIViewActivity {

	private static final String OPERATION_SCHEME = "iam";

	private ViewPager viewPager;
	/**
	 * Starts empty, so getCurrentItem and loadContent work before any items arrive.
	 */
	private List<LIListItem> itemList = new ArrayList<LIListItem>();
	/**
	 * The template text is read from the assets once and then reused for every page.
	 */
	private String template;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		viewPager = (ViewPager) view.findViewById(R.id.li_pager);
		// Swiping to a page makes it the current item and tracks it as a new view of the screen.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentIndex(position);
				trackEvent();
			}
		});
		return view;
	}

	@Override
	protected int getViewLayout() {
		return R.layout.li_feed_item_view;
	}

	@Override
	protected void handleArguments() {
		itemList = getHandedItems();
	}

	@Override
	protected void loadContent() {
		// Items handed over by the opener take priority and no fetch is made; with neither items
		// nor a source, nothing loads.
		if (!itemList.isEmpty()) {
			setItemList(itemList);
			initViewPagerAdapter();
		} else if (getSource() != null) {
			super.loadContent();
		}
	}

	@Override
	protected void fillAdapter(List<LIListItem> items) {
		setItemList(items);
		initViewPagerAdapter();
	}

	@Override
	protected void trackEvent() {
		if (getCurrentItem() != null) {
			super.trackEvent();
		}
	}

	public void setItemList(List<LIListItem> itemList) {
		this.itemList = itemList;
	}

	/**
	 * Shows the items, at the current one.
	 */
	public void initViewPagerAdapter() {
		viewPager.setAdapter(new ItemPagerAdapter(itemList) {
			@Override
			protected View createPage(int position) {
				WebView page = new WebView(getActivity());
				page.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Uri uri = Uri.parse(url);
						if (OPERATION_SCHEME.equals(uri.getScheme())) {
							return handleIAMOperationRequest(uri);
						}
						// Every other link is given to the system as a view action, so it opens
						// outside this screen.
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
						return true;
					}
				});
				// The filled template is loaded as UTF-8 HTML with no base URL.
				page.loadDataWithBaseURL(null, replaceBodyHTMLInTemplate(getTemplate(), position), "text/html", "UTF-8", null);
				return page;
			}
		});
		// false jumps straight to the page with no scroll animation.
		viewPager.setCurrentItem(getCurrentIndex(), false);
	}

	/**
	 * Moves to the item at that position.
	 */
	public void showItem(int position) {
		setCurrentIndex(position);
		// Before the adapter is set, only the index is stored; initViewPagerAdapter moves to it
		// later.
		if (viewPager != null && viewPager.getAdapter() != null) {
			viewPager.setCurrentItem(position);
		}
	}

	public LIListItem getCurrentItem() {
		// An index out of range, such as the -1 used when a view is opened without a position,
		// gives null.
		return getCurrentIndex() >= 0 && getCurrentIndex() < itemList.size() ? itemList.get(getCurrentIndex()) : null;
	}

	private String getTemplate() {
		if (template == null) {
			String name = getAttribute("template") != null ? getAttribute("template") : "detail.html";
			try {
				template = LIUtils.readStream(getActivity().getAssets().open(name));
			} catch (IOException e) {
				Log.e(CLASSTAG, "No template " + name, e);
				// Without the asset, a minimal template of the title and the content still gives
				// readable pages.
				template = "${TITLE}${CONTENT}";
			}
		}
		return template;
	}

	/**
	 * The template with the item's fields in place: ${TITLE}, ${DATE}, ${IMAGE}, ${DESCRIPTION},
	 * ${CONTENT} and ${AUDIO} (an operation link to play the audio, or nothing).
	 */
	protected String replaceBodyHTMLInTemplate(String template, int position) {
		LIListItem item = itemList.get(position);
		// An item that is not a feed item is paired with a blank LIFeedItem, so the feed-only
		// placeholders read from that blank item instead of failing on a cast.
		LIFeedItem feedItem = item instanceof LIFeedItem ? (LIFeedItem) item : new LIFeedItem();
		// The full image is preferred over the thumbnail.
		String image = LIUtils.hasValue(item.getImage()) ? item.getImage() : item.getThumbnail();
		String audio = getAudio(feedItem);
		return template.replace("${TITLE}", text(item.getTitle()))
				.replace("${DATE}", LIUtils.hasValue(feedItem.getPubDate()) ? LIUtils.stringFromDate(feedItem.getPubDate(), "dd/MM/yyyy HH:mm") : text(feedItem.getPubDateString()))
				.replace("${IMAGE}", LIUtils.hasValue(image) ? "<img src=\"" + image + "\"/>" : "")
				.replace("${DESCRIPTION}", text(feedItem.getDescription()))
				.replace("${CONTENT}", text(getContent(feedItem)))
				.replace("${AUDIO}", LIUtils.hasValue(audio) ? "<a href=\"" + OPERATION_SCHEME + "://operation?playAudio=true\">&#9654; ${PODCAST}</a>" : "");
	}

	private static String text(String value) {
		return value != null ? value : "";
	}

	/**
	 * The item's body: its "content" element, else its description.
	 */
	protected String getContent(LIFeedItem item) {
		// A custom "content" child element takes priority over the description.
		if (item.getCustomItem() != null && item.getCustomItem().getChildWithName("content") != null) {
			return text(item.getCustomItem().getChildWithName("content").getValue());
		}
		return text(item.getDescription());
	}

	protected String getAudio(LIFeedItem item) {
		return item.getAudio();
	}

	/**
	 * Handles an operation link of the page; true when it was handled.
	 */
	protected boolean handleIAMOperationRequest(Uri uri) {
		// Returning false by default hands the link back to the WebView to load.
		return false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Order 30 puts share after refresh (10) and search (20) and before preferences (90).
		showMenuButton(menu, R.id.menu_share, R.drawable.li_ic_share, R.string.li_share, true, 30);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_share) {
			share();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", false);
	}

	/**
	 * Offers the current item's link to the apps that share text.
	 */
	public void share() {
		LIListItem item = getCurrentItem();
		if (item == null) {
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
		// Without a link URL, the title is sent as the text.
		send.putExtra(Intent.EXTRA_TEXT, item instanceof LIFeedItem && ((LIFeedItem) item).getLinkURL() != null ? ((LIFeedItem) item).getLinkURL() : item.getTitle());
		startActivity(Intent.createChooser(send, LIUtils.getI18NString(getActivity(), "li_share")));
	}
}
