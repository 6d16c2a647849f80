package uk.co.zalnovik.go;

import android.view.View;

class GoActivityVersionDialogListener
implements View.OnClickListener {
    final GoActivity activity;
    final int dialogId;

    GoActivityVersionDialogListener(GoActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    public void onClick(View view) {
        activity.mSoundManager.playSound(0);
        // Records that the version dialog is acknowledged up to 2 before closing it.
        activity.mVersionDialogDoneUpTo = 2;
        activity.removeDialog(dialogId);
    }
}
