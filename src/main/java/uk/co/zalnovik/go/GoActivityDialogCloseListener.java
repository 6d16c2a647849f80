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
     * Plays sound slot 0, then drops the dialog so it is rebuilt when next shown.
     */
    public void onClick(View view) {
        activity.mSoundManager.playSound(0);
        activity.removeDialog(dialogId);
    }
}
