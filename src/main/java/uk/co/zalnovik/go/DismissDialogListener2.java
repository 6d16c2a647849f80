/*
 * Click handler for a dialog button that only plays the select sound and removes the dialog whose
 * id it was given, leaving all game state untouched.
 */
package uk.co.zalnovik.go;

import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	DismissDialogListener2(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		activity.removeDialog(dialogId);
	}

}
