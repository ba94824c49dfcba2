package com.sylatia.rss.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.model.list.feed.LIFeedItem;

/**
 * Topatukua Gaztea playlist adapter
 *
 */
public class EiTBGazteaPlaylistAdapter extends EiTBListAdapter {

	/**
	 * @param activity
	 */
	public EiTBGazteaPlaylistAdapter(Object activity) {
		super(activity, R.layout.eitb_gaztea_list_item);
	}

    /**
     * Dibuja los items de la lista
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        LIListItem item = getItem(position);

        drawHeadphones(view, item);

        return view;
    }

    private void drawHeadphones(View convertView, LIListItem item){

        ImageView headphones = (ImageView) convertView.findViewById(R.id.eitb_item_headphones);
        if (headphones != null){

            headphones.setVisibility(View.VISIBLE);
            // Requires the item to be an LIFeedItem and the application context to be
            // EiTBApplication. The headphones are lit only when this item has an audio URL, it
            // equals the one the application is playing and playback is running.
            if(((LIFeedItem)item).getAudio() != null && ((LIFeedItem)item).getAudio().equals(((EiTBApplication)this.getContext().getApplicationContext()).
                    getRadioURLPlaying()) && (((EiTBApplication)this.getContext().getApplicationContext()).isPlaying())){
                //Si este item esta sonando -> auriculares encendidos
                headphones.setImageResource(R.drawable.bt_auriculars_on);
            }else{
                //Si esta en otro item o no hay nada en play -> auriculares apagados
                headphones.setImageResource(R.drawable.bt_auriculars_off);
            }
        }
    }
}
