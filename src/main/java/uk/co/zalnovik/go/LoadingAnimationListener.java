/*
 * Keeps the loading text pulsing. Each time an animation on it ends, a fresh two-second set that
 * fades in and then out is built and started on the same text view. The activity's listener is
 * attached to that set, so the cycle repeats for as long as the text and its animation remain.
 */
package uk.co.zalnovik.go;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

class LoadingAnimationListener implements Animation.AnimationListener {
	
	final GoActivity activity;
	
	LoadingAnimationListener(GoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		TextView tv = (TextView)(activity.findViewById(R.id.loadingText));
		// Nothing happens if the loading text is missing from the layout or no longer has an
		// animation attached, and that is what ends the loop.
		if (tv != null)
		if (tv.getAnimation() != null) {
			// The finished animation is cleared before the replacement set is built and started.
			tv.setAnimation(null);
			AnimationSet loadingAnimationSet=new AnimationSet(true);

			// Fades from 30% to full opacity over the first second (offset 0, 1000 ms).
			Animation loadingFadeInAnimation = new AlphaAnimation(0.3f, 1.0f);
			loadingFadeInAnimation.setStartOffset(0);
			loadingFadeInAnimation.setDuration(1000);
			loadingFadeInAnimation.setFillBefore(false);
			loadingFadeInAnimation.setFillAfter(false);	
			loadingAnimationSet.addAnimation(loadingFadeInAnimation);

			// Starts at 1000 ms, just as the fade-in finishes, and dims back to 30% by 2000 ms.
			Animation loadingFadeOutAnimation = new AlphaAnimation(1.0f, 0.3f);
			loadingFadeOutAnimation.setStartOffset(1000);
			loadingFadeOutAnimation.setDuration(1000);
			loadingFadeOutAnimation.setFillBefore(false);
			loadingFadeOutAnimation.setFillAfter(false);		
			loadingAnimationSet.addAnimation(loadingFadeOutAnimation);
			// The set itself never repeats; the pulse loops only because onAnimationEnd rebuilds
			// it.
			loadingAnimationSet.setRepeatMode(0);
			loadingAnimationSet.setRepeatCount(0);
			loadingAnimationSet.setStartTime(0);

			// Restart the pulse when this cycle ends
			loadingAnimationSet.setAnimationListener(activity.loadingListener);
			tv.startAnimation(loadingAnimationSet);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
	
}
