/*
 * Click handler for a dialog button that quits the game screen: it allows back navigation, locks
 * the board, pops the view stack, requests stage -1 and closes the dialog.
 */
package uk.co.zalnovik.go;

import android.view.View;

class LeaveGameListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	LeaveGameListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
        activity.mBackIsAllowed = true;
        // Unlike the abandon handler, no stats are recorded here. The board is locked before the
        // view is popped.
        activity.mGoView.lockBoard();
        activity.popViewStack();
        activity.changeCurrentStage_Request(-1, false);
        activity.removeDialog(dialogId);
	}
	
}
