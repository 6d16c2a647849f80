package uk.co.zalnovik.go;

import android.view.View;

class GoActivityLeaveTwoPlayerGameListener
implements View.OnClickListener {
    final GoActivity this$0;
    final int val$dialogID;

    GoActivityLeaveTwoPlayerGameListener(GoActivity goActivity, int n) {
        this.this$0 = goActivity;
        this.val$dialogID = n;
    }

    public void onClick(View view) {
        this.this$0.mSoundManager.playSound(0);
        this.this$0.mBackIsAllowed = true;
        this.this$0.popViewStack();
        this.this$0.changeCurrentStage_Request(-1, false);
        this.this$0.removeDialog(this.val$dialogID);
    }
}
