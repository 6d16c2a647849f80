/*
 * Click handler for a dialog button that sends a plain-text share of the app's title and text
 * through the system chooser, then closes the dialog.
 */
package uk.co.zalnovik.go;

import android.content.Intent;
import android.view.View;

class ShareListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	ShareListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		// Launch intent to share app
		Intent shareApp = new Intent(Intent.ACTION_SEND);
		shareApp.putExtra(Intent.EXTRA_SUBJECT,activity.getString(R.string.app_share_title));
		shareApp.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_share_text));
		// The text/plain type lets any app that accepts plain-text sends appear in the chooser.
		shareApp.setType("text/plain");
		// The chooser title comes from the app_share string. Unlike the rate handler, this launch
		// has no try/catch around it.
		activity.startActivity(Intent.createChooser(shareApp, activity.getString(R.string.app_share)));
		activity.removeDialog(dialogId);
	}

}
