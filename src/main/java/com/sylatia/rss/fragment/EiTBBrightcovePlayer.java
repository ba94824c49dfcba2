/*
 * Fragment that picks up the selected video from a cache entry keyed "view_" plus the view
 * definition name. The entry holds "position" and "items"; the chosen item goes into videoitem and
 * the entry is then removed. The layout is eitb_brightcove_player.
 */
package com.sylatia.rss.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.sylatia.rss.R;
import com.sylatia.rss.model.list.EiTBVideoItem;
import com.dormedor.aam.activity.LIFragment;
import com.dormedor.aam.model.list.LIListItem;
import com.dormedor.aam.services.manager.LIResourceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment class holding the selected video item for the Brightcove player
 * 
 */
public class EiTBBrightcovePlayer extends LIFragment {

	private EiTBVideoItem videoitem;

	private MediaController controller;

	@SuppressWarnings("unchecked")
	protected void handleArguments() {
		super.handleArguments();

		if (getArguments() != null) {
			final Map<String, Object> bundleViewValues = (HashMap<String, Object>) LIResourceManager.getCache("view_"
					+ getViewDefinition().getName());

			if (bundleViewValues != null) {
				// The entry must hold "position" as an Integer, and it must be a valid index into
				// items.
				final int itemSelected = (Integer) bundleViewValues.get("position");

				// Missing items become an empty array, which the isEmpty check below then skips.
				final LIListItem[] items = bundleViewValues.get("items") != null ? (LIListItem[]) bundleViewValues
						.get("items") : new LIListItem[0];
				final List<LIListItem> itemList = Arrays.asList(items);

				// Only an EiTBVideoItem is kept; for any other item, videoitem stays null.
				if (itemList != null && !itemList.isEmpty() && itemList.get(itemSelected) instanceof EiTBVideoItem) {
					videoitem = (EiTBVideoItem) itemList.get(itemSelected);

				}
				// The cache entry is removed even when no video was found, so each handoff is read
				// only once.
				LIResourceManager.removeCache("view_" + getViewDefinition().getName());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity() != null) {
		}

	}

	@Override
	protected int getViewLayout() {
		return R.layout.eitb_brightcove_player;
	}
}
