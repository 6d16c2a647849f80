/*
 * Confirms a statistics reset. It plays the sound, swaps in a fresh Stats, deletes the records
 * file, saves the current game, requests stage -1 and finally removes its dialog.
 */
package uk.co.zalnovik.go;

import android.view.View;

class GoActivityDialogResetListener implements View.OnClickListener {
    final GoActivity activity;
    final int dialogId;

    GoActivityDialogResetListener(GoActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(View v) {
        activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        activity.mStats = new Stats();
        activity.deleteFile(GoActivity.SAVED_RECORDS_NAME);
        activity.saveCurrentGame(true, false);
        activity.changeCurrentStage_Request(-1, false);
        activity.removeDialog(dialogId);
    }

}
