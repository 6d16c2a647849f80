/*
 * Does the same as the first end-game listener, except that processStatsAtEndOfGame receives the
 * second flag true instead of the first.
 */
package uk.co.zalnovik.go;

import android.view.View;

class GoActivityEndGameSecondListener implements View.OnClickListener {
    final GoActivity activity;
    final int dialogId;

    GoActivityEndGameSecondListener(GoActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(View v) {
        activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        activity.mBackIsAllowed = true;
        activity.processStatsAtEndOfGame(false, true, false);
        activity.popViewStack();
        activity.changeCurrentStage_Request(-1, false);
        activity.removeDialog(dialogId);
    }

}
