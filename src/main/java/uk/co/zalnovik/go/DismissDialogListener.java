/*
 * Click handler for a dialog button that only plays the select sound and removes the dialog whose
 * id it was given, with no other effect on the game.
 */
package uk.co.zalnovik.go;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	DismissDialogListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		activity.removeDialog(dialogId);
	}

}
