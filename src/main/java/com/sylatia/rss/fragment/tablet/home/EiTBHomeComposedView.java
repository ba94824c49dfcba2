/*
 * Adds a custom action bar with two shortcut buttons on top of the player view's navigation bar,
 * and stops forced audio on the application when the view is destroyed. The buttons appear only
 * when both flags are set. The flags are plain fields read only inside drawNavigationBar, so the
 * setters have to run before the navigation bar is drawn.
 */
package com.sylatia.rss.fragment.tablet.home;

import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;

import com.sylatia.rss.EiTBApplication;
import com.sylatia.rss.R;
import com.sylatia.rss.fragment.tablet.EiTBPlayerComposedView;

public class EiTBHomeComposedView extends EiTBPlayerComposedView {
	private static final String CLASSTAG = EiTBHomeComposedView.class.getSimpleName();

    /**
     * Both flags start false and the custom bar needs both to be true, so setting only one of them
     * shows nothing extra.
     */
    private boolean showHiruButton;
    private boolean showGazteaButton;

    @Override
    protected void drawNavigationBar(){
        super.drawNavigationBar();

        if (showHiruButton && showGazteaButton){
            // Inflated with no parent because the action bar helper attaches it itself, with
            // wrap-content width and match-parent height.
            View customNav = LayoutInflater.from(getActivity()).inflate(R.layout.eitb_actionbar_customview, null);
            // Set the custom layout
            this.getActionBarHelper().setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT));

            // Sets the onClickListener
            View hiru3Button = customNav.findViewById(R.id.hiru_button);
            hiru3Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EiTBHomeComposedView.this.openViewActivity("Hiru3ComposedView");

                }
            });
            View gazteaButton = customNav.findViewById(R.id.gaztea_button);
            gazteaButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EiTBHomeComposedView.this.openViewActivity("PlaylistGazteaTablet");

                }
            });

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((EiTBApplication) getApplication()).stopForceAudioRun();
    }


    public boolean isShowHiruButton() {
        return showHiruButton;
    }

    public void setShowHiruButton(boolean showHiruButton) {
        this.showHiruButton = showHiruButton;
    }

    public boolean isShowGazteaButton() {
        return showGazteaButton;
    }

    public void setShowGazteaButton(boolean showGazteaButton) {
        this.showGazteaButton = showGazteaButton;
    }
}
