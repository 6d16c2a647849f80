package uk.co.zalnovik.go;

import android.view.View;

class ExitGameListener implements View.OnClickListener {

	final GoActivity activity;
	final int dialogId;
	
	ExitGameListener(GoActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}
	
	@Override
	public void onClick(View v) {
		activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
		// Only on the game screen does it leave the game view; otherwise the dialog just closes.
		if (activity.mAppState == GoActivity.GO_STATE_GAMEPLAY) {
			activity.mBackIsAllowed = true;
            activity.popViewStack();
            activity.changeCurrentStage_Request(-1, false);            
		}
		activity.removeDialog(dialogId);
	}

}
