package uk.co.zalnovik.go;

import android.view.View;

class GoActivityDialogCloseListener
implements View.OnClickListener {
    final GoActivity this$0;
    final int val$dialogID;

    GoActivityDialogCloseListener(GoActivity goActivity, int n) {
        this.this$0 = goActivity;
        this.val$dialogID = n;
    }

    /**
     * Plays sound slot 0, then drops the dialog so it is rebuilt when next shown.
     */
    public void onClick(View view) {
        this.this$0.mSoundManager.playSound(0);
        this.this$0.removeDialog(this.val$dialogID);
    }
}
