package uk.co.zalnovik.go;

import android.view.MotionEvent;
import android.view.View;

import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

/**
 * Any touch hides the action bar and view 2131427455 when the action bar is supported.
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
            if ( activity.findViewById(2131427455) != null )
                activity.findViewById(2131427455).setVisibility(View.GONE);
        }
        // Returns false so the touch is not consumed and still reaches the view.
        return false;
    }

}
