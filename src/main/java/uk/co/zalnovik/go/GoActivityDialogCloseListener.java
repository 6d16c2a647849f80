package uk.co.zalnovik.go;

import android.view.View;

class GoActivityDialogCloseListener
implements View.OnClickListener {
    final GoActivity activity;
    final int dialogId;

    GoActivityDialogCloseListener(GoActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    /**
     * Plays the select sound, then drops the dialog so it is rebuilt when next shown.
     */
    public void onClick(View view) {
        activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        activity.removeDialog(dialogId);
    }
}
