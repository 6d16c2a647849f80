/*
 * Plays the select sound, then removes the dialog this listener was built for by its id;
 * removeDialog also drops the activity's saved instance of it.
 */
package uk.co.zalnovik.go;

import android.view.View;

class GoActivityDialogDismissListener implements View.OnClickListener {
    final GoActivity activity;
    final int dialogId;

    GoActivityDialogDismissListener(GoActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(View v) {
        activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        activity.removeDialog(dialogId);
    }

}
