/*
 * Runs the TV tab as a fragment with two modes. In the featured ("destacados") mode, items whose
 * category is "slideshow" are split off into an auto-sliding gallery and the rest fill the grid.
 * In the "alacarta" mode, a programs loader fills the grid from a source URL filtered by an A–Z
 * range or a category, picked from two dropdowns that clear each other. showFeatured decides which
 * loader, source, layout anchor and grid subtitle style apply. A Handler posts one fling six
 * seconds after each selection, touch release or resume. The gallery fakes wrap-around by
 * appending a second copy of the slides once.
 */
package com.sylatia.rss.fragment.tablet.tv;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.adapter.EiTBDropdownAdapter;
import com.sylatia.rss.adapter.EiTBHomeGalleryAdapter;
import com.sylatia.rss.adapter.tablet.EiTBTBGridAdapter;
import com.sylatia.rss.fragment.tablet.EiTBFeedGalleryView;
import com.sylatia.rss.services.loader.EiTBProgramsTvLoader;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;
import com.dormedor.aam.view.LIGalleryView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * showFeatured, optionKeySelected, options, featuredContainer and playFeatured are inherited
 * state; this class reads and sets them to switch modes.
 */
public class EiTBGalleryTVFeedViewFragment extends EiTBFeedGalleryView {

    public static final String CLASSTAG = EiTBGalleryTVFeedViewFragment.class.getSimpleName();
    /**
     * Fling speed in dp per second, converted to pixels on each automatic slide; its sign comes
     * from slideOrientation.
     */
    private static final int GALLERY_FLING_VELOCITY = 2100;
    /**
     * Milliseconds before the next automatic slide; resetTimer reposts with this delay on every
     * selection, touch release and resume.
     */
    private static final int SLIDE_TIMER = 6000;

    protected RelativeLayout galleryContainer;
    private RelativeLayout gridViewContainer;
    protected RelativeLayout radioBarOptionsContainer;
    protected Button programsBtn;
    protected AutoCompleteTextView dropdownAZTrigger;
    protected EiTBDropdownAdapter dropdownAZAdapter;
    protected Button categoryBtn;
    protected AutoCompleteTextView dropdownTrigger;
    protected EiTBDropdownAdapter dropdownAdapter;
    /**
     * categoryString and rangeString are the "no filter" labels; category and range hold the
     * chosen label and are compared with them in getSource and onResume.
     */
    protected String categoryString;
    protected String category;
    protected String rangeString;
    protected String range;
    /**
     * Maps each range label to the code written into the URL; LinkedHashMap keeps the dropdown in
     * insertion order, and the "all" label maps to null.
     */
    protected Map<String, String> ranges;

    private Handler handler;
    protected EiTBHomeGalleryAdapter galleryAdapter;
    private LIGalleryView gallery;
    /**
     * Multiplies the fling velocity, so -1 makes every automatic fling negative along x.
     */
    private int slideOrientation = -1;
    /**
     * Set once the second copy of the slides has been appended, so later edge hits only jump;
     * cleared by fillGalleryAdapter and onPause.
     */
    private boolean refillAdapter = false;
    /**
     * Slide count before any duplication; 0 means no gallery content and blocks the timer, since
     * startTimer needs more than one slide.
     */
    private int originalSize;
    private List<LIFeedItem> slideshowFeedItems;


    private Runnable autoRefresh;
    protected String stationID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment starts in featured mode, so the first load uses the featured loader and
        // source.
        showFeatured = true;

        categoryString = getString(R.string.categories);
        category = categoryString;

        rangeString = getString(R.string.programs_az);
        range = rangeString;

        // For example, picking the "A–F" label later yields "range/AF" in getSource, while "all"
        // maps to null and is never looked up.
        ranges = new LinkedHashMap<String, String>();
        ranges.put(getString(R.string.programs_all), null);
        ranges.put(getString(R.string.programs_af), "AF");
        ranges.put(getString(R.string.programs_gm), "GM");
        ranges.put(getString(R.string.programs_nz), "NZ");
        ranges.put(getString(R.string.programs_19), "19");

