/*
 * Ends a game from its dialog. It allows back, records end-of-game stats with the first flag true,
 * pops the view stack, requests stage -1 and finally removes the dialog.
 */
package uk.co.zalnovik.go;

import android.view.View;

class GoActivityEndGameFirstListener implements View.OnClickListener {
    final GoActivity activity;
    final int dialogId;

    GoActivityEndGameFirstListener(GoActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(View v) {
        activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        activity.mBackIsAllowed = true;
        activity.processStatsAtEndOfGame(true, false, false);
        activity.popViewStack();
        activity.changeCurrentStage_Request(-1, false);
        activity.removeDialog(dialogId);
    }

}
