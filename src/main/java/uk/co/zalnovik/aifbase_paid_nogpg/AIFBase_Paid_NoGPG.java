package uk.co.zalnovik.aifbase_paid_nogpg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import uk.co.zalnovik.fireballUI.HelperAPIs;
import uk.co.zalnovik.go.R;

/**
 * Base of the paid game activities: the activity handler (whose messages reach handleMessage), the
 * screen facts, the consent to the use of data and the more-games screen. The paid build shows no
 * ads and sends no data: the ad and analytics ids are declared for the games to give, and nothing
 * here reads them.
 */
public abstract class AIFBase_Paid_NoGPG extends Activity implements Handler.Callback {

	/** The base's own dialog, asking for consent to the use of data. */
	public static final int DIALOG_DATA_CONSENT = 1000;

	public Handler mActivityHandler;
	public Context mActivityContext;
	/** Width and height of the screen in pixels. */
	public int[] mScreenSize;
	public float mDensityScale;
	public int mConfigScreenSize;

	/** Views of the more-games slots, set by the game before prepareMoreGamesLayout. */
	public int[] crossPromButtons;
	public int[] crossPromText;
	public int[] crossPromTick;
	public int[] crossPromSlots;
	public int mTotalCrossPromAds = 0;

	private String[] mCrossPromPackages = new String[0];
	private boolean mOkToUseData = false;

	public abstract boolean useAppLovin();
	public abstract boolean IsAmazonVersion();
	public abstract boolean IsVersionPaid();
	public abstract String Get_AppName();
	public abstract boolean UsesCloudSave();
	public abstract boolean UsesMultiplayer();
	public abstract boolean DoPrivacyPolicy();
	public abstract int GetDialogStyle();
	public abstract String Get_MoPubBannerID_Large();
	public abstract String Get_AdmobBannerID();
	public abstract String Get_MoPubBannerID_Regular();
	public abstract boolean GetLargeAdsOk();
	public abstract String Get_MoPubInterstitialID_GooglePlay();
	public abstract String Get_MoPubInterstitialID_Amazon();
	public abstract String Get_InMobiBannerID();
	public abstract String Get_InMobiInterstitialID();
	public abstract String Get_Analytics_TrackingID();
	public abstract String Get_Analytics_SampleRate();
	public abstract String Get_MMTrackingID();
	public abstract boolean Get_ScreenTransitions();
	public abstract Typeface GetFont();
	public abstract int GetDialogBackground();
	public abstract int getGameSpecificHardcodedPushes(String name);
	public abstract View.OnClickListener getOnClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityContext = this;
		mActivityHandler = new Handler(Looper.getMainLooper(), this);
		mScreenSize = HelperAPIs.getScreenSize(this);
		mDensityScale = getResources().getDisplayMetrics().density;
		mConfigScreenSize = HelperAPIs.getConfigScreenSize(this);
	}

	/** Asks for consent to the use of data until the player agrees. */
	public void AfterOnCreate() {
		if (!GetOkToUseData())
			showDialog(DIALOG_DATA_CONSENT);
	}

	public boolean GetOkToUseData() {
		return mOkToUseData || !DoPrivacyPolicy();
	}

	public void loadSettings_Base(SharedPreferences prefs) {
		mOkToUseData = prefs.getBoolean("okToUseData", false);
	}

	public void saveSettings_Base(SharedPreferences.Editor editor) {
		editor.putBoolean("okToUseData", mOkToUseData);
	}

	/** Builds the base's own dialogs; null for every other id. */
	public Dialog onCreateDialog_Base(final int id) {
		if (id != DIALOG_DATA_CONSENT)
			return null;
		Dialog dialog = new Dialog(this, GetDialogStyle());
		dialog.setContentView(R.layout.data_consent_dialog);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.dataConsentLayout).setBackgroundResource(GetDialogBackground());
		((TextView) dialog.findViewById(R.id.dataConsentText)).setTypeface(GetFont());
		((Button) dialog.findViewById(R.id.dataConsentAgree)).setTypeface(GetFont(), Typeface.BOLD);
		((Button) dialog.findViewById(R.id.dataConsentDecline)).setTypeface(GetFont(), Typeface.BOLD);
		dialog.findViewById(R.id.dataConsentAgree).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mOkToUseData = true;
				removeDialog(id);
			}
		});
		dialog.findViewById(R.id.dataConsentDecline).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeDialog(id);
				finish();
			}
		});
		return dialog;
	}

	/** Fills the more-games slots from the list of the publisher's other games. */
	public void prepareMoreGamesLayout() {
		String[] names = getResources().getStringArray(R.array.more_games_names);
		mCrossPromPackages = getResources().getStringArray(R.array.more_games_packages);
		TypedArray icons = getResources().obtainTypedArray(R.array.more_games_icons);
		mTotalCrossPromAds = Math.min(names.length, crossPromButtons.length);
		for (int i = 0; i < crossPromSlots.length; i++) {
			if (i >= mTotalCrossPromAds) {
				findViewById(crossPromSlots[i]).setVisibility(View.GONE);
				continue;
			}
			ImageButton button = (ImageButton) findViewById(crossPromButtons[i]);
			button.setImageResource(icons.getResourceId(i, 0));
			button.setOnClickListener(getOnClickListener());
			((TextView) findViewById(crossPromText[i])).setText(names[i]);
			((TextView) findViewById(crossPromText[i])).setTypeface(GetFont());
			findViewById(crossPromTick[i]).setVisibility(isInstalled(mCrossPromPackages[i]) ? View.VISIBLE : View.INVISIBLE);
		}
		icons.recycle();
	}

	private boolean isInstalled(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the store page of the game whose icon was pressed. */
	public void processMoreGamesIconClick(int viewId) {
		for (int i = 0; i < mTotalCrossPromAds; i++) {
			if (crossPromButtons[i] != viewId)
				continue;
			Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mCrossPromPackages[i]));
			try {
				startActivity(storePage);
			} catch (Exception e) {
				// no market activity available, ignore
			}
		}
	}
}
