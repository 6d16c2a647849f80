package uk.co.zalnovik.go;

import android.view.View;

class GoActivityVersionDialogListener
implements View.OnClickListener {
    final GoActivity this$0;
    final int val$dialogID;

    GoActivityVersionDialogListener(GoActivity goActivity, int n) {
        this.this$0 = goActivity;
        this.val$dialogID = n;
    }

    public void onClick(View view) {
        this.this$0.mSoundManager.playSound(0);
        // Records that the version dialog is acknowledged up to 2 before closing it.
        this.this$0.mVersionDialogDoneUpTo = 2;
        this.this$0.removeDialog(this.val$dialogID);
    }
}
