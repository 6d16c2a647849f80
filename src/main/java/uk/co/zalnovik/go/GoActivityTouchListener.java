/*
 * Serves as a touch listener that hides the action bar on any touch when the device supports one.
 * adContainer is set to GONE rather than INVISIBLE, so it gives up its layout space.
 */
package uk.co.zalnovik.go;

import android.view.MotionEvent;
import android.view.View;

import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

/**
 * Any touch hides the action bar and adContainer when the action bar is supported.
 */
class GoActivityTouchListener implements View.OnTouchListener {
    final GoActivity activity;

    GoActivityTouchListener(GoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if ( activity.mActionBarCompatible ) {
            ActionBarAPIWrapper.hideActionBar(activity.mActivityContext);
            if ( activity.findViewById(R.id.adContainer) != null )
                activity.findViewById(R.id.adContainer).setVisibility(View.GONE);
        }
        // Returning false leaves the touch unconsumed, so the touched view still handles the event
        // as usual.
        return false;
    }

}
