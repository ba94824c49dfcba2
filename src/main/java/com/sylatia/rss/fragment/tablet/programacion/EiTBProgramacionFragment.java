/*
 * Shows one day's programme schedule, split into three blocks. The source is a schedule address
 * whose {DATE} placeholder is replaced with today's date, and it is loaded through LoaderManager
 * with loader id 0. onLoadFinished inflates one row per item into the block chosen by its
 * category, then reveals the scroll container. refresh(String) swaps in a new address and forces a
 * new loader, while isOnLoadFinished lets each load be applied at most once until the next refresh
 * or activity creation. The loading dialog exists only when showLoadingDialog is already true when
 * onCreate runs.
 */
package com.sylatia.rss.fragment.tablet.programacion;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylatia.rss.R;
import com.sylatia.rss.model.EiTBProgramacion;
import com.sylatia.rss.services.loader.EiTBProgramacionLoader;
import com.sylatia.rss.util.EiTBConstants;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.model.list.feed.LIFeed;
import com.dormedor.aam.model.list.feed.LIFeedItem;
import com.dormedor.aam.services.loader.LIDataLoader;
import com.dormedor.aam.util.LIDialogFragment;
import com.dormedor.aam.util.LIUtils;
import com.dormedor.aam.util.Log;
import com.dormedor.aam.view.LIScrollView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EiTBProgramacionFragment extends LIFragment implements LoaderManager.LoaderCallbacks<Object> {

    private static final String CLASSTAG = EiTBProgramacionFragment.class.getSimpleName();

    /**
     * Read by initLoaderDialog in onCreate, so it must be set before then. Otherwise no dialog is
     * created, and preLoadContent and postLoadContent skip it.
     */
    private boolean showLoadingDialog = false;

    /**
     * Set once a result has been applied; later deliveries to onLoadFinished are ignored until
     * refresh or onActivityCreated clears it.
     */
    private boolean isOnLoadFinished;

    /**
     * Makes loadContent use restartLoader instead of initLoader; postLoadContent clears it after
     * each applied load.
     */
    private boolean isRefreshing;

    // Main loader dialog
    private LIDialogFragment loaderDialog;

    // Especiales text
    private TextView specialsText;

    // Container
    private LIScrollView scrollContainer;

    // Bloque 1 container
    private TextView bloque1Title;
    private LinearLayout bloque1;

    // Bloque 2 container
    private TextView bloque2Title;
    private LinearLayout bloque2;

    // Bloque 3 container
    private TextView bloque3Title;
    private LinearLayout bloque3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to the first schedule address, dated today in yyyy-MM-dd form, until
        // refresh(String) sets another.
        setSource(EiTBConstants.URL_PROGRAMACION[0].replaceAll("\\{DATE\\}", LIUtils.stringFromDate(new Date(),
                "yyyy-MM-dd")));
        initLoaderDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        specialsText = (TextView) v.findViewById(R.id.especiales_txt);
        scrollContainer = (LIScrollView) v.findViewById(R.id.prog_scroll_container);

        TextView today = (TextView) v.findViewById(R.id.prog_day);
        today.setText(getString(R.string.programacion) + " " + LIUtils.stringFromDate(new Date(), "dd/MM/yyyy"));
        LinearLayout progContainer = (LinearLayout) v.findViewById(R.id.prog_container);
        progContainer.setBackgroundColor(Color.BLACK);
        bloque1Title = (TextView) progContainer.findViewById(R.id.bloque1_title);
        bloque1 = (LinearLayout) progContainer.findViewById(R.id.bloque1);
        bloque2Title = (TextView) progContainer.findViewById(R.id.bloque2_title);
        bloque2 = (LinearLayout) progContainer.findViewById(R.id.bloque2);
        bloque3Title = (TextView) progContainer.findViewById(R.id.bloque3_title);
        bloque3 = (LinearLayout) progContainer.findViewById(R.id.bloque3);

        // Kept invisible until fillAdapter has added rows and sized the block titles.
        scrollContainer.setVisibility(View.INVISIBLE);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Flags are reset before loading, so a result delivered after this point is applied even
        // if an earlier one already was.
        isOnLoadFinished = false;
        isRefreshing = false;
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The old rows go, since fillAdapter only appends. Cleared so the coming result is applied.
        // The isRefreshing flag forces a fresh loader for the current source.
        clearViews();
        isOnLoadFinished = false;
        isRefreshing = true;
        loadContent();
    }

    protected void loadContent() {

        Log.d(CLASSTAG, "loadContent() - " + getViewDefinition().getName() + " - " + (getView() != null) + " - " + isRemoving()
                + " " + isDetached());

        // With no source, nothing is requested. initLoader reuses a live loader with id 0 and its
        // last data, so only restartLoader makes the loader read the current source again.
        if (LIUtils.hasValue(getSource())) {
            if (isRefreshing) {
                Log.d(CLASSTAG, "restartLoader");
                getLoaderManager().restartLoader(0, null, this);
            } else {
                Log.d(CLASSTAG, "initLoader");
                getLoaderManager().initLoader(0, null, this);
            }
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        Log.d(CLASSTAG, "onCreateLoader");
        // The loading indicator starts here, so it appears only when a new loader is actually
        // created, not when initLoader reuses one.
        preLoadContent();
        EiTBProgramacionLoader feedLoader = new EiTBProgramacionLoader(getActivity());
        // The loader reads getSource() when it is created, which is why a source change needs
        // restartLoader.
        feedLoader.setSource(getSource(), "");
        Log.d("BLA", getSource());
        feedLoader.setHttpAuth(getHttpAuthUser(), getHttpAuthPass());
        feedLoader.setHttpTimeout(getHttpTimeoutSocket(), getHttpTimeoutConnection());
        feedLoader.setHttpTimeoutRetries(getHttpTimeoutRetries());

        return feedLoader;
    }

    private void preLoadContent() {

        if (isShowLoadingDialog() && getView() != null && (getLoaderDialog() != null)) {
            getLoaderDialog().showLoader(this, "dialog_" + getViewDefinition().getName() + getId());
            // Show the refresh action button loading animation
            getActivityContainer().getActionBarHelper().setRefreshActionItemState(true);
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object object) {

        // An error, a missing or non-feed object and an empty feed all show the specials text
        // instead of rows. Only a non-empty feed hides it and fills the blocks. postLoadContent
        // runs in each case.
        if (!isOnLoadFinished) {
            LIDataLoader.ErrorMessage errorMessage = null;

            Log.d(CLASSTAG, "onLoadFinished");
            errorMessage = ((LIDataLoader) loader).getMessage();

            if (errorMessage != null) {
                if (specialsText != null) {
                    specialsText.setVisibility(View.VISIBLE);
                }

            } else if (object != null && object instanceof LIFeed) {
                LIFeed feed = (LIFeed) object;
                if (feed.getFeedItems() != null && !feed.getFeedItems().isEmpty()) {
                    if (specialsText != null) {
                        specialsText.setVisibility(View.GONE);
                    }

                    fillAdapter(feed.getFeedItems());
                } else {
                    if (specialsText != null) {
                        specialsText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (specialsText != null) {
                    specialsText.setVisibility(View.VISIBLE);
                }
            }

            postLoadContent();

            isOnLoadFinished = true;
        }

    }

    private void fillAdapter(List<LIFeedItem> feeds) {
        // Create a new view for each programme item

        for (LIFeedItem item : feeds) {
            // Each row is inflated without a parent and given a fixed height of 45dp, the same
            // unit used below to size the block titles.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.eitb_programacion_item_view, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));

            v.setLayoutParams(lp);

            TextView time = (TextView) v.findViewById(R.id.prog_time);
            time.setText(item.getPubDateString());

            TextView title = (TextView) v.findViewById(R.id.prog_title);
            TextView subtitle = (TextView) v.findViewById(R.id.prog_subtitle);
            // The Spanish title and description are used only when the default language is "es".
            // Each item is cast to EiTBProgramacion, so the feed must hold only that type.
            if (Locale.getDefault().getLanguage().equals("es")) {
                if (LIUtils.hasValue(((EiTBProgramacion) item).getTitleES())) {
                    title.setText(((EiTBProgramacion) item).getTitleES());
                }

                if (LIUtils.hasValue(item.getDescription())) {
                    subtitle.setText(" - " + item.getDescription());
                }
            }

            // If there is no spanish title we load the euskara title (or the plain title)
            if (!LIUtils.hasValue(title.getText().toString())) {
                if (LIUtils.hasValue(((EiTBProgramacion) item).getTitleEU())) {
                    title.setText(((EiTBProgramacion) item).getTitleEU());
                } else {
                    title.setText(item.getTitle());
                }
            }

            // The item's subtitle is used only when no description was set; either one is prefixed
            // with " - ".
            if (!LIUtils.hasValue(subtitle.getText().toString()) && LIUtils.hasValue(item.getSubtitle())) {
                subtitle.setText(" - " + item.getSubtitle());
            }

            // Items without a category go into no block. "MANANA" goes to the first block and
            // "TARDE" to the second. Anything else goes to the third, unless its time string
            // begins with "0" or " 0": "21:30" is kept and "01:30" is dropped.
            if (LIUtils.hasValue(item.getCategory())) {
                if (item.getCategory().equals("MANANA")) {
                    bloque1.addView(v);
                } else if (item.getCategory().equals("TARDE")) {
                    bloque2.addView(v);
                } else {

                    if (!(item.getPubDateString().startsWith("0") || item.getPubDateString().startsWith(" 0"))) {
                        bloque3.addView(v);
                    }
                }
            }
        }

        // Each title is stretched to match its rows: four rows give 4 × 45 = 180dp converted to
        // pixels, and an empty block gives a zero-height title.
        bloque1Title.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bloque1.getChildCount() * 45, getResources()
                .getDisplayMetrics());

        bloque2Title.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bloque2.getChildCount() * 45, getResources()
                .getDisplayMetrics());

        bloque3Title.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bloque3.getChildCount() * 45, getResources()
                .getDisplayMetrics());

        // The container is shown and scrolled to the top even when every item was skipped.
        scrollContainer.setVisibility(View.VISIBLE);
        scrollContainer.smoothScrollTo(0, 0);
    }

    @Override
    protected void trackEvent() {

    }

    /**
     * Clearing isRefreshing here makes the next loadContent call use initLoader again.
     */
    private void postLoadContent() {
        if (isShowLoadingDialog() && getView() != null && (getLoaderDialog() != null)) {
            getLoaderDialog().hideLoader(this, "dialog_" + getViewDefinition().getName() + getId());
            getActivityContainer().getActionBarHelper().setRefreshActionItemState(false);
        }
        isRefreshing = false;
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        // The loader's data is going away, so the rows built from it are removed and the container
        // is hidden.
        clearViews();
    }

    private void clearViews() {
        if (bloque1 != null) {
            bloque1.removeAllViews();
            bloque1.removeAllViewsInLayout();
        }

        if (bloque2 != null) {
            bloque2.removeAllViews();
            bloque2.removeAllViewsInLayout();
        }

        if (bloque3 != null) {
            bloque3.removeAllViews();
            bloque3.removeAllViewsInLayout();
        }

        scrollContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * The {DATE} placeholder is filled with today's date, as in onCreate, so a newly chosen
     * channel always shows the current day; refresh() then clears the blocks again and restarts
     * the loader.
     */
    public void refresh(String source) {
        clearViews();
        setSource(source.replaceAll("\\{DATE\\}", LIUtils.stringFromDate(new Date(), "yyyy-MM-dd")));
        refresh();
    }

    private void initLoaderDialog() {
        // Creates the dialog once, and only when showLoadingDialog is already true; a null from
        // newInstance leaves it unset.
        if (isShowLoadingDialog() && loaderDialog == null) {
            loaderDialog = LIDialogFragment.newInstance();
            if (loaderDialog != null) {
                loaderDialog.setDialogFontColor(Color.WHITE);
            }
        }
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

    @Override
    protected int getViewLayout() {
        return R.layout.eitb_programacion_view;
    }

}
