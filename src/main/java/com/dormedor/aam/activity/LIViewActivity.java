/*
 * Drives loading for the content views. onActivityCreated draws the title and calls loadContent,
 * which starts or restarts loader 0. onCreateLoader configures an LIFeedLoader from the view's
 * settings, and onLoadFinished turns the feed into items for fillAdapter or reports an error. The
 * shared Pager and Refresh state chooses between initLoader and restartLoader, decides cache use,
 * and decides whether items replace or extend the adapter. isOnLoadFinished gates duplicate
 * results and page requests, and postLoadContent resets the flags after each load.
 */
package com.dormedor.aam.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormedor.aam.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.services.loader.LIFeedLoader;
import com.dormedor.aam.services.manager.LIResourceManager;
import com.dormedor.aam.util.LIDialogFragment;
import com.dormedor.aam.util.LIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The base of the screens that load content: once the activity exists it draws the title
 * (drawUIElements) and loads the source's feed through a loader (loadContent); the result is
 * handed to fillAdapter, or to handleFeedDataError. Refresh reloads; a source with {PAGE} loads
 * page by page.
 */
public class LIViewActivity extends LIFragment implements LoaderManager.LoaderCallbacks<Object> {

	/**
	 * The paging state: a source with {PAGE} is loaded one page (from 1) at a time.
	 */
	public static class Pager {
		private boolean pagingEnabled;
		private boolean loadingResults;
		/**
		 * Starts true, so pages keep being requested until one comes back empty.
		 */
		private boolean moreResults = true;
		/**
		 * Pages count from 1; refresh sets the count back to 1.
		 */
		private int page = 1;

		public boolean isPagingEnabled() {
			return pagingEnabled;
		}

		public void setPagingEnabled(boolean pagingEnabled) {
			this.pagingEnabled = pagingEnabled;
		}

		public boolean isLoadingResults() {
			return loadingResults;
		}

		public boolean isFirstPage() {
			return page == 1;
		}

		public int getPage() {
			return page;
		}
	}

	public static class Refresh {
		private boolean refreshing;

		public boolean isRefreshing() {
			return refreshing;
		}
	}

	/**
	 * False while a load is pending; set once a result is handled, so a second delivery is ignored
	 * until the next load resets it.
	 */
	protected boolean isOnLoadFinished;
	protected TextView titleViewLabel;

