package uk.co.zalnovik.fireballUI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;

/**
 * Acts on the action bar of the activity given as the context; does nothing when it has none.
 */
public class ActionBarAPIWrapper {

	private static ActionBar bar(Context context) {
		return ((Activity) context).getActionBar();
	}

	public static void hideActionBar(Context context) {
		if (bar(context) != null)
			bar(context).hide();
	}

	public static void showActionBar(Context context, boolean showTitle) {
		if (bar(context) != null) {
			bar(context).setDisplayShowTitleEnabled(showTitle);
			bar(context).show();
		}
	}

	public static boolean isShowing(Context context) {
		return bar(context) != null && bar(context).isShowing();
	}

	public static void invalidateOptionsMenu(Context context) {
		((Activity) context).invalidateOptionsMenu();
	}
}
