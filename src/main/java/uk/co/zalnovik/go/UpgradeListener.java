/*
 * Click handler for a dialog button that first leaves the game screen if gameplay is active, then
 * closes the dialog. Finally, it opens the app's store page with a referrer naming the source app
 * and the upgrade medium.
 */
package uk.co.zalnovik.go;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class UpgradeListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	UpgradeListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		// Leaves the game view only on the game screen, as the exit listener does.
		if (activity.mAppState == GoActivity.GO_STATE_GAMEPLAY) {
			activity.mBackIsAllowed = true;
            activity.popViewStack();
            activity.changeCurrentStage_Request(-1, false);            
		}
		// The dialog is removed before the store launch, so it is already gone when the market
		// page opens.
		activity.removeDialog(dialogId);
		Intent upgradePro = new Intent(Intent.ACTION_VIEW);
		// The referrer is percent-encoded inside the query: %3D is '=' and %26 is '&', so it reads
		// utm_source=<app name>&utm_medium=upgrade.
		upgradePro.setData(Uri.parse("market://details?id=uk.co.zalnovik.go" + "&referrer=utm_source%3D" + activity.Get_AppName() + "%26utm_medium%3Dupgrade"));
		activity.startActivity(upgradePro);
	}

}
