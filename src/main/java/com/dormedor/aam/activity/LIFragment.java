/*
 * The base of every screen. It builds one attribute map from the configuration and the opener's
 * arguments, pushes it into setters by reflection, and answers attribute lookups with the
 * configuration's root attributes as the fallback. It also builds the shared options menu
 * (refresh, search, preferences) and routes the choices to hooks that subclasses can override, and
 * it turns openViewActivity calls into Intents through the host LIActivity. A fragment shown
 * inside a segmented or composed view carries its parent's tag, which turns its menu off and lets
 * it tell the parent that it has resumed.
 */
package com.dormedor.aam.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dormedor.aam.LIApplication;
import com.dormedor.aam.R;
import com.dormedor.aam.analysis.LIAnalyticsManager;
import com.dormedor.aam.model.config.LIConfig;
import com.dormedor.aam.model.config.LIViewDefinition;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A screen of the app: a fragment shown for a view definition. The definition comes from the
 * view name in the arguments; its attributes (with the configuration's root attributes as
 * defaults) reach the fragment through its setters (attribute "x" calls setX) and the getters
 * below. Order: onCreate resolves the definition, applies the attributes and calls
 * handleArguments(); onCreateView inflates getViewLayout(); onResume tracks the screen.
 */
public class LIFragment extends Fragment {

	protected static final String CLASSTAG = LIFragment.class.getSimpleName();

	/**
	 * The same keys name LIActivity's Intent extras, which are merged into these arguments, so one
	 * key works in both places.
	 */
	public static final String ARG_VIEW_NAME = "li_view_name";
	public static final String ARG_SOURCE = "li_source";
	public static final String ARG_TITLE = "li_title";
	public static final String ARG_ATTRIBUTES = "li_attributes";
	public static final String ARG_PARENT_TAG = "li_parent_tag";
	public static final String ARG_TAB_LABEL = "li_tab_label";

	/**
	 * Request code that lets onActivityResult recognise the preferences result.
	 */
	public static final int PREFERENCES_REQUEST = 87;

