// Stand-in for the passing of animation time while a scroller runs: Robolectric's clock stands
// still while the main looper runs the tasks due now, so a fling that posts itself again until its
// scroller ends (Gallery's, as the slideshows' timers fling them) would never end. Here a
// scroller's animation reaches its end at the first step.
package com.sylatia.rss.standin;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Scroller.class)
public class ShadowScroller {

    @RealObject
    private Scroller scroller;

    @Implementation
    protected boolean computeScrollOffset() {
        if (scroller.isFinished()) {
            return false;
        }
        scroller.abortAnimation();
        return true;
    }
}
