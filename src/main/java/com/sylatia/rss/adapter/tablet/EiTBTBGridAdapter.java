package com.sylatia.rss.adapter.tablet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylatia.rss.R;
import com.dormedor.aam.adapter.LIGridAdapter;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.util.LIUtils;

/**
 * Grid adapter whose cells also show a subtitle and an accessory image.
 */
public class EiTBTBGridAdapter extends EiTBGridAdapter {

    /**
     * Never assigned in this class, so drawSubtitle always hides the subtitle view; the setter
     * below leaves it unchanged.
     */
    private boolean showSubtitle = false;

    /**
     * Default constructor
     *
     * @param pActivity Activity to handle ui thread
     */
    public EiTBTBGridAdapter(Object pActivity) {
        super(pActivity, R.layout.eitb_grid_item);
    }

    /**
     * Constructor with layout param
     *
     * @param pActivity     Activity to handle ui thread
     * @param pRsrcLayoutId Layout
     */
    public EiTBTBGridAdapter(Object pActivity, int pRsrcLayoutId) {
        super(pActivity, pRsrcLayoutId);
    }

    /**
     * Create the view holder
     */
    protected GridCellView loadViewHolder(View rootView) {
        // fillViewHolder, drawSubtitle and drawAccessoryImage cast the holder to TBGridCellView,
        // so any override must still return that type.
        return new TBGridCellView();
    }

    /**
     * Get view elements on view holder
     */
    protected void fillViewHolder(GridCellView holder, View rootView) {
        super.fillViewHolder(holder, rootView);
        ((TBGridCellView) holder).subtitle = (TextView) rootView.findViewById(R.id.grid_item_subtitle);
        ((TBGridCellView) holder).accessoryImage = (ImageView) rootView.findViewById(R.id.list_item_accessory_image);
    }

    /**
     * Draw title by cell type
     *
     * @param mHolder        Holder to be drawned
     * @param listItemCached Item to be shown
     */
    protected void drawTitle(GridCellView mHolder, LIListItem listItemCached) {
        super.drawTitle(mHolder, listItemCached);
        // The subtitle values "0" and "1" are flags that choose the accessory icon, not text, so
        // they are never appended. Any other value goes on a new line: "Foo" plus "Bar" gives
        // "Foo\nBar".
        if (mHolder.title != null && LIUtils.hasValue(listItemCached.getSubtitle()) && !listItemCached.getSubtitle().equals("0") && !listItemCached.getSubtitle().equals("1")) {
            mHolder.title.setText(mHolder.title.getText().toString().concat("\n" + listItemCached.getSubtitle()));
        }
        // Both helpers run on every title draw, so subtitle and accessory state is reset each time
        // a recycled cell is reused.
        drawSubtitle((TBGridCellView) mHolder, listItemCached);
        drawAccessoryImage((TBGridCellView) mHolder, listItemCached);
    }

    private void drawSubtitle(TBGridCellView mHolder, LIListItem listItemCached) {
        if (mHolder.subtitle != null) {
            if (LIUtils.hasValue(listItemCached.getSubtitle()) && showSubtitle) {
                mHolder.subtitle.setVisibility(View.VISIBLE);
                mHolder.subtitle.setText(listItemCached.getSubtitle());
            } else {
                mHolder.subtitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show play button (By default)
     *
     * @see com.dormedor.aam.adapter.LIGridAdapter#drawPlayElement(android.view.View, com.dormedor.aam.model.list.LIListItem)
     */
    protected void drawPlayElement(View rootView, LIListItem itemCached) {
        // Shown for every item regardless of its content; layouts without this view are skipped.
        ImageView playView = (ImageView) rootView.findViewById(R.id.grid_item_play);
        if (playView != null) {
            playView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Currently ignored; the subtitle stays hidden.
     *
     * @param value
     */
    public void setShowSubtitle(boolean value) {
    }

    protected void drawAccessoryImage(TBGridCellView mHolder, LIListItem listItemCached) {
        if (mHolder.accessoryImage != null) {
            mHolder.accessoryImage.setVisibility(View.VISIBLE);
            // Subtitle "1" selects the double-arrow icon; anything else, including null or "0",
            // gets the single arrow. The icon is always visible.
            if (listItemCached != null && LIUtils.hasValue(listItemCached.getSubtitle()) && listItemCached.getSubtitle().equals("1")) {
                mHolder.accessoryImage.setImageResource(R.drawable.icon_fletxa_blava_doble);
            } else {
                mHolder.accessoryImage.setImageResource(R.drawable.icon_fletxa_blava);
            }
        }
    }

    /**
     * Cell structure
     */
    protected static class TBGridCellView extends GridCellView {

        public TextView subtitle;
        public ImageView accessoryImage;

    }
}
