/*
 * Click handler for a dialog button that pauses the game on the board view, redraws it, moves
 * focus to the help button and closes the dialog.
 */
package uk.co.zalnovik.go;

import android.view.View;

class PauseGameListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	PauseGameListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        activity.mGoView.pauseGame();
        activity.mGoView.refreshBoardState(false);
        // The help button must be in the current layout, or findViewById returns null here.
        activity.findViewById(R.id.go_button_help).requestFocus();
        activity.removeDialog(dialogId);
	}

}
