/*
 * Click handler for a dialog button that starts a fresh match in place. It records end-of-game
 * stats, sets up a new match on the board view, redraws the board, advances the stage and closes
 * the dialog.
 */
package uk.co.zalnovik.go;

import android.view.View;

class NewMatchListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	NewMatchListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		activity.processStatsAtEndOfGame(false, false, true);
        // With one human player, the chosen side mPlayAs is passed; otherwise 2 is passed.
        // mDifficulty indexes both the difficulty array and the style array.
        activity.mGoView.setUpNewMatch((activity.mHumanPlayers==1 ? activity.mPlayAs : 2), GoActivity.difficultyArray[activity.mDifficulty], GoActivity.styleArray[activity.mDifficulty], activity.mHandicap);
        activity.mGoView.refreshBoardState(false);
        activity.processNextGameStage();
        activity.removeDialog(dialogId);
	}

}
