/*
 * Click handler for a dialog button that ends the current game early: it records end-of-game
 * stats, leaves the game view, requests stage -1 and closes the dialog.
 */
package uk.co.zalnovik.go;

import android.view.View;

class AbandonGameListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	AbandonGameListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		// Stats are recorded first, before the view stack is popped and the stage changes.
		activity.processStatsAtEndOfGame(false, false, false);
        activity.mBackIsAllowed = true;
        activity.popViewStack();
        activity.changeCurrentStage_Request(-1, false);    	
    	activity.removeDialog(dialogId);
	}

}
