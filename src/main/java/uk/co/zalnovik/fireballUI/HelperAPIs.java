package uk.co.zalnovik.fireballUI;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen facts for the activities.
 */
public class HelperAPIs {

	/** Width and height of the screen in pixels. */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	/** The configuration's screen size class: 1 small, 2 normal, 3 large, 4 extra large. */
	public static int getConfigScreenSize(Context context) {
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
