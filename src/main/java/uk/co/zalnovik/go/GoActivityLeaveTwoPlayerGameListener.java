/*
 * Handles a click on a GoActivity dialog: plays the select sound, sets mBackIsAllowed, pops the
 * view stack, requests stage -1 with the flag false, then removes the dialog it was made for.
 */
package uk.co.zalnovik.go;

import android.view.View;

class GoActivityLeaveTwoPlayerGameListener
implements View.OnClickListener {
    final GoActivity activity;
    final int dialogId;

    GoActivityLeaveTwoPlayerGameListener(GoActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    public void onClick(View view) {
        activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        activity.mBackIsAllowed = true;
        activity.popViewStack();
        activity.changeCurrentStage_Request(-1, false);
        activity.removeDialog(dialogId);
    }
}
