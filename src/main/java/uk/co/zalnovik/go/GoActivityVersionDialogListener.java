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
        activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        // Records that the version dialog is acknowledged up to the current one before closing it.
        activity.mVersionDialogDoneUpTo = GoActivity.CURRENT_VERSION_DIALOG_ID;
        activity.removeDialog(dialogId);
    }
}