	private final Pager pager = new Pager();
	private final Refresh refreshState = new Refresh();
	private boolean showLoadingDialog;
	private LIDialogFragment loaderDialog;
	private int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String source = super.getSource();
		// Decided from the raw source, because this class's getSource has already substituted the
		// page number.
		pager.setPagingEnabled(source != null && source.contains("{PAGE}"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isOnLoadFinished = false;
		drawUIElements(savedInstanceState);
		loadContent();
	}

	/**
	 * Shows the title in the view's title label, when the view has one and shows it.
	 */
	protected void drawUIElements(Bundle savedInstanceState) {
		View title = getView() != null ? getView().findViewById(R.id.li_title_label) : null;
		titleViewLabel = title instanceof TextView ? (TextView) title : null;
		if (titleViewLabel != null) {
			titleViewLabel.setText(getTitle());
			titleViewLabel.setVisibility(isShowTitleView() && LIUtils.hasValue(getTitle()) ? View.VISIBLE : View.GONE);
		}
	}

	public TextView getTitleViewLabel() {
		return titleViewLabel;
	}

	public boolean isShowTitleView() {
		return getBooleanAttribute("showTitleView", true);
	}

	// ------------------------------------------------------------------ loading

	/**
	 * The source with its page filled in.
	 */
	@Override
	public String getSource() {
		String source = super.getSource();
		// For example "list?p={PAGE}" on page 2 becomes "list?p=2"; a source without the marker
		// passes through unchanged.
		return source != null ? source.replace("{PAGE}", String.valueOf(pager.getPage())) : null;
	}

	protected void loadContent() {
		if (!getRefresh().isRefreshing() && !getPager().isLoadingResults()) {
			// initLoader reuses an existing loader and its last result, while a refresh or a
			// further page needs restartLoader to fetch again.
			getLoaderManager().initLoader(0, null, this);
		} else {
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	public Loader<Object> onCreateLoader(int id, Bundle args) {
		preLoadContent();
		LIFeedLoader loader = new LIFeedLoader(getActivity());
		loader.setSource(getSource(), getSourceEncoding());
		loader.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
		loader.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());
		loader.setHttpTimeoutRetries(getHttpTimeoutRetries());
		// A refresh bypasses the cache so the data is fetched anew.
		loader.setCacheEnabled(!getRefresh().isRefreshing());
		return loader;
	}

	public void onLoadFinished(Loader<Object> loader, Object data) {
		if (isOnLoadFinished) {
			return;
		}
		// An error reported by the loader takes precedence over any data it returned.
		LIDataLoader.ErrorMessage message = loader instanceof LIDataLoader ? ((LIDataLoader) loader).getMessage() : null;
		if (message != null) {
			handleFeedDataError(message);
		} else if (data instanceof LIFeed) {
			List<LIListItem> items = new ArrayList<LIListItem>();
			if (((LIFeed) data).getFeedItems() != null) {
				for (LIFeedItem item : ((LIFeed) data).getFeedItems()) {
					items.add(item);
				}
			}
			fillAdapter(items);
			// An empty later page is not an error and only ends paging; only an empty unpaged or
			// first-page result shows the no-results message.
			if (items.isEmpty() && (!pager.isPagingEnabled() || pager.isFirstPage())) {
				handleFeedDataError(LIDataLoader.ErrorMessage.NO_RESULTS);
			}
			// For example, page 3 coming back empty sets moreResults to false, so loadNextPage
			// stops asking.
			loadedNextPage(!items.isEmpty());
		} else {
			handleFeedDataError(null);
		}
		// Runs on every outcome, so the dialog, the refresh indicator and the flags are always
		// reset.
		postLoadContent();
		isOnLoadFinished = true;
	}

	public void onLoaderReset(Loader<Object> loader) {
	}

	protected void preLoadContent() {
		// The null check keeps a second load from opening another dialog.
		if (isShowLoadingDialog() && loaderDialog == null) {
			loaderDialog = LIDialogFragment.newInstance();
			loaderDialog.showLoader(this, getLoaderDialogTag());
		}
		if (getActionBarHelper() != null) {
			getActionBarHelper().setRefreshActionItemState(true);
		}
	}

	protected void postLoadContent() {
		if (loaderDialog != null) {
			loaderDialog.hideLoader(this, getLoaderDialogTag());
			loaderDialog = null;
		}
		if (getActionBarHelper() != null) {
			getActionBarHelper().setRefreshActionItemState(false);
		}
		refreshState.refreshing = false;
		pager.loadingResults = false;
	}

	private String getLoaderDialogTag() {
		// Includes the fragment id, so two instances of the same view use different dialog tags.
		return "dialog_" + getViewDefinition().getName() + getId();
	}

	/**
	 * Shows the loaded items; the screens that list items fill their adapters.
	 */
	protected void fillAdapter(List<LIListItem> items) {
	}

	/**
	 * Puts the items into the adapter (after the earlier ones when a further page is appended) and
	 * hides the message once there are items.
	 */
	void showItems(ArrayAdapter<LIListItem> adapter, List<LIListItem> items) {
		// Clears only for unpaged sources or page 1; for example, page 2 items are added after
		// page 1's.
		if (clearAdapter()) {
			adapter.clear();
		}
		for (LIListItem item : items) {
			adapter.add(item);
		}
		adapter.notifyDataSetChanged();
		View message = getView() != null ? getView().findViewById(R.id.li_message) : null;
		if (message != null && !adapter.isEmpty()) {
			message.setVisibility(View.GONE);
		}
	}

	/**
	 * Tells the user that nothing could be shown: no connection, no results, or an error (null).
	 */
	protected void handleFeedDataError(LIDataLoader.ErrorMessage message) {
		View view = getView() != null ? getView().findViewById(R.id.li_message) : null;
		if (view instanceof TextView) {
			// Any other message, including null, shows the general load-error text.
			String key = message == LIDataLoader.ErrorMessage.NO_RESULTS ? "li_no_results"
					: message == LIDataLoader.ErrorMessage.NOT_CONNECTION ? "no_connection_message" : "li_load_error";
			((TextView) view).setText(LIUtils.getI18NString(getActivity(), key));
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * After a page: whether it brought items, so that another may be asked for.
	 */
	protected void loadedNextPage(boolean itemsLoaded) {
		pager.moreResults = itemsLoaded;
	}

	/**
	 * Loads the following page, when paging and the last one brought items.
	 */
	public void loadNextPage() {
		// Requires the previous result to be handled, so calls made during a load do not skip
		// pages.
		if (pager.isPagingEnabled() && pager.moreResults && !pager.loadingResults && isOnLoadFinished) {
			// Incremented before loading because onCreateLoader reads the page through getSource.
			pager.page++;
			pager.loadingResults = true;
			isOnLoadFinished = false;
			loadContent();
		}
	}

	@Override
	public void refresh() {
		refreshState.refreshing = true;
		// Cleared so the coming result is accepted; paging starts again at page 1 with more
		// results assumed.
		isOnLoadFinished = false;
		pager.page = 1;
		pager.moreResults = true;
		View message = getView() != null ? getView().findViewById(R.id.li_message) : null;
		if (message != null) {
			message.setVisibility(View.GONE);
		}
		loadContent();
	}

	public Pager getPager() {
		return pager;
	}

	public Refresh getRefresh() {
		return refreshState;
	}

	@Override
	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", true);
	}

	public boolean isShowLoadingDialog() {
		return showLoadingDialog;
	}

	public void setShowLoadingDialog(boolean showLoadingDialog) {
		this.showLoadingDialog = showLoadingDialog;
	}

	public LIDialogFragment getLoaderDialog() {
		return loaderDialog;
	}

	public void setLoaderDialog(LIDialogFragment loaderDialog) {
		this.loaderDialog = loaderDialog;
	}

	// ------------------------------------------------------------------ selection and children

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * Whether fillAdapter replaces the items (rather than appending a further page).
	 */
	protected boolean clearAdapter() {
		return !pager.isPagingEnabled() || pager.isFirstPage();
	}

	/**
	 * Shows the current item in the target fragment.
	 */
	protected void loadDetail() {
		LIFragment target = getViewFragmentTarget();
		if (target instanceof LIFeedItemViewActivity) {
			((LIFeedItemViewActivity) target).showItem(getCurrentIndex());
		} else if (target != null) {
			// Other targets simply reload.
			target.refresh();
		}
	}

	/**
	 * Opens the view for the item at that position; the screens that list items open it.
	 */
	protected void openViewActivity(String viewName, int position) {
	}

	/**
	 * The items the opener handed to this view (LIResourceManager cache "view_" + its name), with
	 * the current index at the handed position; empty when it handed none.
	 */
	protected List<LIListItem> getHandedItems() {
		// The opener stores a map holding an "items" array and an int "position"; a missing map or
		// missing items gives an empty list and leaves the current index unchanged.
		HashMap<String, Object> handOff = (HashMap<String, Object>) LIResourceManager.getCache("view_" + getViewDefinition().getName());
		if (handOff == null || handOff.get("items") == null) {
			return new ArrayList<LIListItem>();
		}
		// A negative position is clamped to 0.
		setCurrentIndex(Math.max(0, (Integer) handOff.get("position")));
		return new ArrayList<LIListItem>(Arrays.asList((LIListItem[]) handOff.get("items")));
	}

	/**
	 * A pager with one page per item, each made by createPage.
	 */
	protected abstract static class ItemPagerAdapter extends PagerAdapter {
		private final List<LIListItem> items;

		protected ItemPagerAdapter(List<LIListItem> items) {
			this.items = items;
		}

		protected abstract View createPage(int position);

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, since instantiateItem returns the view it adds.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = createPage(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are not reused; createPage makes each one again when it comes back into range.
			container.removeView((View) object);
		}
	}

	/**
	 * The arguments of a child view shown inside this one.
	 */
	protected void addViewDefinitionToBundle(Bundle bundle, String viewName) {
		bundle.putString(ARG_VIEW_NAME, viewName);
		// The child gets this view's tag and tab label, so it can find this parent by tag and
		// belongs to the same tab.
		bundle.putString(ARG_PARENT_TAG, getTag());
		bundle.putString(ARG_TAB_LABEL, getParentTabLabel());
	}
}
