/*
 * Click handler for a dialog button that sets the activity's thread popup flag and closes the
 * dialog.
 */
package uk.co.zalnovik.go;

import android.view.View;

class ThreadPopupListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	ThreadPopupListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		// The flag lives on the activity, so it persists after this dialog is removed.
		activity.mShownThreadPopup = true;
		activity.removeDialog(dialogId);
	}
	
}