	private LIViewDefinition viewDefinition;
	/**
	 * Kept from onAttach, so getConfig and getApplication still work when getActivity returns
	 * null.
	 */
	private Application application;
	/**
	 * The raw source with its placeholders still in it; getSource fills them on each call.
	 */
	private String source;
	private String title;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		application = activity.getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: the definition must exist before the attributes are applied and
		// before handleArguments and getAttribute read it.
		resolveViewDefinition();
		applyAttributes(this, viewDefinition.getAttributes());
		handleArguments();
		setHasOptionsMenu();
	}

	private void resolveViewDefinition() {
		Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
		LIViewDefinition configured = getConfig().getViewDefinition(arguments.getString(ARG_VIEW_NAME));
		HashMap<String, String> attributes = new HashMap<String, String>();
		// Configured attributes go in first and the opener's attributes overwrite them by key: a
		// configured title "News" with an extra title "Sports" ends up as "Sports".
		if (configured != null) {
			attributes.putAll(configured.getAttributes());
		}
		Serializable extra = arguments.getSerializable(ARG_ATTRIBUTES);
		if (extra instanceof Map) {
			attributes.putAll((Map<String, String>) extra);
		}
		viewDefinition = new LIViewDefinition(attributes);
		// A source or title set before onCreate is kept. Otherwise an argument key that is present
		// wins over the attribute, even when its value is null.
		if (source == null) {
			source = arguments.containsKey(ARG_SOURCE) ? arguments.getString(ARG_SOURCE) : viewDefinition.getAttribute("source");
		}
		if (title == null) {
			title = arguments.containsKey(ARG_TITLE) ? arguments.getString(ARG_TITLE) : viewDefinition.getAttribute("title");
		}
	}

	/**
	 * Calls setX(value) on the target for each attribute x that has a setter taking a String, a
	 * boolean, an int, a float or a Drawable (a drawable's name).
	 */
	public static void applyAttributes(Object target, Map<String, String> attributes) {
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			// Entries with an empty key or a null value are skipped, so they never reach a setter.
			if (!LIUtils.hasValue(attribute.getKey()) || attribute.getValue() == null) {
				continue;
			}
			// The first letter is upper-cased with Locale.US, so the setter name is the same on
			// every device: "refreshButtonEnabled" becomes "setRefreshButtonEnabled".
			String setter = "set" + attribute.getKey().substring(0, 1).toUpperCase(Locale.US) + attribute.getKey().substring(1);
			// getMethods sees only public methods, inherited ones included, so a setter must be
			// public to be reached.
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
					// When overloads share the name, the first one whose parameter type converts
					// is called; if convert gives null, the search moves on to the next overload.
					Object value = convert(target, method.getParameterTypes()[0], attribute.getValue());
					if (value != null) {
						try {
							method.invoke(target, value);
						} catch (Exception e) {
							Log.e(CLASSTAG, "Attribute " + attribute.getKey() + " could not be set on " + target.getClass().getSimpleName(), e);
						}
						// After one call, even a failed one, no other overload is tried for this
						// attribute.
						break;
					}
				}
			}
		}
	}

	private static Object convert(Object target, Class<?> type, String value) {
		if (type == String.class) {
			return value;
		} else if (type == boolean.class || type == Boolean.class) {
			// Any text other than "true", in any case, becomes false.
			return Boolean.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(value);
		} else if (type == Drawable.class && target instanceof Fragment && ((Fragment) target).getActivity() != null) {
			int id = LIUtils.getResourceID(((Fragment) target).getActivity(), value, LIUtils.LIResourceType.DRAWABLE);
			return id != 0 ? ((Fragment) target).getResources().getDrawable(id) : null;
		}
		return null;
	}

	/**
	 * Reads the arguments the opener gave; subclasses read their own keys.
	 */
	protected void handleArguments() {
	}

	/**
	 * Root screens have an options menu; children of segmented and composed views do not.
	 */
	protected void setHasOptionsMenu() {
		// Only a root screen (one with no parent tag) adds items to the options menu.
		setHasOptionsMenu(getParentFragmentTag() == null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getViewLayout(), container, false);
	}

	protected int getViewLayout() {
		return R.layout.li_fragment_view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getParentFragmentTag() != null && getFragmentManager() != null) {
			Fragment parent = getFragmentManager().findFragmentByTag(getParentFragmentTag());
			// A child tells its parent it has resumed only when it is the fragment named by the
			// parent's viewFragmentTarget attribute.
			if (parent instanceof LIFragment && getTag() != null && getTag().equals(((LIFragment) parent).getViewFragmentTargetTag())) {
				((LIFragment) parent).onFragmentTargetResume();
			}
		}
		trackEvent();
	}

	/**
	 * Reports that the screen is shown.
	 */
	protected void trackEvent() {
		LIAnalyticsManager.getInstance().trackEvent(this, getViewDefinition().getName(), getTitle());
	}

	/**
	 * Called when the fragment this one targets comes back on screen.
	 */
	public void onFragmentTargetResume() {
	}

	// ------------------------------------------------------------------ definition and attributes

	public LIViewDefinition getViewDefinition() {
		return viewDefinition;
	}

	private LIConfig getConfig() {
		// The application must be an LIApplication, or this cast fails.
		return ((LIApplication) (application != null ? application : getActivity().getApplication())).getConfig();
	}

	/**
	 * The view's attribute, or the configuration's root attribute of that name.
	 */
	public String getAttribute(String key) {
		String value = viewDefinition != null ? viewDefinition.getAttribute(key) : null;
		// Returns null only when neither the view nor the configuration's root has the key.
		return value != null ? value : getConfig().getAttribute(key);
	}

	private int getIntAttribute(String key, int defaultValue) {
		String value = getAttribute(key);
		// The value is trimmed first, so " 5000 " gives 5000.
		return LIUtils.hasValue(value) ? Integer.parseInt(value.trim()) : defaultValue;
	}

	protected boolean getBooleanAttribute(String key, boolean defaultValue) {
		String value = getAttribute(key);
		// After trimming, only "true" in any case is true: "yes" gives false.
		return LIUtils.hasValue(value) ? Boolean.parseBoolean(value.trim()) : defaultValue;
	}

	/**
	 * The source with {DOMAIN} and {LOCALE} filled in; other placeholders are left to subclasses.
	 */
	public String getSource() {
		if (source == null) {
			return null;
		}
		String filled = source;
		if (LIUtils.hasValue(getSourceDomain())) {
			filled = filled.replace("{DOMAIN}", getSourceDomain());
		}
		// {DOMAIN} is replaced only when sourceDomain has a value, otherwise it stays in the text.
		// {LOCALE} uses the device's default language, not LIApplication.getLocale:
		// "{DOMAIN}/{LOCALE}/feed" with domain "host" on a Spanish device gives "host/es/feed".
		return filled.replace("{LOCALE}", Locale.getDefault().getLanguage());
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceDomain() {
		return getAttribute("sourceDomain");
	}

	public String getSourceEncoding() {
		return getAttribute("sourceEncoding");
	}

	public String getTitle() {
		// Never null, so analytics and headers can use it directly.
		return title != null ? title : "";
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The view an item opens.
	 */
	public String getViewName() {
		return getAttribute("viewName");
	}

	public String getSearchViewName() {
		return getAttribute("searchViewName");
	}

	public String getHttpAuthUser() {
		return getAttribute("httpAuthUser");
	}

	public String getHttpAuthPass() {
		return getAttribute("httpAuthPass");
	}

	/**
	 * Absent attributes give these defaults; the retry count defaults to 1.
	 */
	public int getHttpTimeoutSocket() {
		return getIntAttribute("httpTimeoutSocket", 30000);
	}

	public int getHttpTimeoutConnection() {
		return getIntAttribute("httpTimeoutConnection", 10000);
	}

	public int getHttpTimeoutRetries() {
		return getIntAttribute("httpTimeoutRetries", 1);
	}

	// ------------------------------------------------------------------ application and relatives

	public Application getApplication() {
		return application != null ? application : getActivity().getApplication();
	}

	public LIActivity getActivityContainer() {
		// The host must be an LIActivity, or this cast fails; openViewActivity depends on it.
		return (LIActivity) getActivity();
	}

	public LIActionBarHelper getActionBarHelper() {
		return getActivityContainer() != null ? getActivityContainer().getActionBarHelper() : null;
	}

	/**
	 * The tag of the segmented or composed view that shows this one, or null for a root view.
	 */
	public String getParentFragmentTag() {
		// Set in the arguments by the segmented or composed parent that adds this fragment.
		return getArguments() != null ? getArguments().getString(ARG_PARENT_TAG) : null;
	}

	/**
	 * The label (a string name) of the main screen's tab that shows this view.
	 */
	public String getParentTabLabel() {
		String label = getArguments() != null ? getArguments().getString(ARG_TAB_LABEL) : null;
		return label != null ? label : "";
	}

	/**
	 * The tag (the view name) of the fragment this one shows its details in.
	 */
	public String getViewFragmentTargetTag() {
		return getAttribute("viewFragmentTarget");
	}

	public LIFragment getViewFragmentTarget() {
		// Returns null when no target is configured, when the fragment is detached, or when the
		// tag names a fragment that is not shown.
		if (getViewFragmentTargetTag() == null || getFragmentManager() == null) {
			return null;
		}
		Fragment target = getFragmentManager().findFragmentByTag(getViewFragmentTargetTag());
		return target instanceof LIFragment ? (LIFragment) target : null;
	}

	// ------------------------------------------------------------------ refresh, search and menu

	public void refresh() {
	}

	public void search() {
	}

	public boolean isSearchButtonEnabled() {
		return getBooleanAttribute("searchButtonEnabled", false);
	}

	public boolean isSearchButtonAsAction() {
		return getBooleanAttribute("searchButtonAsAction", true);
	}

	public boolean isRefreshButtonEnabled() {
		return getBooleanAttribute("refreshButtonEnabled", false);
	}

	public boolean isRefreshButtonAsAction() {
		return getBooleanAttribute("refreshButtonAsAction", true);
	}

	public boolean isPreferencesButtonEnabled() {
		// The attribute holds a class name, which onOptionsItemSelected loads with Class.forName.
		return getAttribute("preferencesActivity") != null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (isRefreshButtonEnabled()) {
			// While refreshing, the item's title becomes the loading text; LIActionBarHelper
			// invalidates the menu on every change of state, so this method runs again.
			boolean busy = getActionBarHelper() != null && getActionBarHelper().isRefreshing();
			// The fixed orders 10, 20 and 90 keep refresh, search and preferences in the same
			// positions on every screen, with subclass items placed between them.
			showMenuButton(menu, R.id.li_menu_refresh, R.drawable.li_ic_refresh, busy ? R.string.li_loading : R.string.li_refresh, isRefreshButtonAsAction(), 10);
		}
		if (isSearchButtonEnabled()) {
			showMenuButton(menu, R.id.li_menu_search, R.drawable.li_ic_search, R.string.li_search, isSearchButtonAsAction(), 20);
		}
		if (isPreferencesButtonEnabled()) {
			// With icon 0 no icon is set, and preferences never show as an action.
			showMenuButton(menu, R.id.li_menu_preferences, 0, R.string.li_preferences, false, 90);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			home();
		} else if (id == R.id.li_menu_refresh) {
			refresh();
		} else if (id == R.id.li_menu_search) {
			search();
		} else if (id == R.id.li_menu_preferences) {
			try {
				// The attribute is non-null here, because the item is added only when
				// isPreferencesButtonEnabled is true.
				startPreferencesActivity(new Intent(getActivity(), Class.forName(getAttribute("preferencesActivity"))));
			} catch (ClassNotFoundException e) {
				Log.e(CLASSTAG, "No preferences activity", e);
			}
		} else {
			// Items not listed above go to the superclass; every listed one counts as handled.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The action bar's home icon: leaves a view opened from another.
	 */
	protected void home() {
		// The main activity is never finished, so on the main screen home does nothing here.
		if (!(getActivity() instanceof LIMainActivity)) {
			getActivity().finish();
		}
	}

	/**
	 * Opens the preferences; when they change (RESULT_OK) this screen closes, as the app restarts.
	 */
	protected void startPreferencesActivity(Intent intent) {
		startActivityForResult(intent, PREFERENCES_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the preferences closes the screen; a cancelled preferences screen
		// leaves it open.
		if (requestCode == PREFERENCES_REQUEST && resultCode == Activity.RESULT_OK && getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Adds the item, or shows and updates it when it is already there.
	 */
	public void showMenuButton(Menu menu, int itemId, int iconRes, int titleRes, boolean asAction, int order) {
		// Reusing an existing item keeps a rebuilt menu from holding duplicates; the title is
		// updated so the refresh item can switch between refresh and loading.
		MenuItem item = menu.findItem(itemId);
		if (item == null) {
			item = menu.add(Menu.NONE, itemId, order, titleRes);
		} else {
			item.setTitle(titleRes);
		}
		if (iconRes != 0) {
			item.setIcon(iconRes);
		}
		item.setShowAsAction(asAction ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
		item.setVisible(true);
	}

	public void hideMenuButton(Menu menu, int itemId) {
		MenuItem item = menu.findItem(itemId);
		if (item != null) {
			item.setVisible(false);
		}
	}

	// ------------------------------------------------------------------ navigation

	protected void openViewActivity(String viewName) {
		// No items and a position of -1, so LIActivity.getIntent clears any earlier hand-off to
		// that view.
		openViewActivity(viewName, null, null, null, -1);
	}

	protected void openViewActivity(String viewName, String source, String title, LIListItem[] items, int position) {
		openViewActivity(viewName, source, title, items, position, null);
	}

	protected void openViewActivity(String viewName, String source, String title, LIListItem[] items, int position, Map<String, String> attributes) {
		openViewActivity(getActivityContainer().getIntent(viewName, source, title, items, position, attributes));
	}

	protected void openViewActivity(Intent intent) {
		// A null Intent, given for an unknown view name, starts nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}
}
