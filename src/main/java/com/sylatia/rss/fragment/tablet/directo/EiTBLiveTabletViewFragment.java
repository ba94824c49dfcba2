/*
 * Tablet live view that adds nothing to the shared live view fragment.
 */
package com.sylatia.rss.fragment.tablet.directo;

import com.sylatia.rss.fragment.EiTBLiveViewFragment;

public class EiTBLiveTabletViewFragment extends EiTBLiveViewFragment{}