        // The featured option starts selected, which handleOptionKeySelected turns into hidden
        // filter buttons.
        optionKeySelected = getString(R.string.radio_op_destacados);

    }

    protected int getBarOptionsLayout() {
        return R.layout.eitb_tvbar_options;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        galleryContainer = (RelativeLayout) view.findViewById(R.id.eitb_gallery_container);
        gallery = (LIGalleryView) galleryContainer.findViewById(R.id.eitb_featured_gallery);
        // Both containers stay hidden until data arrives; fillGalleryAdapter or
        // handleOptionKeySelected reveals the right one.
        galleryContainer.setVisibility(View.GONE);
        featuredContainer.setVisibility(View.GONE);
        gridViewContainer = (RelativeLayout) view.findViewById(R.id.li_grid_container_view);

        // Because a root is passed, inflate attaches the bar to title_bar and returns that root,
        // so the cast needs title_bar to be a RelativeLayout.
        radioBarOptionsContainer = (RelativeLayout) getLayoutInflater(savedInstanceState).inflate(getBarOptionsLayout(), (ViewGroup) view.findViewById(R.id.title_bar));
        programsBtn = (Button) view.findViewById(R.id.eitb_az_btn);
        categoryBtn = (Button) view.findViewById(R.id.eitb_category_btn);
        // Runs after the buttons are found because it sets their visibility.
        handleOptionKeySelected();

        if (programsBtn != null) {
            dropdownAZAdapter = getDropdownAdapter();
            for (Map.Entry<String, String> rangeEntry : ranges.entrySet()) {
                // Each entry is added as (code, label); a range is later recovered from the label
                // text alone.
                dropdownAZAdapter.add(rangeEntry.getValue(), rangeEntry.getKey());
            }
            dropdownAZTrigger = (AutoCompleteTextView) radioBarOptionsContainer.findViewById(R.id.eitb_az_dropdown);
            dropdownAZTrigger.setAdapter(dropdownAZAdapter);
            dropdownAZTrigger.setText(getString(R.string.programs_all));
            programsBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dropdownAZTrigger.showDropDown();
                }
            });
            dropdownAZTrigger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showFeatured = false;
                    TextView textviewElement;
                    // The dropdown row may hold its TextView at index 0 or 1, so the label is read
                    // from whichever one it is.
                    if (((RelativeLayout) view).getChildAt(0) instanceof TextView) {
                        textviewElement = (TextView) ((RelativeLayout) view).getChildAt(0);
                    } else {
                        textviewElement = (TextView) ((RelativeLayout) view).getChildAt(1);
                    }
                    range = textviewElement.getText().toString();
                    dropdownAZTrigger.setText(range);
                    // Choosing "all" stores the rangeString sentinel, so getSource strips {RANGE}
                    // instead of looking up a code.
                    if (range.equals(getString(R.string.programs_all))) {
                        range = rangeString;
                    }
                    programsBtn.setSelected(true);
                    programsBtn.setText(range);

                    // The range and category filters are exclusive: picking a range resets the
                    // category button, label and dropdown text to the sentinel.
                    if (categoryBtn != null) {
                        categoryBtn.setSelected(false);
                        category = categoryString;
                        categoryBtn.setText(category);
                        dropdownTrigger.setText(category);
                    }
                    // showFeatured is now false, so the reload goes through the programs loader
                    // with the newly filtered source.
                    refresh();
                }

            });

        }

        if (categoryBtn != null) {
            dropdownAdapter = getDropdownAdapter();
            // The first entry is "all categories" with a null code; selecting it resets category
            // to categoryString.
            dropdownAdapter.add(null, getString(R.string.categories_all));
            Map<String, String> categories = getCategories();
            // With no configured categories the button is hidden, but the dropdown below is still
            // wired.
            if (categories == null || categories.isEmpty()) {
                categoryBtn.setVisibility(View.GONE);
            } else {
                for (Map.Entry<String, String> entry : categories.entrySet()) {
                    dropdownAdapter.add(entry.getValue(), entry.getKey());
                }
            }
            dropdownTrigger = (AutoCompleteTextView) radioBarOptionsContainer.findViewById(R.id.eitb_category_dropdown);
            dropdownTrigger.setAdapter(dropdownAdapter);
            dropdownTrigger.setText(getString(R.string.categories_all));
            categoryBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dropdownTrigger.showDropDown();
                }
            });
            dropdownTrigger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showFeatured = false;
                    TextView textviewElement;
                    if (((RelativeLayout) view).getChildAt(0) instanceof TextView) {
                        textviewElement = (TextView) ((RelativeLayout) view).getChildAt(0);
                    } else {
                        textviewElement = (TextView) ((RelativeLayout) view).getChildAt(1);
                    }
                    category = textviewElement.getText().toString();
                    dropdownTrigger.setText(category);
                    if (category.equals(getString(R.string.categories_all))) {
                        category = categoryString;
                    }
                    categoryBtn.setSelected(true);
                    categoryBtn.setText(category);

                    // Resets the range to its sentinel so that only the category filter reaches
                    // the URL.
                    programsBtn.setSelected(false);
                    range = rangeString;
                    programsBtn.setText(range);
                    dropdownAZTrigger.setText(range);
                    refresh();
                }
            });
        }

        // Must run after handleOptionKeySelected above, which reads only optionKeySelected, not
        // the options map.
        fillOptions();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The gallery, its listeners and the timer Runnable are set up before
        // super.onActivityCreated is called.
        galleryAdapter = new EiTBHomeGalleryAdapter(this);
        galleryAdapter.setPagerHandler(this);
        if (gallery != null) {
            gallery.setAdapter(galleryAdapter);

            gallery.setOnItemClickListener(getOnFeaturedSlideshowClickListener());

            // Auto-sliding pauses while a finger is down and restarts on release or cancel.
            // Returning false leaves the touch to the gallery's own scrolling.
            gallery.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            stopTimer();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            resetTimer();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            // With fling callbacks off, onItemSelected fires once the fling settles, so the timer
            // resets and edge checks run once per slide.
            gallery.setCallbackDuringFling(false);
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                synchronized public void onItemSelected(AdapterView<?> adapter,
                                                        View view, int position, long id) {
                    resetTimer();
                    // For 4 slides the adapter holds 4 items at first. Reaching index 3 appends a
                    // copy (8 items) and stays on 3. Reaching 7 later jumps back to 3. Reaching 0
                    // first appends and then selects 4, which holds the same item as 0.
                    if (isReachedLastElement(position)) {
                        refillAdapterWhenReachedLastElement();
                    } else if (isReachedFirstElement(position)) {
                        refillAdapterWhenReachedFirstElement();
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            handler = new Handler();
            // The Runnable does not repost itself; the next slide is scheduled when the fling's
            // selection calls resetTimer.
            autoRefresh = new Runnable() {
                public void run() {
                    if (getActivity() != null && gallery != null) {
                        // For example, at a display density of 2.0, 2100 dp becomes 4200 px, and
                        // the call below passes -4200 as the x velocity.
                        int move = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GALLERY_FLING_VELOCITY, getResources().getDisplayMetrics());
                        // Null motion events are passed; only the velocity drives the fling.
                        gallery.onSuperFling(null, null, slideOrientation * move, 0);
                    }
                }
            };
        }
        super.onActivityCreated(savedInstanceState);
    }

    protected AdapterView.OnItemClickListener getOnFeaturedSlideshowClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // The item's own view name and source take priority; the fragment's view name and
                // the item's link URL are the fallbacks.
                LIFeedItem item = galleryAdapter.getItem(position);
                if (item != null) {
                    String viewName;
                    if (LIUtils.hasValue(item.getViewName())) {
                        viewName = item.getViewName();
                    } else {
                        viewName = getViewName();
                    }
                    String source;
                    if (LIUtils.hasValue(item.getSource())) {
                        source = item.getSource();
                    } else {
                        source = item.getLinkURL();
                    }
                    String title = item.getTitle();
                    openViewActivity(viewName, source, title, null, position);
                }
            }
        };
    }

    @Override
    protected View.OnClickListener getFeaturedClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                Object o = v.getTag();
                // The clicked view's tag carries the featured item.
                if (o != null && o instanceof LIFeedItem) {
                    LIFeedItem featured = (LIFeedItem) o;
                    // A subtitle of exactly "1" marks a program with seasons; any other item opens
                    // normally, together with the grid items.
                    if (featured == null || !LIUtils.hasValue(featured.getSubtitle()) || !featured.getSubtitle().equals("1")){
                        String viewName = getViewName();
                        String source = featured.getSource();
                        String title = featured.getTitle();
                        // The featured item goes first and the grid items follow, so 5 grid items
                        // give 6 entries, opened at index 0.
                        LIListItem[] items = new LIListItem[getAdapter().getCount() + 1];
                        items[0] = featured;
                        for (int i = 0; i < getAdapter().getCount(); i++) {
                            items[i + 1] = getAdapter().getItem(i);
                        }
                        openViewActivity(viewName, source, title, items, 0);
                    }else {
                        // Seasons are opened from a source built by appending the item's lead,
                        // with no item list and index -1.
                        String source = "{DOMAIN}/{LOCALE}/ws/mobile/getSeasons/id_program/" + featured.getLead();
                        openViewActivity(getSeasonsViewName(), source, featured.getTitle(), null, -1);
                    }
                }
            }
        };
    }

    protected String getSeasonsViewName() {
        return "SeasonsGalleryView";
    }

    @Override
    protected void onGridItemClick(GridView parent, View v, int position, long id) {
        LIListItem item = getAdapter().getItem(position);

        // Same seasons rule as featured clicks; the current index is recorded before opening the
        // seasons view.
        if (item != null && LIUtils.hasValue(item.getSubtitle()) && item.getSubtitle().equals("1")) {
            setCurrentIndex(position);
            String source = "{DOMAIN}/{LOCALE}/ws/mobile/getSeasons/id_program/" + item.getLead();
            openViewActivity(getSeasonsViewName(), source, item.getTitle(), null, -1);
        } else {
            super.onGridItemClick(parent, v, position, id);
        }

    }

    @Override
    public void onResume() {
        // Restores the button state after returning: an active category filter wins, otherwise the
        // programs button shows the current range.
        if (programsBtn != null) {
            if (categoryBtn != null) {
                if (LIUtils.hasValue(category) && !category.equals(categoryString)) {
                    categoryBtn.setText(category);
                    categoryBtn.setSelected(true);
                    programsBtn.setSelected(false);
                } else {
                    categoryBtn.setSelected(false);
                    programsBtn.setSelected(true);
                    programsBtn.setText(range);
                }
            } else {
                programsBtn.setSelected(true);
                programsBtn.setText(range);
            }
        }
        super.onResume();
        // After a pause originalSize is 0, so this posts nothing; the refill below restores
        // originalSize.
        resetTimer();
        // Refills the gallery when slides are still kept but the adapter has been emptied, or
        // onPause reset its counts. The "alacarta" option sets slideshowFeedItems to null, so that
        // mode never refills.
        if (slideshowFeedItems != null && !slideshowFeedItems.isEmpty()&&
                (galleryAdapter.isEmpty() || originalSize == 0)) {
            fillGalleryAdapter();
        }

    }

    @Override
    public void onPause() {
        // Zeroing forces onResume to rebuild the gallery and keeps any timer restart from posting
        // until that happens.
        originalSize = 0;
        refillAdapter = false;

        stopTimer();
        // Open dropdown popups are dismissed so they do not stay up while the fragment is paused.
        if (dropdownAZTrigger != null) {
            dropdownAZTrigger.dismissDropDown();
        }
        if (dropdownTrigger != null) {
            dropdownTrigger.dismissDropDown();
        }
        super.onPause();
    }

    protected void fillOptions() {
        // Keys are display labels and values are option codes; insertion order is kept.
        options = new LinkedHashMap<String, String>();
        options.put(getString(R.string.radio_op_destacados), "destacados");
        options.put(getString(R.string.radio_op_alacarta), "alacarta");
    }

    @Override
    protected void handleOptionKeySelected() {
        super.handleOptionKeySelected();

        // Featured mode hides the featured container and both filter buttons; the gallery is shown
        // later by fillGalleryAdapter if slides exist.
        if (optionKeySelected.equals(getString(R.string.radio_op_destacados))) {
            showFeatured = true;
            if (featuredContainer != null) {
                featuredContainer.setVisibility(View.GONE);
            }
            programsBtn.setVisibility(View.GONE);
            if (categoryBtn != null) {
                categoryBtn.setVisibility(View.GONE);
            }
        } else if (optionKeySelected.equals(getString(R.string.radio_op_alacarta))) {
            showFeatured = false;
            // Dropping the slides keeps onResume from refilling the gallery in this mode.
            slideshowFeedItems=null;
            if (galleryContainer != null) {
                galleryContainer.setVisibility(View.GONE);
            }
            if (featuredContainer != null) {
                featuredContainer.setVisibility(View.VISIBLE);
            }
            programsBtn.setVisibility(View.VISIBLE);
            if (categoryBtn != null) {
                categoryBtn.setVisibility(View.VISIBLE);
            }
        }
        // The grid adapter shows subtitles only in featured mode.
        updateAdapter();

    }

    protected void updateAdapter() {
        if (getAdapter() instanceof EiTBTBGridAdapter) {
            ((EiTBTBGridAdapter) getAdapter()).setShowSubtitle(showFeatured);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        Loader loader;
        // showFeatured picks the loader: the inherited one for featured content, or a programs
        // loader using the filtered source from getSource.
        if (showFeatured) {
            loader = super.onCreateLoader(id, args);
        } else {
            preLoadContent();
            EiTBProgramsTvLoader programsLoader = new EiTBProgramsTvLoader(getActivity());
            programsLoader.setSource(getSource());
            programsLoader.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
            programsLoader.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());
            loader = programsLoader;
        }
        return loader;
    }

    @Override
    protected void fillAdapter(List<LIListItem> items) {
        // A null or empty result is sent to the error handler and leaves the grid unchanged.
        if (items != null && !items.isEmpty()) {
            if (showFeatured) {
                // In featured mode the slideshow items are taken out of the caller's list, so the
                // grid receives only the rest.
                slideshowFeedItems = findSlideshowFeedItems(items);
                items.removeAll(slideshowFeedItems);
                fillGalleryAdapter();
            }

            if (gridViewContainer != null) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridViewContainer.getLayoutParams();
                // The grid is anchored below the gallery in featured mode and below the featured
                // container otherwise.
                lp.addRule(RelativeLayout.BELOW, showFeatured ? galleryContainer.getId() : featuredContainer.getId());
                gridViewContainer.setLayoutParams(lp);
            }
            super.fillAdapter(items);
        } else {
            handleFeedDataError(null);
        }
    }

    private void fillGalleryAdapter() {
        if (galleryContainer != null) {
            // With no gallery or no slides, the container is hidden and originalSize is 0, which
            // also keeps the timer off.
            if (gallery == null || slideshowFeedItems == null || slideshowFeedItems.isEmpty()) {
                originalSize=0;
                galleryContainer.setVisibility(View.GONE);
            } else {
                galleryContainer.setVisibility(View.VISIBLE);
                originalSize = slideshowFeedItems.size();
                // Starts at the middle slide, e.g. index 2 for 5 slides; this is set before the
                // adapter is cleared and refilled.
                gallery.setSelection(slideshowFeedItems.size()/2);
                galleryAdapter.clear();
                refillAdapter = false;

                for (LIFeedItem slideshowFeedItem : slideshowFeedItems) {
                    galleryAdapter.add(slideshowFeedItem);
                }
                galleryAdapter.notifyDataSetChanged();
                // A single slide never auto-slides.
                if (originalSize == 1){
                    stopTimer();
                }
            }
        }
    }



    private List<LIFeedItem> findSlideshowFeedItems(List<LIListItem> feeds) {
        List<LIFeedItem> slideshowFeedItems = new ArrayList<LIFeedItem>();
        for (LIListItem item : feeds) {
            // Each item is cast to LIFeedItem; the category matches after trimming, so " slideshow
            // " also counts.
            if (LIUtils.hasValue(((LIFeedItem) item).getCategory()) &&
                    ((LIFeedItem) item).getCategory().trim().equals("slideshow")) {
                slideshowFeedItems.add((LIFeedItem) item);
            }
        }
        return slideshowFeedItems;
    }

    @Override
    public String getSource() {
        String source;
        // Featured mode uses a fixed source; otherwise the base source has its {CATEGORY} and
        // {RANGE} placeholders filled or removed.
        if (showFeatured) {
            source = getURLFeatured();
        } else {
            source = super.getSource();
            if (LIUtils.hasValue(source)) {
                if (LIUtils.hasValue(category)) {
                    // The sentinel label removes the placeholder; any other label becomes
                    // "category/" plus its code from the configured map.
                    if (category.equals(getString(R.string.categories))) {
                        source = source.replaceAll("\\{CATEGORY\\}", "");
                    } else {
                        source = source.replaceAll("\\{CATEGORY\\}", "category/" + getCategories().get(category));
                    }
                }
                if (LIUtils.hasValue(range)) {
                    if (range.equals(getString(R.string.programs_az))) {
                        source = source.replaceAll("\\{RANGE\\}", "");
                    } else {
                        // For example, the label mapped to "GM" turns {RANGE} into "range/GM".
                        source = source.replaceAll("\\{RANGE\\}", "range/" + ranges.get(range));
                    }
                }
            }
        }
        Log.d(CLASSTAG, "source: " + source);
        return source;
    }

    private boolean isReachedLastElement(int position){
        // True only at the adapter's current last index, so the count includes any appended copy.
        return position == gallery.getAdapter().getCount() - 1;
    }

    private boolean isReachedFirstElement(int position){
        return position == 0;
    }

    synchronized private void refillAdapterWhenReachedFirstElement(){
        // Append the slideshow items a second time, only once
        if (!refillAdapter && slideshowFeedItems!=null) {
            for (LIFeedItem slideshowFeedItem : slideshowFeedItems) {
                galleryAdapter.add(slideshowFeedItem);
            }
            refillAdapter = true;
        }
        // Index originalSize is the first item of the appended copy, the same slide as index 0.
        gallery.setSelection(originalSize);
    }

    synchronized private void refillAdapterWhenReachedLastElement(){
        // Append the slideshow items a second time, only once
        if (!refillAdapter && slideshowFeedItems!=null) {
            for (LIFeedItem slideshowFeedItem : slideshowFeedItems) {
                galleryAdapter.add(slideshowFeedItem);
            }
            refillAdapter = true;
        }
        // Index originalSize - 1 is the last original slide, which the appended copy now follows.
        gallery.setSelection(originalSize - 1);
    }

    private void resetTimer() {
        stopTimer();
        startTimer();
    }

    private void startTimer() {
        // The handler exists only if a gallery was found in onActivityCreated, and at least two
        // slides are needed.
        if (handler != null && originalSize > 1) {
            handler.postDelayed(autoRefresh, SLIDE_TIMER);
        }
    }

    private void stopTimer() {
        if (handler != null) {
            // Removes any pending slide so the next post does not stack a second one.
            handler.removeCallbacks(autoRefresh);
        }
    }

    @Override
    protected void drawFeaturedPlay(LIFeedItem featured) {
        // The play overlay is shown for every featured item, whatever its content.
        playFeatured.setVisibility(View.VISIBLE);
    }

    protected String getURLFeatured() {

        // {LOCALE} becomes the default locale's language code, e.g. "es", and {ID} becomes the
        // fixed value "tele".
        return "http://www.tvstation.example/{LOCALE}/ws/mobile/GetDestacadosEmisora/emisora/{ID}/device/tablet"
                .replaceAll("\\{LOCALE\\}", Locale.getDefault().getLanguage())
                .replaceAll("\\{ID\\}", "tele");
    }

    public String getStationID() {
        return stationID;
    }

    public void setStationID(String stationID) {
        this.stationID = stationID;
    }

    protected Map<String, String> getCategories() {
        // Returns a map from category label to code taken from the application's configuration;
        // getSource looks up the selected label in it.
        return ((EiTBApplication) getApplication()).getEitbConfig().getCategoriesTV();
    }

    protected EiTBDropdownAdapter getDropdownAdapter() {
        return new EiTBDropdownAdapter(getActivity());
    }

    @Override
    protected String getTabName() {
        // The tab title is looked up under the key "TV".
        return LIUtils.getI18NString(getActivity(), "TV");
    }


}
