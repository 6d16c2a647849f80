/*
 * Click handler for a dialog button that opens the app's store page through a market URI, ignores
 * any failure to start it, and raises the rating message counter before closing the dialog.
 */
package uk.co.zalnovik.go;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateAppListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	RateAppListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		Intent rateApp = new Intent(Intent.ACTION_VIEW);
		rateApp.setData(Uri.parse("market://details?id=uk.co.zalnovik.go"));
		try {
			activity.startActivity(rateApp);
		} catch (Exception e) {				
			//no market activity available, ignore
		}
		// This is set whether or not the store opened, so the counter takes the large value either
		// way.
		activity.mRatingMessageCounter = 100000;
        activity.removeDialog(dialogId);
	}

}
