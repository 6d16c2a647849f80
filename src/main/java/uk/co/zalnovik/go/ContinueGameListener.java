/*
 * Click handler for a dialog button that resumes a paused game. It unpauses and redraws the board
 * view, advances to the next game stage and closes the dialog.
 */
package uk.co.zalnovik.go;

import android.view.View;

class ContinueGameListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	ContinueGameListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		activity.mGoView.unpauseGame();
		activity.mGoView.refreshBoardState(false);
		// The next stage runs only after the board has been unpaused and redrawn.
		activity.processNextGameStage();
		activity.removeDialog(dialogId);
	}

}
