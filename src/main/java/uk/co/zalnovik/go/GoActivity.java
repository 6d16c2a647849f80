/*
 * Runs the whole Go app as one activity that swaps complete layouts as the user moves between the
 * splash, more games, new game, game settings, settings, help, game and stats screens. onCreate
 * measures the screen, loads the preferences, copies the engine's data files into private storage
 * and builds the splash. Later changes start in changeCurrentStage_Request, which saves or drops
 * the game being left and may animate the old layout away, and end in changeCurrentStage_Final,
 * which tears down the old screen through cleanUpStage, builds the new one and keeps a small int
 * stack that the back key pops. The GoGridView board reports moves, game ends and engine results
 * as handler messages, and handleMessage answers them by saving, playing sounds, showing dialogs
 * and calling processNextGameStage to start the next AI search. Preferences live in shared
 * preferences, the win, draw and loss counts in a versioned binary records file, and the game in
 * progress in a file of its own.
 */
package uk.co.zalnovik.go;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.zalnovik.aifbase_paid_nogpg.AIFBase_Paid_NoGPG;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;
import uk.co.zalnovik.fireballUI.HelperAPIs;

/**
* This class is the main Go activity.
* It builds every screen of the app (splash, more games, new game, settings, help,
* gameplay and stats), creates the dialogs and menus, and saves and restores the
* settings, the stats and the current game.
*/

public class GoActivity extends AIFBase_Paid_NoGPG {

	/**
	 * Build flags for this app. IsVersionPaid and IsAmazonVersion, near the end of the class,
	 * return the second and third of them to the base class.
	 */
	private static final boolean VERSION_VANILLA = false;
	private static final boolean VERSION_PAID = true;
	private static final boolean VERSION_FOR_AMAZON = false;
	
	/** Whether to include privacy policy */
	private static final boolean PRIVACY_POLICY = true;
	
	/** Confirmation dialog when leaving a two player game */
	private static final int GO_DIALOG_SPLAT_CONFIRM = 2;
	
	/** Confirmation dialog when leaving a game against the AI */
	private static final int GO_DIALOG_SPLAT_CONFIRM_STATS = 5;
	/**
	 * Package-visible, unlike the two dialog constants above it. onCreateDialog gives it the same
	 * two-button option layout as GO_DIALOG_SPLAT_CONFIRM and puts GoActivityDialogResetListener
	 * on its confirm button.
	 */
	static final int GO_DIALOG_RESET_STATS = 9;
	
	/** Constants characterizing the current screen */
	static final int GO_STATE_SPLASH = 0;
	/**
	 * These values key the switches in changeCurrentStage_Final, cleanUpStage, handleMessage and
	 * the menu code, and they are what the view stack holds. -1 stays apart from all of them: it
	 * means "go back" when passed to changeCurrentStage_Request and "no screen yet" in mAppState.
	 */
	static final int GO_STATE_CROSSPROM = 1;
	static final int GO_STATE_NEWGAME = 2;
	static final int GO_STATE_NEWGAME_SETTINGS = 3;
	static final int GO_STATE_SETTINGS = 4;
	static final int GO_STATE_HELP = 5;
	static final int GO_STATE_HELP2 = 6;
	static final int GO_STATE_GAMEPLAY = 7;
	static final int GO_STATE_STATS = 8;
		
	/**
	 * Ids for showDialog. onCreateDialog asks onCreateDialog_Base first, so any id the base class
	 * also builds would never reach the two switches in this class.
	 */
	private static final int GO_DIALOG_GAME_OVER = 0;
	static final int GO_DIALOG_RECOMMEND_WARNING = 1;
	static final int GO_DIALOG_OVERWRITE_MOVES = 4;
	private static final int GO_DIALOG_LOCKED = 3;
	private static final int GO_DIALOG_RATING = 6;
	private static final int GO_DIALOG_VERSION_POPUP_INTRO = 7;
	static final int GO_DIALOG_THREADS = 8;
	
	/** The latest version popup the user should have seen */
	static final int CURRENT_VERSION_DIALOG_ID = 2;
 	
	/** Application-specific messages */
	public static final int MESSAGE_POPUP = 900;
	/**
	 * handleMessage switches on msg.what over these values together with the GoGridView and
	 * AIF_LinearLayout message constants. All of them must differ, and a duplicate case label
	 * would not compile.
	 */
	public static final int MESSAGE_WAIT_AI = 996;
	public static final int MESSAGE_SHOW_NEW_FEATURE_INTRO = 997;
	public static final int MESSAGE_RATING_MESSAGE = 998;

	/** Name of the shared preferences file */
	private static final String GO_PREFS_NAME = "go-prefs";
	
	/** Stats file contents */
	public static final byte SAVE_VERSION_NUMBER_RECORDS = 2;

	/** Number of historical entries we permit on our view stack */
	private static final int MAX_STACK_ENTRIES = 20;

	/**
	 * Index of a loaded sound. onCreate calls addSound(i, sfxResourceIDs[i]), so each index
	 * matches a position in sfxResourceIDs: 0 plays the first raw resource and 1 the second.
	 */
	static final int SFX_SELECT = 0;
	private static final int SFX_PIECEDROP = 1;

	/**
	 * Files in the app's private storage: the game in progress, which saveCurrentGame writes and
	 * restoreGame reads, and the records file holding the stats. After the splash, whether the
	 * game file exists decides if the app resumes a game or opens the new game screen.
	 */
	static final String SAVED_GAME_NAME = "go-savegame.save";
	static final String SAVED_RECORDS_NAME = "chess-saverecords.save";
	
	/**
	 * Folder and file names for a second copy of the stats on external storage. saveCurrentGame
	 * only ever writes GAME_FILE_PAID. restoreGame reads GAME_FILE_PAID and turns to
	 * GAME_FILE_FREE when the first cannot be opened.
	 */
	private static final String AIF_FOLDER = "AI Factory Stats";
	private static final String GAME_FILE_PAID = "Go.stats";
	private static final String GAME_FILE_FREE = "GoFree.stats";
	
	/** sound FX resource indices */
	private static final int[] sfxResourceIDs = {R.raw.slt1long, R.raw.go_dropstone };

  /** Keeps the loading text pulsing while Play waits for the demo's search */
  Animation.AnimationListener loadingListener = new LoadingAnimationListener(this);
  
	/** AI strength for each difficulty level */
	final static int[] difficultyArray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
	
	/** AI style for each difficulty level */
	final static int[] styleArray = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/** The rating message thresholds - number of games after quitting a game vs AI that we show a message */
	private static final int[] ratingMessageThresholds = {2, 6, 15, 30};
	
	/** Resource IDs of the rating texts under the difficulty buttons */
	static final int[] mRatingText = {R.id.boardRating_0, R.id.boardRating_1, R.id.boardRating_2, R.id.boardRating_3, R.id.boardRating_4, 
		                                R.id.boardRating_5, R.id.boardRating_6, R.id.boardRating_7, R.id.boardRating_8, R.id.boardRating_9};

	/** Rating of each difficulty level, for the 9x9, 13x13 and 19x19 boards */
	static final String[] mRatings = { "18 kyu", "15 kyu", "11 kyu", "6 kyu", "3 kyu",  "1 kyu", "2 dan", "3 dan", "4 dan", "5 dan",
		                                 "18 kyu", "15 kyu", "11 kyu", "7 kyu", "4 kyu",  "2 kyu", "1 dan", "2 dan", "3 dan", "4 dan", 
		                                 "18 kyu", "15 kyu", "11 kyu", "8 kyu", "5 kyu",  "3 kyu", "1 kyu", "1 dan", "2 dan", "3 dan"};
	
	/** For the stats screen, win text view IDs */
	private static final int[] winTextViews = {R.id.statsWin_0, R.id.statsWin_1, R.id.statsWin_2, R.id.statsWin_3, R.id.statsWin_4, 
		                                         R.id.statsWin_5, R.id.statsWin_6, R.id.statsWin_7, R.id.statsWin_8, R.id.statsWin_9};
	
	/** For the stats screen, draw text view IDs */
	private static final int[] drawTextViews = {R.id.statsDraw_0, R.id.statsDraw_1, R.id.statsDraw_2, R.id.statsDraw_3, R.id.statsDraw_4, 
		                                         R.id.statsDraw_5, R.id.statsDraw_6, R.id.statsDraw_7, R.id.statsDraw_8, R.id.statsDraw_9};

	/** For the stats screen, loss text view IDs */
	private static final int[] lossTextViews = {R.id.statsLoss_0, R.id.statsLoss_1, R.id.statsLoss_2, R.id.statsLoss_3, R.id.statsLoss_4, 
		                                         R.id.statsLoss_5, R.id.statsLoss_6, R.id.statsLoss_7, R.id.statsLoss_8, R.id.statsLoss_9};

	/** For the stats screen, win-percent text view IDs */
	private static final int[] winPCTTextViews = {R.id.statsWinPCT_0, R.id.statsWinPCT_1, R.id.statsWinPCT_2, R.id.statsWinPCT_3, R.id.statsWinPCT_4, 
		                                         R.id.statsWinPCT_5, R.id.statsWinPCT_6, R.id.statsWinPCT_7, R.id.statsWinPCT_8, R.id.statsWinPCT_9};

	/** ID of the large mopub banner ad */
  private static final String MOPUB_ID_LARGE = "YOUR_MOPUB_BANNER_ID_LARGE";
	
	/** ID of the regular mopub banner ad */
  private static final String MOPUB_ID = "YOUR_MOPUB_BANNER_ID";
	
	/** User-set: whether we animate transitions between layouts */
	boolean mScreenTransitions;
	
	/** Users option - whether to show hint aids  */
	boolean mShowAids;
	
	/** Users option - which side the human plays */
	int mPlayAs;
	
	/** Users option - number of human players (ie 1 or 2) */
	int mHumanPlayers;
	
	/** Users option - Game difficulty, 0 = easy */
	int mDifficulty;
	
	/** Users option - Number of handicap stones */
	int mHandicap;
	
	/** User-set: Are we using Chinese rules */
	boolean mChineseRules;
	
	/** User-set: Whether to use raised selection points */
	boolean mRaisedSelectionPoint;
	
	/** User-set: Whether to always show the score */
	boolean mAlwaysShowScore;
	
	/** Whether the back key may leave the game without confirmation */
	boolean mBackIsAllowed;
	
	/** User-set: Whether hints are found in a reduced amount of time */
	boolean mFastHint;

	/** User-set: Whether to hide the status bar */
	boolean mHideStatusBar;

	/** User-set: Number of threads used by the engine */
	int mThreads;
	
	/** NewGame Settings - Board size (ie 9, 13, or 19) */
	int mBoardSize;

	/** Number of times the user has run the app */
	private int mRunCount;
	  
	/** Screen to move to once the current layout has been dismissed */
	private int mMoveToAfterDismissLayout;
	  
	/** Currently-selected stat handicap */
	int mStatsHandicap;
	  
	/** Lowest handicap with stats entries */
	int mStatsLeftMost;
	
	/** Highest handicap with stats entries */
	int mStatsRightMost;
	
	/** Currently-selected stat board size */
	int mStatsSize;

	/** Counter we use to track when we've won NN games vs AI */
	int mRatingMessageCounter;
	
	/** Plays the sound effects */
	SoundManager	mSoundManager;
	
	/** Last sound choice made on the splash screen */
	boolean mLastIntroSoundChoice;

	/** Current progress on the version dialogs we should show */
	int mVersionDialogDoneUpTo;
	
  /** Whether the device supports the actionbar */
  public boolean mActionBarCompatible = false;

	/** Whether the actionbar is in use */
  public boolean mActionBarActive = false;
  
  /** Whether we don't allow the actionbar to be hidden any time we're in GAME mode */
  public boolean mActionBarAlwaysShown = false;

  /** Whether a full screen ad is showing */
  public boolean mFullScreenAdShowing = false;
    
	/** Handles the clicks of the screens' buttons */
	private View.OnClickListener mClickListener = new GoActivityClickListener(this);

  /** On touch, we should clear our various drag messages and remove the actionbar */
  private View.OnTouchListener mActionBarClearOnTouchListener = new View.OnTouchListener()
	{
		// Attached to every game control and to the board when the action bar may hide. When the
		// finger lifts it hides the bar and its ad container and drops the board's drag messages.
		// It returns false so the touched view still gets the event and its own click listener
		// still fires.
		public boolean onTouch(View v, MotionEvent event)
		{
			if( event.getAction() == MotionEvent.ACTION_UP )
			{
		    if (mActionBarActive == true )
		    {
		    	ActionBarAPIWrapper.hideActionBar(mActivityContext);
		    	if( findViewById(R.id.adContainer) != null )
		    		findViewById(R.id.adContainer).setVisibility(View.GONE);
		    }
		      
		    // mGoView is null between cleanUpStage and the next screen's setup, hence the check.
		    if( mAppState == GO_STATE_GAMEPLAY && mGoView != null )
			  	mGoView.clearAllDragMessages();
			}
			return false;
		}
	};

	/** Variables used for stack of saved position */
	private int mViewStackCurrent = 0;
	/**
	 * Fixed capacity of MAX_STACK_ENTRIES. Once 20 screens are held, pushViewStack ignores further
	 * pushes, so back skips any screens visited after the stack filled.
	 */
	private int[] mViewStackContents = new int[MAX_STACK_ENTRIES];
	
	/**
	 * Removes and returns the most recent screen, or returns -1 when the stack is empty.
	 * changeCurrentStage_Final finishes the activity on -1. Example: after pushes of 0 and then 2,
	 * three calls return 2, then 0, then -1.
	 */
	final int popViewStack()
	{
		if(mViewStackCurrent > 0 )
		{
			mViewStackCurrent--;
			return mViewStackContents[mViewStackCurrent];
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Adds a screen to the history unless MAX_STACK_ENTRIES are already held. The full case is
	 * silent and reports nothing to the caller.
	 */
	private void pushViewStack( int number )
	{
		if(mViewStackCurrent < MAX_STACK_ENTRIES )
		{
			mViewStackContents[mViewStackCurrent] = number;
			mViewStackCurrent++;
		}
	}

	/** The stats of the current user */
	Stats			mStats = new Stats();

	/** Whether we should show the board as flipped so we see it from the other side */
	private boolean mFlippedBoard = false;

	/** Physical screen size class */
	private int mGeneralScreenSize = SCREEN_SIZE_MEDIUM;

	/** Physical screen aspect class */
	private int mGeneralScreenAspect = SCREEN_ASPECT_MEDIUM;

	/** The board view of the current screen */
	GoGridView	mGoView = null;
	
	/** store a font resource we use for all of the text in the app */
  private Typeface 	mGoFont = null;

	/** The screen currently shown, and the one shown before it */
	int mAppState = -1;
	/**
	 * Set at the start of each changeCurrentStage_Final. The game screen reads it to tell a fresh
	 * match (arriving from GO_STATE_NEWGAME) from a resumed one, and the stack logic reads it to
	 * decide what to push.
	 */
	int mAppState_Previous = -1;
	
	private boolean[] mAvailableStats = new boolean[19];

	/** Whether we have already shown the thread popup. We don't want to keep showing it */
	boolean mShownThreadPopup = false;

	private int AIFNET_popup_type = 0;

	/** Whether the activity is paused or not */
  private boolean mIsPaused = false;

  /** Whether the game uses the layout for short screens */
  boolean mSmallScreen = false;
  
	/**
	 * Called when the activity is first created. Reads the screen dimensions, the sounds and
	 * the user's preferences, copies the engine assets and builds the splash screen.
	 * 
	 * @param savedInstanceState
	 *            The saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Stored first, because setActionBarCompatable's results and the helper calls below both
		// work through this context.
		mActivityContext = this;

		// Turn off the title bar, but only if we don't have the actionbar 
  	setActionBarCompatable();
		// The action bar choice must be known before super.onCreate and before any setContentView,
		// because window features have to be requested before content is set. Without the action
		// bar the title bar is turned off. With it, the title stays and the action-bar theme is
		// applied instead.
		if( mActionBarActive == false )
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		else
    	setTheme(R.style.AppThemeActionBar);
    
    // Logs the heap limit, divided by 1,000,000 to give megabytes, and the device memory class
    // under the verbose tag AI. Nothing else reads these values.
    Log.v("AI", "maxMemory:" + Long.toString(Runtime.getRuntime().maxMemory()/1000000L) + "mb"); 
    Log.v("AI", "memoryClass:" + Integer.toString(((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getMemoryClass()) + "mb");

    // Have the base version perform its OnCreate
    super.onCreate(savedInstanceState);

    // Screen measures stored in base-class fields. GetLargeAdsOk later compares mScreenSize[0]
    // with 728 density-scaled pixels.
    mScreenSize = HelperAPIs.getScreenSize(mActivityContext);
    mDensityScale = getResources().getDisplayMetrics().density;
    mConfigScreenSize = HelperAPIs.getConfigScreenSize(mActivityContext);
    
    // Width and height follow the current orientation, so a portrait phone gives a height larger
    // than its width.
    Display display = getWindowManager().getDefaultDisplay(); 
    int width = display.getWidth();
    int height = display.getHeight();

    // Aspect class from height/width. 800x480 held in portrait (height 800, width 480) gives 1.67,
    // which is LONG. 1024x768 with height 1024 gives 1.33, which is SHORT. Anything strictly
    // between 1.4 and 1.6 is MEDIUM.
    float aspectEst = (float)height/(float)width;
    if( aspectEst <= 1.4f )
  		mGeneralScreenAspect = SCREEN_ASPECT_SHORT;
    else if( aspectEst >= 1.6f )
  		mGeneralScreenAspect = SCREEN_ASPECT_LONG;
    else
    	mGeneralScreenAspect = SCREEN_ASPECT_MEDIUM;
    
    // Physical width and height in inches, taken as pixels over dots per inch, then the diagonal.
    // Example: 480x800 at 240 dpi gives 2.0 and 3.33 inches and a diagonal of 3.89, so MEDIUM.
    // Under 3.4 is SMALL and over 4.5 is LARGE.
    float xScale = (float)width/(float)getResources().getDisplayMetrics().xdpi;
    float yScale = (float)height/(float)getResources().getDisplayMetrics().ydpi;
    double diagonalScale = Math.sqrt( (xScale*xScale) + (yScale*yScale) );
    mGeneralScreenSize = SCREEN_SIZE_MEDIUM;
    if( diagonalScale < 3.4f )
    	mGeneralScreenSize = SCREEN_SIZE_SMALL;
    else if( diagonalScale > 4.5f )
    	mGeneralScreenSize = SCREEN_SIZE_LARGE;
    
		// Initialise the sound manager and preload fx
		mSoundManager = new SoundManager();
		
		if( mSoundManager == null )
    	finish();
		else
		{
			// Reserves one slot for each entry of sfxResourceIDs, so the SFX_ constants index the
			// sounds directly.
			mSoundManager.initSounds(GoActivity.this, sfxResourceIDs.length);
			for( int i = 0; i < sfxResourceIDs.length; i++ )
				mSoundManager.addSound(i, sfxResourceIDs[i] );
			
			// Fetch the user's preferences
			SharedPreferences sharedPrefs = getSharedPreferences(GO_PREFS_NAME, MODE_PRIVATE);

			// Defaults for a first run: the status bar is hidden unless the screen is in the LARGE
			// class, transitions, raised points, aids, Chinese rules and sound are on, the board
			// is 9x9, one human plays at difficulty 0 with no handicap, and the engine uses 4
			// threads. saveCurrentGame writes every key read here back under the same name.
			mHideStatusBar = sharedPrefs.getBoolean("statusBar", mGeneralScreenSize != SCREEN_SIZE_LARGE );
			mScreenTransitions = sharedPrefs.getBoolean("screenTransitions", true );
			mRaisedSelectionPoint = sharedPrefs.getBoolean("raisedSelectionPoint", true );
			mShowAids = sharedPrefs.getBoolean("showAids", true );
			mAlwaysShowScore = sharedPrefs.getBoolean("showScore", false );
			mChineseRules = sharedPrefs.getBoolean("chineseRules", true );
			mSoundManager.mSfxOn = sharedPrefs.getBoolean("sfx", true );
			
			mLastIntroSoundChoice = sharedPrefs.getBoolean("lastSoundChoice", true );
			
			mBoardSize = sharedPrefs.getInt("boardSize", 9 );
			
			// The settings screen ticks a box only for the values 1, 2 or 4. Any other stored
			// count leaves all three thread boxes clear.
			mThreads = sharedPrefs.getInt("mThreads", 4 );
			mVersionDialogDoneUpTo = sharedPrefs.getInt("versionDialog", 0 );
			mFastHint = sharedPrefs.getBoolean("mFastHint", false );
			
			mPlayAs = sharedPrefs.getInt("playAs", 0 );
			mDifficulty  = sharedPrefs.getInt("difficulty", 0);
			mHandicap = sharedPrefs.getInt("handicap", 0 );
			mHumanPlayers = sharedPrefs.getInt("humanPlayers", 1 );
			// Starts at -2, so the increment below makes the first run -1. A negative count skips
			// the version popup on a first run, and the second run reaches 0, which
			// MESSAGE_WAIT_AI treats as a multiple of five.
			mRunCount = sharedPrefs.getInt("runCount", -2 );
			mRatingMessageCounter = sharedPrefs.getInt("ratingCounter", 0 );
			
			// Base-class settings come from the same preferences file. saveSettings_Base writes
			// them back during saveCurrentGame.
			loadSettings_Base( sharedPrefs );
    	 
			// Counted in memory only. The new value reaches the preferences the next time
			// saveCurrentGame runs, which is at the latest in onPause.
			mRunCount++;
			
			// The single typeface that every screen and dialog applies to its texts by hand.
			// GetFont hands it to the base class.
			mGoFont = Typeface.createFromAsset(getAssets(), "Chantelli_Antiqua.ttf");

			// Whether to make the status bar invisible (full screen).
			if( mHideStatusBar )
			{
				// FLAG_LAYOUT_NO_LIMITS joins the full-screen flag only when there is no action
				// bar, letting the window extend past the usual screen limits.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if( mActionBarActive == false )
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			else
			{
				// Turning the setting off clears the same flags. FLAG_LAYOUT_NO_LIMITS is again
				// left alone when the action bar is in use.
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if( mActionBarActive == false )
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			
			// The version popup is not needed on a first run
			if( mVersionDialogDoneUpTo  >= 2 || mRunCount < 0 )
				mVersionDialogDoneUpTo = CURRENT_VERSION_DIALOG_ID;

      // Put the database and other resource onto the phone storage
      putEngineAssetsOntoStorage();
      
      // Build our first screen
			changeCurrentStage_Final(GO_STATE_SPLASH);

      // Runs only once the splash layout and its board exist.
      AfterOnCreate();
		}
	}

	/** Save settings, stats and the current game when paused */
	@Override
	protected void onPause()
	{
		// Both flags false means the preferences, the stats and, when the board allows it, the
		// game in progress are all written. The position therefore survives if the process is
		// killed after pausing.
		super.onPause();
		saveCurrentGame( false, false );
		// processNextGameStage reads this and starts no AI search while it is true.
		mIsPaused = true;
	}

	/** When resuming onto the splash screen, drop any dialogs left over */
	@Override
	protected void onResume()
	{
	  // Leftover game dialogs are removed only when resuming onto the splash. removeDialog also
	  // drops the cached dialog, so a later showDialog rebuilds it from scratch.
	  if( mAppState == GO_STATE_SPLASH )
		{
		  removeDialog(GO_DIALOG_GAME_OVER);
		  removeDialog(GO_DIALOG_RECOMMEND_WARNING);
		  removeDialog(GO_DIALOG_SPLAT_CONFIRM);
		  removeDialog(GO_DIALOG_LOCKED);
		  removeDialog(GO_DIALOG_OVERWRITE_MOVES);
		  removeDialog(GO_DIALOG_SPLAT_CONFIRM_STATS);
		  removeDialog(GO_DIALOG_RATING);
		}
	  
	  mIsPaused = false;
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// Removes the current screen's listeners and board before the sound effects are released.
		cleanUpStage(mAppState);
		mSoundManager.release();
		super.onDestroy();
	}

	/**
	 * Requests a change of screen, animating the old layout away when screen transitions are on.
	 *
	 * @param newState
	 */
	public void changeCurrentStage_Request(final int newState, final boolean force )
	{
		// Any open menu or action bar belongs to the screen being left, so both are closed first.
		closeOptionsMenu();
    if( mActionBarActive == true )
    {
      ActionBarAPIWrapper.hideActionBar(mActivityContext);
      if( findViewById(R.id.adContainer) != null )
        findViewById(R.id.adContainer).setVisibility(View.GONE);
    }
		if( mGoView != null )
		  mGoView.handlerCleanUp();
		
		// Leaving a game. A forward move saves the game if the board can be interrupted now. If
		// that save fails, the file is deleted and the request stops here, so the game screen
		// stays. Going back (-1) writes only settings and stats, because afterGameOver true skips
		// the game, and then deletes the saved game, so the next start offers the new game screen.
		if( mAppState == GO_STATE_GAMEPLAY )
		{	
	    if( findViewById(R.id.animationFrameLayout) != null )
	    	((FrameLayout)findViewById(R.id.animationFrameLayout)).setVisibility(View.INVISIBLE);
      if( newState != -1 )
      {
      	if( mGoView.IsGameInterruptibleNow() && saveCurrentGame( false, false ) == false )
      	{
      		deleteFile( SAVED_GAME_NAME );
      		return;
      	}
      }
      else
      {
      	saveCurrentGame( true, false );
        deleteFile( SAVED_GAME_NAME );
      }
			// Stops further input from reaching the game while the screen changes.
			mGoView.lockBoard();
		}

  	// With transitions on, the target is parked in mMoveToAfterDismissLayout and the root layout
  	// animates away, and handleMessage completes the change when
  	// MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END arrives. force, used by the back key, or a layout
  	// without the animated root switches at once.
  	if( force == false && mScreenTransitions == true )
   	{
    	if( findViewById(R.id.mainLinearLayout) != null )
    	{
    		mMoveToAfterDismissLayout = newState;
    		((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).dismissLayout();
    	}
    	else
    		changeCurrentStage_Final( newState );
    }
    else
    	changeCurrentStage_Final( newState );
  }

	/**
	 * Manages changing between states of the root user interface 
	 */
	public void changeCurrentStage_Final(int newState)
	{
		// Don't let people go past the splash screen without agreeing to the use of data
  	if( newState != GO_STATE_SPLASH && GetOkToUseData() == false )
  	{
  		// Every screen except the splash requires the data-use agreement. Without it the activity
  		// finishes instead of showing anything else.
  		finish();
  		return;
  	}

  	// -1 means back: the previous screen comes off the view stack, and an empty stack finishes the
  	// activity. A forward move pushes the screen being left, except the more games screen, so back
  	// from a screen opened through it skips it. Example: new game, then more games, then help
  	// leaves new game on top, and back from help shows new game. On the very first call from
  	// onCreate the pushed value is -1, so going back from the splash pops -1 and finishes.
  	mAppState_Previous = mAppState;
  	if( newState == -1 )
    {
      mAppState = popViewStack();
      if( mAppState == -1 )
      {
        finish(); 
        return;
      }
    }
    else
    {
      mAppState = newState;
      if(mAppState_Previous != GO_STATE_CROSSPROM )
        pushViewStack(mAppState_Previous);
    }
    
  	// Dispose of the old view
		cleanUpStage(mAppState_Previous);

		// First get the screen dimensions
		Display display = getWindowManager().getDefaultDisplay(); 
		// Display size in pixels in the current orientation. It sets the splash text sizes and the
		// game screen's layout choice.
		final int width = display.getWidth();  
		final int height = display.getHeight();

		switch( mAppState )
		{
        case GO_STATE_SPLASH:
			setContentView(R.layout.activity_go);
			mFlippedBoard = false;

			// Initialize the engine through the board view before anything else calls it
			mGoView = ((GoGridView)findViewById(R.id.boardView));
			// The splash gets its own board view, with every control view passed as null, a board
			// size of 13, and the app's files folder as the engine's data path. That path is why
			// putEngineAssetsOntoStorage runs before this screen is first built.
			mGoView.initView(mActivityHandler, null, null, null, null, null, null, null, null, null, null, null, null, null, null, mShowAids, false, false, false, 13, mChineseRules, 0, false, getFilesDir().getPath() + "/", mThreads );
      mGoView.setUpNewMatch(-1, 4, 0, 0);
			
      // The records file decides where the stats come from. If it exists in private storage it is
      // read there. Otherwise restoreGame looks on external storage first, so a fresh install can
      // take over stats kept on the card. openFileInput reports a missing file as
      // FileNotFoundException, which is an IOException.
      try
      {
      	openFileInput(SAVED_RECORDS_NAME).close();
        restoreGame(true, false );
      }
      catch (IOException e)
      { restoreGame(true, true ); }  

			findViewById(R.id.playButton).requestFocus();

			((CheckBox)findViewById(R.id.soundOnCheckbox)).setChecked( mLastIntroSoundChoice );		
			
			// Font text size-ing
			int titleTextSize = width/24;
			// Text sizes in pixels from the display. For 480x800 in portrait the title is 480/24 =
			// 20 px and the sound box 800/25 = 32 px. Since 800/480 = 1.67 is at least 1.6, the
			// play button uses 800/32 = 25 px. Shorter screens give the button the sound box size.
			int soundBoxTextSize = height/25;
			int buttonTextSize = ((float)height/width >= 1.6f) ? height/32 : soundBoxTextSize;
			
			((TextView)findViewById(R.id.splashTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			((Button)findViewById(R.id.playButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);

			((CheckBox)findViewById(R.id.soundOnCheckbox)).setTypeface(mGoFont, Typeface.BOLD);
			((Button)findViewById(R.id.playButton)).setTypeface(mGoFont, Typeface.BOLD);

			findViewById(R.id.playButton).setOnClickListener(mClickListener);
        
      ((TextView)findViewById(R.id.loadingText)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.loadingText)).setVisibility(View.INVISIBLE);
			break;
			
		case GO_STATE_CROSSPROM:
		  setContentView(R.layout.activity_cross_promotion);
  		// mViewStackCurrent is the number of screens held behind this one. Two or fewer shows
  		// strBackToMenu and more shows str_ad_game_menu.
  		if( mViewStackCurrent <= 2 )
  			((TextView)findViewById(R.id.crossPromText)).setText(R.string.strBackToMenu);
  		else
  			((TextView)findViewById(R.id.crossPromText)).setText(R.string.str_ad_game_menu);

		  // Id tables of twelve slots each, held in base-class fields. They are assigned before
		  // prepareMoreGamesLayout is called, and cleanUpStage reads the first mTotalCrossPromAds
		  // of each to clear the slots when the screen is left.
		  crossPromButtons = new int[]{ R.id.crossPromButton1, R.id.crossPromButton2, R.id.crossPromButton3, R.id.crossPromButton4, R.id.crossPromButton5, R.id.crossPromButton6, R.id.crossPromButton7, R.id.crossPromButton8, R.id.crossPromButton9, R.id.crossPromButton10, R.id.crossPromButton11, R.id.crossPromButton12 };
		  crossPromText = new int[]{ R.id.crossPromText1, R.id.crossPromText2, R.id.crossPromText3, R.id.crossPromText4, R.id.crossPromText5, R.id.crossPromText6, R.id.crossPromText7, R.id.crossPromText8, R.id.crossPromText9, R.id.crossPromText10, R.id.crossPromText11, R.id.crossPromText12 };
		  crossPromTick = new int[]{ R.id.crossPromTick1, R.id.crossPromTick2, R.id.crossPromTick3, R.id.crossPromTick4, R.id.crossPromTick5, R.id.crossPromTick6, R.id.crossPromTick7, R.id.crossPromTick8, R.id.crossPromTick9, R.id.crossPromTick10, R.id.crossPromTick11, R.id.crossPromTick12 };
		  crossPromSlots = new int[]{ R.id.crossPromSlot1, R.id.crossPromSlot2, R.id.crossPromSlot3, R.id.crossPromSlot4, R.id.crossPromSlot5, R.id.crossPromSlot6, R.id.crossPromSlot7, R.id.crossPromSlot8, R.id.crossPromSlot9, R.id.crossPromSlot10, R.id.crossPromSlot11, R.id.crossPromSlot12 };
		  
		  prepareMoreGamesLayout();
		  // These views exist only in some layout variants, hence the null checks before use.
		  if( findViewById(R.id.newGamePlayer1Type) != null )
		  	((TextView)findViewById(R.id.newGamePlayer1Type)).setTypeface(mGoFont, Typeface.BOLD);
		  if( findViewById(R.id.moreGamesButton) != null )
		  {
		  	((TextView)findViewById(R.id.moreGamesButton)).setTypeface(mGoFont, Typeface.BOLD);
        findViewById(R.id.moreGamesButton).setOnClickListener(mClickListener);
		  }
		  ((TextView)findViewById(R.id.crossPromText)).setTypeface(mGoFont, Typeface.BOLD);
		  findViewById(R.id.crossPromText).setOnClickListener(mClickListener);
    	findViewById(R.id.crossPromText).requestFocus();
			break;
			
		case GO_STATE_NEWGAME:
		  setContentView(R.layout.activity_new_game);
	    
		  findViewById(R.id.newGameButtonQuickStart).requestFocus();
		  ((Button)findViewById(R.id.newGameButtonQuickStart)).setTypeface(mGoFont, Typeface.BOLD);
		  ((Button)findViewById(R.id.newGameButtonQuickSelect)).setTypeface(mGoFont, Typeface.BOLD);
		  ((Button)findViewById(R.id.newGameButtonPlayMulti)).setTypeface(mGoFont, Typeface.BOLD);
		  ((Button)findViewById(R.id.newGameButtonSettings)).setTypeface(mGoFont, Typeface.BOLD);
		  ((Button)findViewById(R.id.newGameButton)).setTypeface(mGoFont, Typeface.BOLD);
		  ((Button)findViewById(R.id.newGameButtonStats)).setTypeface(mGoFont, Typeface.BOLD);

		  findViewById(R.id.newGameButtonQuickStart).setOnClickListener(mClickListener);
		  findViewById(R.id.newGameButtonQuickSelect).setOnClickListener(mClickListener);
		  findViewById(R.id.newGameButtonPlayMulti).setOnClickListener(mClickListener);
		  findViewById(R.id.newGameButtonSettings).setOnClickListener(mClickListener);
		  findViewById(R.id.newGameButton).setOnClickListener(mClickListener);
		  findViewById(R.id.newGameButtonStats).setOnClickListener(mClickListener);
		  
			break;
			
		case GO_STATE_NEWGAME_SETTINGS:
			setContentView(R.layout.activity_new_game_settings);
			
			// Column of mRatings for the board: 9 gives 0, 13 gives 1, 19 gives 2, and any other
			// size falls back to 0. Below, alpha 255 marks the current choice and 128 dims the
			// rest. mPlayAs 1 lights StartPlayer_0 and mPlayAs 0 lights StartPlayer_1.
			final int gridPos = (mBoardSize == 13 ) ? 1 : (( mBoardSize == 19) ? 2 : 0);
			
			// The first two difficulty buttons share their ids with the player difficulty views of the game screen
			if( mHumanPlayers == 1 )
			{
			  ((ImageButton)findViewById(R.id.newGameButtonStartPlayer_0)).setAlpha(mPlayAs == 1  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonStartPlayer_1)).setAlpha(mPlayAs == 0  ? 255 : 128);
			  
			  ((ImageButton)findViewById(R.id.playerDifficulty1)).setAlpha(mDifficulty == 0  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.playerDifficulty2)).setAlpha(mDifficulty == 1  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_2)).setAlpha(mDifficulty == 2  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_3)).setAlpha(mDifficulty == 3  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_4)).setAlpha(mDifficulty == 4  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_5)).setAlpha(mDifficulty == 5  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_6)).setAlpha(mDifficulty == 6  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_7)).setAlpha(mDifficulty == 7  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_8)).setAlpha(mDifficulty == 8  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_9)).setAlpha(mDifficulty == 9  ? 255 : 128);

	          // Rating label per level for this board is mRatings[gridPos*10 + i]. On 13x13, level
	          // 3 reads index 13, "7 kyu". The chosen level is drawn white and the others grey.
	          for( int i = 0; i < 10; i++ )
	          {
	            ((TextView)findViewById(mRatingText[i])).setText(mRatings[(gridPos*10)+i]);
	            ((TextView)findViewById(mRatingText[i])).setTextColor(mDifficulty == i ? Color.WHITE : Color.parseColor("#AAAAAA"));
	            ((TextView)findViewById(mRatingText[i])).setTypeface(mGoFont, Typeface.BOLD);
	          }
			  
			}
			// If player vs player
			else
			{
			  ((TextView)findViewById(R.id.newGamePlayer1Type)).setTextColor(Color.GRAY);
			  ((TextView)findViewById(R.id.newGamePlayer2Type)).setTextColor(Color.GRAY);
			  
			  ((ImageButton)findViewById(R.id.newGameButtonStartPlayer_0)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonStartPlayer_1)).setAlpha(128);
			  
			  ((ImageButton)findViewById(R.id.playerDifficulty1)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.playerDifficulty2)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_2)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_3)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_4)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_5)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_6)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_7)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_8)).setAlpha(128);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_9)).setAlpha(128);
			  
			  ((ImageButton)findViewById(R.id.newGameButtonStartPlayer_0)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonStartPlayer_1)).setEnabled(false);
			  
			  ((ImageButton)findViewById(R.id.playerDifficulty1)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.playerDifficulty2)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_2)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_3)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_4)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_5)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_6)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_7)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_8)).setEnabled(false);
			  ((ImageButton)findViewById(R.id.newGameButtonDifficulty_9)).setEnabled(false);

	          // In a two-player game no side or level can be chosen. The side and difficulty
	          // buttons above are dimmed and disabled, and every rating label shows "--".
	          for( int i = 0; i < 10; i++ )
	          {
	            ((TextView)findViewById(mRatingText[i])).setText("--");
	            ((TextView)findViewById(mRatingText[i])).setTextColor(Color.GRAY);
	            ((TextView)findViewById(mRatingText[i])).setTypeface(mGoFont, Typeface.BOLD);
	          }
			}
			
			  ((ImageButton)findViewById(R.id.newGameButtonSize_0)).setAlpha(mBoardSize == 9   ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonSize_1)).setAlpha(mBoardSize == 13  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonSize_2)).setAlpha(mBoardSize == 19  ? 255 : 128);
			
			  ((ImageButton)findViewById(R.id.newGameButtonRule_0)).setAlpha(mChineseRules ? 128 : 255 );
			  ((ImageButton)findViewById(R.id.newGameButtonRule_1)).setAlpha(mChineseRules ? 255 : 128 );
			
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_0)).setAlpha(mHandicap == 0  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_1)).setAlpha(mHandicap == 1  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_2)).setAlpha(mHandicap == 2  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_3)).setAlpha(mHandicap == 3  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_4)).setAlpha(mHandicap == 4  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_5)).setAlpha(mHandicap == 5  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_6)).setAlpha(mHandicap == 6  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_7)).setAlpha(mHandicap == 7  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_8)).setAlpha(mHandicap == 8  ? 255 : 128);
			  ((ImageButton)findViewById(R.id.newGameButtonHandicap_9)).setAlpha(mHandicap == 9  ? 255 : 128);

			((TextView)findViewById(R.id.splashTitle)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGamePlayer1Type)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGamePlayer2Type)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGameSubheading1)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGameSubheading2)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGameHandicapSubheading)).setTypeface(mGoFont, Typeface.BOLD);
			((Button)findViewById(R.id.newGameBegin1)).setTypeface(mGoFont, Typeface.BOLD);
			((Button)findViewById(R.id.newGameBegin2)).setTypeface(mGoFont, Typeface.BOLD);

			findViewById(R.id.newGameBegin1).requestFocus();

			// Every option button on this screen shares mClickListener, and cleanUpStage sets each
			// of these listeners back to null when the screen is left.
			findViewById(R.id.newGameButtonSize_0).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonSize_1).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonSize_2).setOnClickListener(mClickListener);

			findViewById(R.id.newGameButtonRule_0).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonRule_1).setOnClickListener(mClickListener);
			
			findViewById(R.id.newGameButtonStartPlayer_0).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonStartPlayer_1).setOnClickListener(mClickListener);

			findViewById(R.id.playerDifficulty1).setOnClickListener(mClickListener);
			findViewById(R.id.playerDifficulty2).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonDifficulty_2).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonDifficulty_3).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonDifficulty_4).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonDifficulty_5).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonDifficulty_6).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonDifficulty_7).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonDifficulty_8).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonDifficulty_9).setOnClickListener(mClickListener);

			findViewById(R.id.newGameButtonHandicap_0).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_1).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_2).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_3).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_4).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_5).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_6).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_7).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_8).setOnClickListener(mClickListener);
			findViewById(R.id.newGameButtonHandicap_9).setOnClickListener(mClickListener);

			findViewById(R.id.newGameBegin1).setOnClickListener(mClickListener);
			findViewById(R.id.newGameBegin2).setOnClickListener(mClickListener);
			break;
			
		case GO_STATE_SETTINGS:
			setContentView(R.layout.activity_settings);
			
			// Cleared on each visit to settings, so the thread warning can appear once per visit.
			mShownThreadPopup = false;
			
			findViewById(R.id.settingsSoundCheckbox).requestFocus();
			
			findViewById(R.id.settingsSoundCheckbox).setOnClickListener(mClickListener);
			findViewById(R.id.settingsStatusBarCheckbox).setOnClickListener(mClickListener);
			findViewById(R.id.settingsScreenTransitionsCheckbox).setOnClickListener(mClickListener);
			findViewById(R.id.settingsAidsCheckbox).setOnClickListener(mClickListener);
			findViewById(R.id.settingsRaisedTilesCheckbox).setOnClickListener(mClickListener);
			findViewById(R.id.settingsScoreCheckbox).setOnClickListener(mClickListener);
			// The three thread boxes stand for 1, 2 and 4 threads. Their tick states are set below
			// from mThreads.
			findViewById(R.id.settingsThreadCheckbox1).setOnClickListener(mClickListener);
			findViewById(R.id.settingsThreadCheckbox2).setOnClickListener(mClickListener);
			findViewById(R.id.settingsThreadCheckbox3).setOnClickListener(mClickListener);
			findViewById(R.id.settingsFastHintCheckbox).setOnClickListener(mClickListener);
			findViewById(R.id.settingsResetStatsButton).setOnClickListener(mClickListener);
			findViewById(R.id.settingsCloseButton).setOnClickListener(mClickListener);
			
			((CheckBox)findViewById(R.id.settingsSoundCheckbox)).setChecked( mSoundManager.mSfxOn );		
			((CheckBox)findViewById(R.id.settingsStatusBarCheckbox)).setChecked( mHideStatusBar );		
			((CheckBox)findViewById(R.id.settingsScreenTransitionsCheckbox)).setChecked( mScreenTransitions );		
			((CheckBox)findViewById(R.id.settingsAidsCheckbox)).setChecked( mShowAids );		
			((CheckBox)findViewById(R.id.settingsRaisedTilesCheckbox)).setChecked( mRaisedSelectionPoint );		
			((CheckBox)findViewById(R.id.settingsScoreCheckbox)).setChecked( mAlwaysShowScore );		
			
			((CheckBox)findViewById(R.id.settingsThreadCheckbox1)).setChecked( mThreads == 1 );		
			((CheckBox)findViewById(R.id.settingsThreadCheckbox2)).setChecked( mThreads == 2 );		
			((CheckBox)findViewById(R.id.settingsThreadCheckbox3)).setChecked( mThreads == 4 );		
			((CheckBox)findViewById(R.id.settingsFastHintCheckbox)).setChecked( mFastHint );		
			
			((Button)findViewById(R.id.settingsResetStatsButton)).setTypeface(mGoFont, Typeface.BOLD);
			((Button)findViewById(R.id.settingsCloseButton)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsSoundCheckbox)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsStatusBarCheckbox)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsScreenTransitionsCheckbox)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsAidsCheckbox)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsRaisedTilesCheckbox)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsScoreCheckbox)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsThreadCheckbox1)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsThreadCheckbox2)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsThreadCheckbox3)).setTypeface(mGoFont, Typeface.BOLD);
			((CheckBox)findViewById(R.id.settingsFastHintCheckbox)).setTypeface(mGoFont, Typeface.BOLD);

			((TextView)findViewById(R.id.splashTitle)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGamePlayer1Type)).setTypeface(mGoFont, Typeface.BOLD);
			break;

		case GO_STATE_HELP:
      setContentView(R.layout.activity_help);
			findViewById(R.id.helpScrollView).requestFocus();
			
			findViewById(R.id.helpButtonNext).setOnClickListener(mClickListener);
			findViewById(R.id.helpButtonPrev).setOnClickListener(mClickListener);
			
			((Button)findViewById(R.id.helpButtonNext)).setTypeface(mGoFont, Typeface.BOLD);
			((Button)findViewById(R.id.helpButtonPrev)).setTypeface(mGoFont, Typeface.BOLD);

			((TextView)findViewById(R.id.splashTitle)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.newGamePlayer1Type)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.newGamePlayer2Type)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView1)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView2)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView3)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView4)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView5)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView6)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView7)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView8)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView9)).setTypeface(mGoFont);
			((TextView)findViewById(R.id.helpTextView10)).setTypeface(mGoFont);
			// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in
			// this text view into tappable links.
			Linkify.addLinks((TextView)findViewById(R.id.newGamePlayer1Type), Linkify.ALL);
			break;

		case GO_STATE_HELP2: 
	  	setContentView(R.layout.activity_help2);
			findViewById(R.id.helpScrollView).requestFocus();
	  			
	  	findViewById(R.id.helpButtonNext).setOnClickListener(mClickListener);
	  	
	  	((Button)findViewById(R.id.helpButtonNext)).setTypeface(mGoFont, Typeface.BOLD);
	  	
			((TextView)findViewById(R.id.splashTitle)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.newGamePlayer1Type)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.newGamePlayer2Type)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.newGameSubheading1)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.newGameSubheading2)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.newGameHandicapSubheading)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.statsHeading_0)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.statsHeading_1)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.statsHeading_2)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.statsHeading_3)).setTypeface(mGoFont);
	  	((TextView)findViewById(R.id.helpTextView11)).setTypeface(mGoFont);
			break;

		case GO_STATE_GAMEPLAY:
		  // Each arrival on the game screen starts with back requiring confirmation. testLeaveGame
		  // reads this flag.
		  mBackIsAllowed = false;
			
      // Layout choice: when mConfigScreenSize is below 3 and height/width is 1.35 or less, the
      // square layout is used and mSmallScreen is set. mSmallScreen is passed to the board and
      // later picks game_menu_small. Example: 1280x800 in landscape gives 0.625 and the square
      // layout, while 480x800 in portrait gives 1.67 and the normal one.
      final float screenAspect = (float)height/width;
      mSmallScreen = false;
      
      // Short screens below the large configuration size use the square layout
    	if( mConfigScreenSize < 3 )
    	{
    		if( screenAspect <= 1.35f )
    		{
   				setContentView(R.layout.activity_game_square);
  				mSmallScreen = true;
    		}
    		else
    			setContentView(R.layout.activity_game);
    	}
    	else
		  	setContentView(R.layout.activity_game);
			
			findViewById(R.id.boardView).requestFocus();

			ImageView imageWhite = ((ImageView)findViewById(R.id.playerNameView1));

			// Reset on every visit. Only a one-player game with the human on side 1 flips the
			// board, and then playerNameView2 replaces playerNameView1 as the image handed to the
			// board.
			mFlippedBoard = false;

			if( mPlayAs == 1 && mHumanPlayers == 1 )
			{
				mFlippedBoard = true;
				imageWhite = ((ImageView)findViewById(R.id.playerNameView2));
			}

			FrameLayout frameWhite = ((FrameLayout)findViewById(R.id.playerNameLayout1));
			FrameLayout frameBlack = ((FrameLayout)findViewById(R.id.playerNameLayout2));
			
			imageWhite.setImageResource(R.drawable.view_border_background );
			imageWhite.setVisibility(View.INVISIBLE );

			// Lift of the raised selection point in pixels, ydpi/5 * 3/2, which is 0.3 inch. At
			// 240 dpi that is 48 * 1.5 = 72 px. It is zero when the option is off.
			final int raiseAmount = mRaisedSelectionPoint ? (int)((getResources().getDisplayMetrics().ydpi/5.0f)*3.0f/2.0f) : 0;
			
			mGoView = ((GoGridView)findViewById(R.id.boardView));
			// The game board gets all its control and label views, the display options, the board
			// size and rules, the lift, the layout flag, and finally the engine data folder and
			// the thread count.
			mGoView.initView(mActivityHandler, 
                        ((ImageButton)findViewById(R.id.backButton)), 
			                   ((ImageButton)findViewById(R.id.gameLogView)),
			                   ((ImageButton)findViewById(R.id.infoButton)), 
			                   ((ImageButton)findViewById(R.id.hintButton)), 
                         ((TextView)findViewById(R.id.playerDifficulty1)), 
			                   ((TextView)findViewById(R.id.playerDifficulty2)), 
			                   ((ImageButton)findViewById(R.id.overflowButton)), 
			                   ((ImageButton)findViewById(R.id.gotoStartButton)), 
			                   ((ImageButton)findViewById(R.id.gotoEndButton)), 
                         ((TextView)findViewById(R.id.placeHolder2)), 
			                         imageWhite, frameWhite, frameBlack, 
                         ((TextView)findViewById(R.id.placeHolder1)),  
			                         mShowAids, mAlwaysShowScore, mFastHint, false, mBoardSize, mChineseRules, raiseAmount, mSmallScreen, getFilesDir().getPath() + "/", mThreads );

			// The action bar is always shown only in layouts without an overflow button. A layout
			// with one wires that button and lets the bar hide.
			mActionBarAlwaysShown = true;
			if( findViewById(R.id.overflowButton) != null )
			{
					findViewById(R.id.overflowButton).setOnClickListener(mClickListener);
	        mActionBarAlwaysShown = false;
      }
			
			// When the bar may hide, every control and the board hide it as the finger lifts,
			// through mActionBarClearOnTouchListener. That listener returns false, so the
			// controls' own clicks still run.
			if( mActionBarActive == true && mActionBarAlwaysShown == false )
			{
	  		findViewById(R.id.backButton).setOnTouchListener(mActionBarClearOnTouchListener);
	  		findViewById(R.id.gameLogView).setOnTouchListener(mActionBarClearOnTouchListener);
	  		findViewById(R.id.infoButton).setOnTouchListener(mActionBarClearOnTouchListener);
	  		findViewById(R.id.hintButton).setOnTouchListener(mActionBarClearOnTouchListener);
	  		findViewById(R.id.gotoEndButton).setOnTouchListener(mActionBarClearOnTouchListener);
	  		if( findViewById(R.id.gotoStartButton) != null )
	  			findViewById(R.id.gotoStartButton).setOnTouchListener(mActionBarClearOnTouchListener);
	  		mGoView.setOnTouchListener(mActionBarClearOnTouchListener);
        }

  		((TextView)findViewById(R.id.placeHolder2)).setTypeface(mGoFont, Typeface.BOLD);
  		((TextView)findViewById(R.id.playerName1)).setTypeface(mGoFont, Typeface.BOLD);
  		((TextView)findViewById(R.id.playerName2)).setTypeface(mGoFont, Typeface.BOLD);
  		// The playerDifficulty views exist only in some layout variants, hence this check and the
  		// matching ones below.
  		if( findViewById(R.id.playerDifficulty1) != null )
  		{
  			((TextView)findViewById(R.id.playerDifficulty1)).setTypeface(mGoFont, Typeface.BOLD);
  			((TextView)findViewById(R.id.playerDifficulty2)).setTypeface(mGoFont, Typeface.BOLD);
  		}
  		((TextView)findViewById(R.id.placeHolder1)).setTypeface(mGoFont, Typeface.BOLD);
  		
  	  findViewById(R.id.backButton).setOnClickListener(mClickListener);
  	  findViewById(R.id.gameLogView).setOnClickListener(mClickListener);
  	  findViewById(R.id.infoButton).setOnClickListener(mClickListener);
  	  findViewById(R.id.hintButton).setOnClickListener(mClickListener);
  	  findViewById(R.id.overflowButton).setOnClickListener(mClickListener);
  	  findViewById(R.id.gotoEndButton).setOnClickListener(mClickListener);
  	  if( findViewById(R.id.gotoStartButton) != null )
  	  	findViewById(R.id.gotoStartButton).setOnClickListener(mClickListener);

			// Coming from the new game screen, start a new match
			if(mAppState_Previous == GO_STATE_NEWGAME )
			{
				// Only when arriving from the new game screen is a fresh match set up.
				// restoreGame(true, ...) here reloads just the stats and does not touch the saved
				// game file.
				restoreGame( true, false );
        // The board gets mPlayAs as the side for one human player and 2 for two humans. Strength
        // and style come from the tables at the chosen difficulty, so difficulty 4 gives strength
        // 5 and style 0.
        mGoView.setUpNewMatch(mHumanPlayers == 1 ? mPlayAs : 2, difficultyArray[mDifficulty], styleArray[mDifficulty], mHandicap );
        
        // With a flipped board the views swap: playerName2 and playerDifficulty2 show side 0, and
        // the first views show side 1.
        if( mFlippedBoard == true )
        {
  				((TextView)findViewById(R.id.playerName2)).setText(getPlayerNameID( 0, false));
  				((TextView)findViewById(R.id.playerName1)).setText(getPlayerNameID( 1, false));
  				if( findViewById(R.id.playerDifficulty1) != null )
  				{
  					((TextView)findViewById(R.id.playerDifficulty2)).setText(getPlayerDifficulty( 0 ));
  					((TextView)findViewById(R.id.playerDifficulty1)).setText(getPlayerDifficulty( 1 ));
  				}
        }
        else
        {
  				((TextView)findViewById(R.id.playerName1)).setText(getPlayerNameID( 0 , false));
  				((TextView)findViewById(R.id.playerName2)).setText(getPlayerNameID( 1 , false));
  				if( findViewById(R.id.playerDifficulty1) != null )
  				{
  					((TextView)findViewById(R.id.playerDifficulty1)).setText(getPlayerDifficulty( 0 ));
  					((TextView)findViewById(R.id.playerDifficulty2)).setText(getPlayerDifficulty( 1 ));
  				}
        }

			}
			else
			{
				// Entering a game straight from the splash or from more games pushes the new game
				// screen and its settings screen. Back from the game then leads to settings, then
				// new game, then the splash, and one more back finishes the app.
				if( mAppState_Previous == GO_STATE_SPLASH || (mAppState_Previous == GO_STATE_CROSSPROM && mAppState != -1) ) 
				{
					pushViewStack(GO_STATE_NEWGAME);
					pushViewStack(GO_STATE_NEWGAME_SETTINGS);
				}
			  // Resumes the saved game. restoreGame returns false when the file is missing or the
			  // board rejects it, deleting a rejected file, and a new match with the current
			  // options starts instead. A resumed game labels the name views without regard to
			  // mFlippedBoard.
			  if( restoreGame( false, false ) == false )
          mGoView.setUpNewMatch(mHumanPlayers == 1 ? mPlayAs : 2, difficultyArray[mDifficulty], styleArray[mDifficulty], mHandicap );
        
 				((TextView)findViewById(R.id.playerName1)).setText(getPlayerNameID( 0, false));
				((TextView)findViewById(R.id.playerName2)).setText(getPlayerNameID( 1, false));
				if( findViewById(R.id.playerDifficulty1) != null )
				{
					((TextView)findViewById(R.id.playerDifficulty1)).setText(getPlayerDifficulty( 0 ));
					((TextView)findViewById(R.id.playerDifficulty2)).setText(getPlayerDifficulty( 1 ));
				}
			}
			
			break;
			
		case GO_STATE_STATS:
			
			setContentView(R.layout.activity_stats);

			findViewById(R.id.statsResetButton).setOnClickListener(mClickListener);
			findViewById(R.id.statsCloseButton).setOnClickListener(mClickListener);
			
			findViewById(R.id.statsButtonLeft).setOnClickListener(mClickListener);
			findViewById(R.id.statsButtonRight).setOnClickListener(mClickListener);
			
			findViewById(R.id.statsButtonSize_0).setOnClickListener(mClickListener);
			findViewById(R.id.statsButtonSize_1).setOnClickListener(mClickListener);
			findViewById(R.id.statsButtonSize_2).setOnClickListener(mClickListener);
			
			// Board column for the stats, from the last chosen board size: 0, 1 or 2 for 9, 13 and
			// 19.
			mStatsSize = 0;
			if( mBoardSize == 13 )
				mStatsSize = 1;
			else
			if( mBoardSize == 19 )
				mStatsSize = 2; 
			
			((ImageButton)findViewById(R.id.statsButtonSize_0)).setAlpha(mStatsSize == 0  ? 255 : 128);
			((ImageButton)findViewById(R.id.statsButtonSize_1)).setAlpha(mStatsSize == 1  ? 255 : 128);
			((ImageButton)findViewById(R.id.statsButtonSize_2)).setAlpha(mStatsSize == 2  ? 255 : 128);
			
			// Slot 9 stands for no handicap. mStatsEntries holds 19 slots per board column, with
			// handicaps below 9 or above 9 depending on the human's side (see
			// processStatsAtEndOfGame).
			mStatsHandicap = 9;
			mStatsLeftMost = 9;
			mStatsRightMost = 9;
			
			// Scanning down from 18 leaves mStatsLeftMost at the lowest slot with games. The next
			// loop leaves mStatsRightMost at the highest. With no games at all, both stay 9.
			for( int i = 18; i >= 0; i-- )
			{
				if( mStats.mStatsEntries[(mStatsSize*19)+i] > 0 )
					mStatsLeftMost = i;
			}

			for( int i = 0; i <= 18; i++ )
			{
				if( mStats.mStatsEntries[(mStatsSize*19)+i] > 0 )
					mStatsRightMost = i;
			}
			
			// Without games at no handicap, show the nearest handicap with games
			if( mStats.mStatsEntries[(mStatsSize*19)+mStatsHandicap] == 0 )
			{
				// Searches outward from slot 9 and checks the lower slot first at each distance,
				// so a tie goes to the lower one. Example: games only in slots 7 and 11 give i = 2
				// and slot 7. Indices stay within 0 to 18, and if nothing is found the handicap
				// stays 9.
				for( int i = 1; i <= 9; i++ )
				{
					if( mStats.mStatsEntries[(mStatsSize*19)+(mStatsHandicap-i)] > 0 )
					{
						mStatsHandicap -= i;
						break;
					}
					else
					if( mStats.mStatsEntries[(mStatsSize*19)+(mStatsHandicap+i)] > 0 )
					{
						mStatsHandicap += i;
						break;
					}					
				}
			}
			
			((TextView)findViewById(R.id.statsHandicapHeading)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsHandicapText)).setTypeface(mGoFont, Typeface.BOLD);

			((TextView)findViewById(R.id.splashTitle)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGamePlayer1Type)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGamePlayer2Type)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGameSubheading1)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGameSubheading2)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.newGameHandicapSubheading)).setTypeface(mGoFont, Typeface.BOLD);
			
			((TextView)findViewById(R.id.statsHeading_0)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsHeading_1)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsHeading_2)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsHeading_3)).setTypeface(mGoFont, Typeface.BOLD);
			
			((TextView)findViewById(R.id.statsWinHeading)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_0)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_1)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_2)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_3)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_4)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_5)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_6)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_7)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_8)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWin_9)).setTypeface(mGoFont, Typeface.BOLD);
			
			((TextView)findViewById(R.id.statsDrawHeading)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_0)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_1)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_2)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_3)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_4)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_5)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_6)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_7)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_8)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsDraw_9)).setTypeface(mGoFont, Typeface.BOLD);
			
			((TextView)findViewById(R.id.statsLossHeading)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_0)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_1)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_2)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_3)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_4)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_5)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_6)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_7)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_8)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsLoss_9)).setTypeface(mGoFont, Typeface.BOLD);
			
			((TextView)findViewById(R.id.statsWinPCTHeading)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_0)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_1)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_2)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_3)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_4)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_5)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_6)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_7)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_8)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsWinPCT_9)).setTypeface(mGoFont, Typeface.BOLD);
			
			((TextView)findViewById(R.id.statsResultsTotal)).setTypeface(mGoFont, Typeface.BOLD);
			
			((TextView)findViewById(R.id.statsResetButton)).setTypeface(mGoFont, Typeface.BOLD);
			((TextView)findViewById(R.id.statsCloseButton)).setTypeface(mGoFont, Typeface.BOLD);
			
			// Fills the table for the chosen slot and board and shows or hides the arrows.
			updateStatsScreen(mStatsHandicap, mStatsSize);
    		
			break;

		default:
			break;
		}

		// The new root layout gets the activity handler, so its animation messages reach
		// handleMessage. Its animations run only when transitions are on.
		if( findViewById(R.id.mainLinearLayout) != null )
		{
			((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).setActivityHandler(mActivityHandler);
	    ((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).setAnimationsActive(mScreenTransitions);
		}
		// Every new screen starts with the action bar hidden. On the game screen it can return
		// through processNextGameStage or at the end of the entry animation.
		if( mActionBarActive == true )
		{
  		ActionBarAPIWrapper.hideActionBar(mActivityContext);
      if( findViewById(R.id.adContainer) != null )
        findViewById(R.id.adContainer).setVisibility(View.GONE);
		}
	}

	/** Release the listeners and views of the screen being left */
	public void cleanUpStage(int oldState)
	{
		
		// -1 means no screen has been built yet, as on the first call from onCreate, so there is
		// nothing to tear down.
		if(oldState != -1)
		{
			// Clean up the view and the canvas
			if( mGoView != null )
			{
				// mGoView is cleared whatever the old screen was. Any screen that uses a board
				// looks it up again after its setContentView.
				mGoView.cleanUpGridBaseView();
				mGoView = null;
			}
			
		  // For the screen being left, each case removes the click listeners and clears the focus
		  // of the views that changeCurrentStage_Final wired for it, before the layout is
		  // replaced.
		  switch (oldState)
		  {
		    case GO_STATE_SPLASH:
			    findViewById(R.id.playButton).setOnClickListener(null);
		    	findViewById(R.id.playButton).clearFocus();
			    break;
		    	
		    case GO_STATE_CROSSPROM:
		    	// Walks only the first mTotalCrossPromAds slots. Each existing button loses its
		    	// image and listener, and each slot container is emptied.
		    	for(int i = 0; i < mTotalCrossPromAds; i++ )
		    	{
		    		if( findViewById(crossPromButtons[i]) != null )
		    		{
		    			ImageButton button = (ImageButton)findViewById(crossPromButtons[i]);
		    			button.setImageDrawable(null);
		    			button.setOnClickListener(null);
		    			button.clearFocus();
		    		}
		    		((LinearLayout)findViewById(crossPromSlots[i])).removeAllViews();
		    	}
	        findViewById(R.id.crossPromText).setOnClickListener(null);
	        findViewById(R.id.crossPromText).clearFocus();
		    	if( findViewById(R.id.moreGamesButton) != null )
		    	{
		        findViewById(R.id.moreGamesButton).setOnClickListener(null);
		        findViewById(R.id.moreGamesButton).clearFocus();
		    	}
		    	break;
		    case GO_STATE_NEWGAME:
			    findViewById(R.id.newGameButtonQuickStart).setOnClickListener(null);
			    findViewById(R.id.newGameButtonQuickSelect).setOnClickListener(null);
			    findViewById(R.id.newGameButtonPlayMulti).setOnClickListener(null);
			    findViewById(R.id.newGameButtonSettings).setOnClickListener(null);
			    findViewById(R.id.newGameButton).setOnClickListener(null);
			    findViewById(R.id.newGameButtonStats).setOnClickListener(null);
		    	findViewById(R.id.newGameButtonQuickStart).clearFocus();
			    findViewById(R.id.newGameButtonQuickSelect).clearFocus();
			    findViewById(R.id.newGameButtonPlayMulti).clearFocus();
			    findViewById(R.id.newGameButtonSettings).clearFocus();
			    findViewById(R.id.newGameButton).clearFocus();
			    findViewById(R.id.newGameButtonStats).clearFocus();
		    	break;
		    case GO_STATE_NEWGAME_SETTINGS:			
				  findViewById(R.id.newGameButtonSize_0).setOnClickListener(null);	
				  findViewById(R.id.newGameButtonSize_1).setOnClickListener(null);	
          findViewById(R.id.newGameButtonSize_2).setOnClickListener(null);

          findViewById(R.id.newGameButtonRule_0).setOnClickListener(null);	
          findViewById(R.id.newGameButtonRule_1).setOnClickListener(null);	

		      findViewById(R.id.newGameButtonStartPlayer_1).setOnClickListener(null);	
		      findViewById(R.id.playerDifficulty1).setOnClickListener(null);	
		      findViewById(R.id.newGameButtonStartPlayer_0).setOnClickListener(null);	
		      findViewById(R.id.newGameButtonStartPlayer_1).setOnClickListener(null);	
			    
			    findViewById(R.id.playerDifficulty1).setOnClickListener(null);	
			    findViewById(R.id.playerDifficulty2).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonDifficulty_2).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonDifficulty_3).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonDifficulty_4).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonDifficulty_5).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonDifficulty_6).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonDifficulty_7).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonDifficulty_8).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonDifficulty_9).setOnClickListener(null);	
			    
			    findViewById(R.id.newGameButtonHandicap_0).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_1).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_2).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_3).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_4).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_5).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_6).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_7).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_8).setOnClickListener(null);	
			    findViewById(R.id.newGameButtonHandicap_9).setOnClickListener(null);	

			    findViewById(R.id.newGameBegin1).setOnClickListener(null);	
			    findViewById(R.id.newGameBegin2).setOnClickListener(null);	
			    
			    findViewById(R.id.newGameButtonSize_0).clearFocus();	
				  findViewById(R.id.newGameButtonSize_1).clearFocus();	
          findViewById(R.id.newGameButtonSize_2).clearFocus();

          findViewById(R.id.newGameButtonRule_0).clearFocus();	
          findViewById(R.id.newGameButtonRule_1).clearFocus();	

		      findViewById(R.id.newGameButtonStartPlayer_0).clearFocus();	
		      findViewById(R.id.newGameButtonStartPlayer_1).clearFocus();	
			    
			    findViewById(R.id.playerDifficulty1).clearFocus();	
			    findViewById(R.id.playerDifficulty2).clearFocus();	
			    findViewById(R.id.newGameButtonDifficulty_2).clearFocus();	
			    findViewById(R.id.newGameButtonDifficulty_3).clearFocus();	
			    findViewById(R.id.newGameButtonDifficulty_4).clearFocus();	
			    findViewById(R.id.newGameButtonDifficulty_5).clearFocus();	
			    findViewById(R.id.newGameButtonDifficulty_6).clearFocus();	
			    findViewById(R.id.newGameButtonDifficulty_7).clearFocus();	
			    findViewById(R.id.newGameButtonDifficulty_8).clearFocus();	
			    findViewById(R.id.newGameButtonDifficulty_9).clearFocus();	
			    
			    findViewById(R.id.newGameButtonHandicap_0).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_1).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_2).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_3).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_4).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_5).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_6).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_7).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_8).clearFocus();	
			    findViewById(R.id.newGameButtonHandicap_9).clearFocus();	

			    findViewById(R.id.newGameBegin1).clearFocus();	
			    findViewById(R.id.newGameBegin2).clearFocus();	
		    	break;
		    case GO_STATE_SETTINGS:			
				  findViewById(R.id.settingsSoundCheckbox).setOnClickListener(null);	
				  findViewById(R.id.settingsStatusBarCheckbox).setOnClickListener(null);	
				  findViewById(R.id.settingsScreenTransitionsCheckbox).setOnClickListener(null);	
          findViewById(R.id.settingsAidsCheckbox).setOnClickListener(null);	
				  findViewById(R.id.settingsRaisedTilesCheckbox).setOnClickListener(null);	
				  findViewById(R.id.settingsScoreCheckbox).setOnClickListener(null);
				  
				  findViewById(R.id.settingsThreadCheckbox1).setOnClickListener(null);
				  findViewById(R.id.settingsThreadCheckbox2).setOnClickListener(null);
				  findViewById(R.id.settingsThreadCheckbox3).setOnClickListener(null);
				  findViewById(R.id.settingsFastHintCheckbox).setOnClickListener(null);
				  
	        findViewById(R.id.settingsResetStatsButton).setOnClickListener(null);	
	        findViewById(R.id.settingsCloseButton).setOnClickListener(null);	
	        
	        findViewById(R.id.settingsSoundCheckbox).clearFocus();	
	        findViewById(R.id.settingsStatusBarCheckbox).clearFocus();	
		      findViewById(R.id.settingsScreenTransitionsCheckbox).clearFocus();	
		      findViewById(R.id.settingsAidsCheckbox).clearFocus();	
		      findViewById(R.id.settingsRaisedTilesCheckbox).clearFocus();	
		      findViewById(R.id.settingsScoreCheckbox).clearFocus();
		      
		      findViewById(R.id.settingsThreadCheckbox1).clearFocus();
		      findViewById(R.id.settingsThreadCheckbox2).clearFocus();
		      findViewById(R.id.settingsThreadCheckbox3).clearFocus();
		      findViewById(R.id.settingsFastHintCheckbox).clearFocus();
	        
	        findViewById(R.id.settingsResetStatsButton).clearFocus();	
	        findViewById(R.id.settingsCloseButton).clearFocus();	
		    	break;

		    case GO_STATE_HELP:
		      findViewById(R.id.helpButtonNext).setOnClickListener(null);
          findViewById(R.id.helpButtonPrev).setOnClickListener(null);

          findViewById(R.id.helpScrollView).clearFocus();
          findViewById(R.id.helpButtonNext).clearFocus();
          findViewById(R.id.helpButtonPrev).clearFocus();
		    	break;
		    case GO_STATE_HELP2:
		      findViewById(R.id.helpButtonNext).setOnClickListener(null);
	
		      findViewById(R.id.helpScrollView).clearFocus();
		      findViewById(R.id.helpButtonNext).clearFocus();
		    	break;
		    // Besides the controls' listeners, this drops the name panel backgrounds and images
		    // and empties the animation frame where the layout has one.
		    case GO_STATE_GAMEPLAY:			
		      findViewById(R.id.backButton).setOnClickListener(null);
		      findViewById(R.id.gameLogView).setOnClickListener(null);
		      findViewById(R.id.infoButton).setOnClickListener(null);
          findViewById(R.id.hintButton).setOnClickListener(null);
          findViewById(R.id.overflowButton).setOnClickListener(null);
          findViewById(R.id.gotoEndButton).setOnClickListener(null);

	  		  ((FrameLayout)findViewById(R.id.playerNameLayout1)).setBackgroundDrawable(null);
	  		  ((FrameLayout)findViewById(R.id.playerNameLayout2)).setBackgroundDrawable(null);
          ((ImageView)findViewById(R.id.playerNameView1)).setImageDrawable(null);	
          ((ImageView)findViewById(R.id.playerNameView2)).setImageDrawable(null);	
          if( findViewById(R.id.animationFrameLayout) != null )
          	((FrameLayout)findViewById(R.id.animationFrameLayout)).removeAllViews();
          
			    findViewById(R.id.boardView).clearFocus();
		      findViewById(R.id.backButton).clearFocus();
		      findViewById(R.id.gameLogView).clearFocus();
		      findViewById(R.id.infoButton).clearFocus();
          findViewById(R.id.hintButton).clearFocus();
          findViewById(R.id.overflowButton).clearFocus();
          findViewById(R.id.gotoEndButton).clearFocus();
		    	break;
		    case GO_STATE_STATS:
		    	
		      findViewById(R.id.statsResetButton).setOnClickListener(null);
		      findViewById(R.id.statsCloseButton).setOnClickListener(null);
		      
		      findViewById(R.id.statsButtonLeft).setOnClickListener(null);
		      findViewById(R.id.statsButtonRight).setOnClickListener(null);
		      
		      findViewById(R.id.statsButtonSize_0).setOnClickListener(null);
		      findViewById(R.id.statsButtonSize_1).setOnClickListener(null);
		      findViewById(R.id.statsButtonSize_2).setOnClickListener(null);
		      
		      findViewById(R.id.statsResetButton).clearFocus();
		      findViewById(R.id.statsCloseButton).clearFocus();

		      findViewById(R.id.statsButtonLeft).clearFocus();
		      findViewById(R.id.statsButtonRight).clearFocus();

		      findViewById(R.id.statsButtonSize_0).clearFocus();
		      findViewById(R.id.statsButtonSize_1).clearFocus();
		      findViewById(R.id.statsButtonSize_2).clearFocus();
		      
		    	break;					
		    default:
		    	break;
		  }
			// Undoes the setActivityHandler and setAnimationsActive calls made when the screen was
			// built.
			if( findViewById(R.id.mainLinearLayout) != null )
			{
	      ((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).setActivityHandler(null);
	      ((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).setAnimationsActive(false);
			}
		}
		
	}

	/**
	 * Handles the hardware keys: digit keys move the focus to the board during a game,
	 * the back key hides the actionbar or leaves the current screen,
	 * and the volume keys change the sound effect volume.
	 */
	@Override
	public boolean dispatchKeyEvent( KeyEvent event )
	{
    // During a game, any digit key, whether matched by key code or by the character it produces,
    // first moves focus to the board so the board receives the key.
    if( mAppState == GO_STATE_GAMEPLAY )
    {
      if( event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9 )
        mGoView.requestFocus();
      if( event.getUnicodeChar() >= '0' && event.getUnicodeChar() <= '9' )
        mGoView.requestFocus();
    }
    
    if( event.getKeyCode() == KeyEvent.KEYCODE_BACK )
    {
      // Back acts on every action except key up. The matching key up is swallowed by the return
      // true below, so the base class never handles back.
      if( event.getAction() != KeyEvent.ACTION_UP )
      {
        // A press while the action bar is showing only hides the bar and its ad container.
        if( mActionBarActive == true && ActionBarAPIWrapper.isShowing(mActivityContext) == true )
        {
          ActionBarAPIWrapper.hideActionBar(mActivityContext);
          if( findViewById(R.id.adContainer) != null )
            findViewById(R.id.adContainer).setVisibility(View.GONE);
          return true;
        }
      
        // Ignore back while the layout is animating
        if( findViewById(R.id.mainLinearLayout) != null )
        	if( ((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).getLayoutState() != AIF_LinearLayout.STATE_ACTIVE )
        		return true;
      
        // testLeaveGame(-1) may open a confirmation dialog and return false instead. When it
        // allows leaving, the screen goes back at once with no transition, because force is true.
        if( testLeaveGame(-1) )
          changeCurrentStage_Request(-1, true);
      }
      return true;
    }
		else
		// Volume up / down both just change volume as we expect
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) 
		{
			// Both volume keys change the sound effects volume through SoundManager. They are
			// consumed on down and up, so the events do not reach the base dispatch.
			if( event.getAction() != KeyEvent.ACTION_UP && mSoundManager != null )
				mSoundManager.increaseVolume();
			return true;
		}
		else
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) 
		{
			if( event.getAction() != KeyEvent.ACTION_UP && mSoundManager != null )
				mSoundManager.decreaseVolume();
			return true;
		}
		else return super.dispatchKeyEvent( event );
	}

	/**
	 * Capture all touch screen events. On the splash screen, touches missed by the views go to the play button.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
		switch( mAppState )
		{
    	// On the splash, a touch that no view takes is forwarded to the play button on down and up
    	// only, so tapping anywhere works like pressing Play, and such touches are reported as
    	// handled. While the root layout is not active, the break skips this and the touch goes
    	// through the ordinary dispatch at the end of the method.
    	case GO_STATE_SPLASH:
				// Only allow touch events if the layout isn't animating
    		if( findViewById(R.id.mainLinearLayout) != null ) 
    			if( ((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).getLayoutState() != AIF_LinearLayout.STATE_ACTIVE )
    				break;
    		if( !super.dispatchTouchEvent( event ) )
	    		if (findViewById(R.id.playButton) != null && 
	    				(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP )) 
						findViewById(R.id.playButton).dispatchTouchEvent(event);
	    	return true;

			default:
				break;
		}
		
		// Cancel any dragging mode we might be in
		if( event.getAction() == MotionEvent.ACTION_UP && mAppState == GO_STATE_GAMEPLAY && mGoView != null )
			mGoView.clearAllDragMessages();
		
		return super.dispatchTouchEvent(event);
	}

	/** Messages sent to the activity handler by the views and the layouts */
	@Override
  public boolean handleMessage(Message msg)
	{
  	int what = msg.what;

	switch(what)
	{
		// Whats 0, 1 and 2 share one path. Only what 2 plays the stone drop sound. Unless the
		// board reports isDemo, each saves preferences and the game but not the stats
		// (gameJustStarted is true). Each then unlocks the board and, while the game goes on,
		// moves to the next stage.
		case 0:
		case 1:
		case 2:
			if( what == 2 && mGoView.isDemo() == false )
			  mSoundManager.playSound(SFX_PIECEDROP);
			
			if( mGoView.isDemo() == false )
	    	saveCurrentGame( false, true );
			
    	mGoView.unlockBoard();
    	
    	if( mGoView.isGameOver() == false )
      	processNextGameStage();
		  break;
		  	
		// On a non-demo board any leave-confirmation dialog is removed before the game over dialog
		// shows. A demo board instead sets up a new game and play continues with no dialog.
		case GoGridView.MESSAGE_GO_GAME_OVER:
    	if( mGoView.isDemo() == false )
    	{
    	  removeDialog(GO_DIALOG_SPLAT_CONFIRM);
    	  removeDialog(GO_DIALOG_SPLAT_CONFIRM_STATS);
    	  
    	  showDialog(GO_DIALOG_GAME_OVER);
    	  break;
    	}
      
    	mGoView.setUpNewGame();
    	mGoView.refreshBoardState(false);
	    processNextGameStage();
		  break;

		case GoGridView.MESSAGE_GO_PIECE_SFX:
		  if( mGoView != null && mGoView.isDemo() == false )
		    mSoundManager.playSound(SFX_PIECEDROP);
		  break;

		case GoGridView.MESSAGE_GO_AI_MOVE_FOUND:
		  // && binds tighter than ||, so the move is skipped when there is no board, or when a
		  // demo board is paused.
		  if( mGoView == null || mGoView.isDemo() && mGoView.isGamePaused() )
		    break;
		  mGoView.playAIMove();
		  break;

		case GoGridView.MESSAGE_GO_HIDE_PASS_MESSAGE:
		  // Input is allowed again once the pass message goes, and the next stage runs.
		  mGoView.unlockBoard();
		  mGoView.refreshBoardState(false);
		  processNextGameStage();
		  break;
		  
		case GoGridView.MESSAGE_GO_UNPAUSE:
		  // Unpausing a finished game only refreshes the board and continues. Otherwise the user
		  // chooses through GO_DIALOG_OVERWRITE_MOVES.
		  if( mGoView.isGameOver() )
		  {
		    mGoView.refreshBoardState(false);
		    processNextGameStage();
		    break;
		  }
		  showDialog(GO_DIALOG_OVERWRITE_MOVES);
		  break;
			
		// Polls every 500 ms until the engine stops thinking, then asks for what's new when it is
		// due and resumes the saved game if the file exists or opens the new game screen otherwise,
		// by way of the more games screen on every fifth run.
		case MESSAGE_WAIT_AI:
	    // Hang on for AI to be ready, if its still thinking
	    if( mGoView.m_aiThinking == false )
	    {
	    	((TextView)findViewById(R.id.loadingText)).setAnimation(null);
	    	((TextView)findViewById(R.id.loadingText)).setVisibility(View.INVISIBLE);
	    	// The intro dialog is only queued here, so it shows after this message is handled,
	    	// once the screen change below has been requested.
	    	if( mVersionDialogDoneUpTo < CURRENT_VERSION_DIALOG_ID )
	    		mActivityHandler.sendEmptyMessage(MESSAGE_SHOW_NEW_FEATURE_INTRO);
	    	// Every fifth run shows the more games screen first; it goes on to the game from there
	    	if( mRunCount%5 == 0 )
	    	{
	    		// mRunCount%5 == 0 holds on runs counted 0, 5, 10 and so on. The first run counts
	    		// -1, where Java's % gives -1, so it never comes here.
	    		changeCurrentStage_Request(GO_STATE_CROSSPROM, false );
	    		break;
	    	}

	    	// Continue a saved game if there is one
	    	try
	    	{
	    		// Only the file's existence matters. It is opened and closed at once, and a
	    		// missing file sends the user to the new game screen.
	    		openFileInput(SAVED_GAME_NAME).close();
	    		changeCurrentStage_Request(GO_STATE_GAMEPLAY, false );
	    	}
	    	catch (IOException e)
	    	{ changeCurrentStage_Request(GO_STATE_NEWGAME, false ); }
	    	break;
	    }
	    // The engine is still thinking, so the same message is posted again 500 ms later.
	    mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_WAIT_AI), 500L);
			break;

		case MESSAGE_SHOW_NEW_FEATURE_INTRO:
		  showDialog(GO_DIALOG_VERSION_POPUP_INTRO);
			break;
			
		case MESSAGE_RATING_MESSAGE:
		  showDialog(GO_DIALOG_RATING);
			break;
			
		// Layout animation finished
		case AIF_LinearLayout.MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START:
      // Tells the layout its entry animation ended. The game and splash boards are then unlocked
      // and the next stage starts, so an AI search begins only once the screen has settled.
      if( findViewById(R.id.mainLinearLayout) != null )
        ((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).animationEndMessageReceived();
			if( mAppState == GO_STATE_GAMEPLAY || mAppState == GO_STATE_SPLASH )
    	{
    	  mGoView.unlockBoard();
      	mGoView.refreshBoardState(false);
			  processNextGameStage();
    	}
      
  		// In layouts without an overflow button, the action bar and ad container reappear once the
  		// game screen is in place, unless a full-screen ad is up.
  		if( mAppState == GO_STATE_GAMEPLAY && mActionBarAlwaysShown == true && mActionBarActive == true)
  		{
  		  ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);
  		  if( mFullScreenAdShowing == false )
  		  {
  		    ActionBarAPIWrapper.showActionBar(mActivityContext, false);
  		    if( findViewById(R.id.adContainer) != null )
  		      findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
  		  }
  		}
			break;
			
		// Layout dismissed
		case AIF_LinearLayout.MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END:
			// Completes a changeCurrentStage_Request that animated the old layout away, using the
			// target it parked.
			changeCurrentStage_Final(mMoveToAfterDismissLayout);
			break;
		  
		default:
			break;
	}
	
    // Every message is reported as handled, unknown ones included.
    return true;
 }  
	
	/** Physical screen size and aspect classes */
  private static final int SCREEN_SIZE_SMALL = 0;
  /**
   * Classes that onCreate sets from the diagonal in inches and from height/width. The size class
   * decides the status bar default.
   */
  private static final int SCREEN_SIZE_MEDIUM = 1;
  private static final int SCREEN_SIZE_LARGE = 2;

  private static final int SCREEN_ASPECT_SHORT = 0;
  private static final int SCREEN_ASPECT_MEDIUM = 1;
  private static final int SCREEN_ASPECT_LONG = 2;

  /** Convert an int to an array of four bytes  */
  static final public byte[] intToByteArray(int v)
  {
    // Big-endian: the most significant byte comes first, so 0x01020304 becomes {1, 2, 3, 4} and -1
    // becomes four bytes of 0xFF.
    byte[] d = new byte[4];
    
    d[0] = (byte)(v >>> 24);
    d[1] = (byte)(v >>> 16);
    d[2] = (byte)(v >>> 8);
    d[3] = (byte)(v);
    
    return d;
  }

  /** Convert an array of four bytes to an int */
  static final public int byteArrayToInt(byte[] d)
  {
    // Inverse of intToByteArray. Each term is masked because Java bytes are signed: a byte of 0xFF
    // would otherwise widen to -1 and spoil the sum. {0, 0, 1, 0xFF} gives 256 + 255 = 511.
    return ((d[0] << 24) & 0xff000000) + ((d[1] << 16) & 0xff0000) + ((d[2] << 8) & 0xff00) + ((d[3]) & 0xff);
  }

  /** Convert a short to an array of two bytes  */
  static final public byte[] shortToByteArray(short v)
  {
    byte[] d = new byte[2];
    
    // Two big-endian bytes, so 500 becomes {0x01, 0xF4}.
    d[0] = (byte)(v >>> 8);
    d[1] = (byte)(v);
    
    return d;
  }

  /** Convert an array of two bytes to a short */
  static final public short shortArrayToInt(byte[] d)
  {
    // Inverse of shortToByteArray with the same masking. {0x01, 0xF4} gives 256 + 244 = 500, and
    // {0xFF, 0xFF} gives 65535, which the cast to short turns into -1.
    return (short) (((d[0] << 8) & 0xff00) + ((d[1]) & 0xff));
  }
	
	/**
	 * Creates the dialogs of this activity that the base class doesn't create.
	 * 
	 * @param id
	 *            Which dialog to show next.
	 * @return The dialog box to be shown
	 */
	@Override
	protected Dialog onCreateDialog(final int id)
	{
		// The base class gets the first chance. Ids it returns null for are built here in two
		// passes: the first switch sets the layout and fonts, the second the texts and listeners.
		Dialog dialog = onCreateDialog_Base( id );
		
		// Otherwise, create it if we can
		if( dialog == null )
		{
  		switch (id)
  		{
  		  case GO_DIALOG_GAME_OVER:
          // Every dialog here is non-cancelable and closes only through its buttons. Each close
          // written in this method calls removeDialog, so the next showDialog builds the dialog
          // again and the game over heading is recomputed from the current score.
          dialog = new Dialog(this, R.style.WarningDialogTheme );
          dialog.setContentView(R.layout.game_over);
          dialog.setCancelable(false);
          ((TextView)dialog.findViewById(R.id.gameOverHeading)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.gameOverButtonStayMatch)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.gameOverButtonAcceptResult)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.gameOverButtonCancel)).setTypeface(mGoFont, Typeface.BOLD);
          break;
        
        // Three ids share the single-button warning layout. The second switch gives each one its
        // own text and OK listener.
        case GO_DIALOG_RECOMMEND_WARNING:
        case GO_DIALOG_VERSION_POPUP_INTRO:
        case GO_DIALOG_THREADS:
          dialog = new Dialog(this, R.style.WarningDialogTheme );
          dialog.setContentView(R.layout.warning_dialog);
          dialog.setCancelable(false);
          ((TextView)dialog.findViewById(R.id.heading)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.splatConfirmOK)).setTypeface(mGoFont, Typeface.BOLD);
          break;
          
  			case GO_DIALOG_SPLAT_CONFIRM:
  			case GO_DIALOG_RESET_STATS:
  				dialog = new Dialog(this, R.style.WarningDialogTheme );
          dialog.setContentView(R.layout.warning_dialog_option);
          dialog.setCancelable(false);
  	      ((TextView)dialog.findViewById(R.id.heading)).setTypeface(mGoFont, Typeface.BOLD);
  	      ((Button)dialog.findViewById(R.id.splatConfirmOption)).setTypeface(mGoFont, Typeface.BOLD);
  	      ((Button)dialog.findViewById(R.id.splatConfirmDeny)).setTypeface(mGoFont, Typeface.BOLD);
  				break;

        case GO_DIALOG_LOCKED:
          dialog = new Dialog(this, R.style.WarningDialogTheme );
          dialog.setContentView(R.layout.locked_dialog);
          dialog.setCancelable(false);
          ((TextView)dialog.findViewById(R.id.gameOverHeading)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.lockedButtonOption)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.lockedButtonDeny)).setTypeface(mGoFont, Typeface.BOLD);
          break;

        case GO_DIALOG_OVERWRITE_MOVES:
          dialog = new Dialog(this, R.style.WarningDialogTheme );
          dialog.setContentView(R.layout.warning_dialog_option);
          dialog.setCancelable(false);
          ((TextView)dialog.findViewById(R.id.heading)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.splatConfirmOption)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.splatConfirmDeny)).setTypeface(mGoFont, Typeface.BOLD);
          break;

        case GO_DIALOG_SPLAT_CONFIRM_STATS:
          dialog = new Dialog(this, R.style.WarningDialogTheme );
          dialog.setContentView(R.layout.leave_game_dialog);
          dialog.setCancelable(false);
          ((TextView)dialog.findViewById(R.id.heading)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.leaveGameButton1)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.leaveGameButton2)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.leaveGameButton3)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.leaveGameButton4)).setTypeface(mGoFont, Typeface.BOLD);
          break;

        case GO_DIALOG_RATING:
          dialog = new Dialog(this, R.style.WarningDialogTheme );
          dialog.setContentView(R.layout.rating_dialog);
          dialog.setCancelable(false);
          ((TextView)dialog.findViewById(R.id.heading)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.splatConfirmOption)).setTypeface(mGoFont, Typeface.BOLD);
          ((Button)dialog.findViewById(R.id.splatConfirmDeny)).setTypeface(mGoFont, Typeface.BOLD);
          break;

        default:
          break;
  		}

  		// Then set texts, listeners, etc as appropriate.
  		switch (id)
  		{
				case GO_DIALOG_GAME_OVER:
				{
          // The heading names a player and the margin. eng_getScore is shown as is for other
          // states and negated for EGameWhiteWin, where side 1 is named. Example: a score of -6.5
          // with EGameWhiteWin shows side 1's name and 6.5.
          final int gameOverType = mGoView.getGameOverState();
          int playerOnTopName = getPlayerNameID(0 , true);
          final boolean isOnePlayerGame = mGoView.isSinglePlayerGame();
          float scoreDiff = mGoView.eng_getScore();
          int playerOnTopIndex;

          // In state 3 the second player is the one named, with the score seen from their side
          switch( gameOverType )
          {
            case GoGridView.EGameWhiteWin:
              playerOnTopName = getPlayerNameID( 1, true);
              playerOnTopIndex = 1;
              scoreDiff = -scoreDiff;
              break;
            default:
              playerOnTopIndex = 0;
              break;
          }
          switch( gameOverType )
          {
            case GoGridView.EGameBlackWin:
            case GoGridView.EGameWhiteWin:
              // When the named winner is the human in a one-player game, a different result string
              // is used. The margin goes through String.valueOf on a float, so 6.5 prints as 6.5
              // and 7 as 7.0.
              if( mGoView.isHumanPlayer(playerOnTopIndex) && isOnePlayerGame )
              {
                ((TextView)dialog.findViewById(R.id.gameOverHeading)).setText(getString(playerOnTopName) + " " + getString(R.string.strEndGamePlayerWonResign) + " " + String.valueOf(scoreDiff) + " " + getString(R.string.strPointIndicatorLong));
                break;
              }
              ((TextView)dialog.findViewById(R.id.gameOverHeading)).setText(getString(playerOnTopName) + " " + getString(R.string.strEndGamePlayerWon) + " " + String.valueOf(scoreDiff) + " " + getString(R.string.strPointIndicatorLong));
              break;
            // EGameBothWin and EGameDraw share the draw text. Any other state keeps the layout's
            // own heading.
            case GoGridView.EGameBothWin:
            case GoGridView.EGameDraw:
              ((TextView)dialog.findViewById(R.id.gameOverHeading)).setText(R.string.strEndGameDraw);
              break;
            default:
              break;
          }

		      ((Button)dialog.findViewById(R.id.gameOverButtonAcceptResult)).setOnClickListener(new AbandonGameListener(this, id));
		      ((Button)dialog.findViewById(R.id.gameOverButtonStayMatch)).setOnClickListener(new NewMatchListener(this, id));
		      ((Button)dialog.findViewById(R.id.gameOverButtonCancel)).setOnClickListener(new View.OnClickListener()
		      {
		        public void onClick(View v)
		        {
	            mSoundManager.playSound(SFX_SELECT);
		          removeDialog( id );
		        }          
		      });
		      break;
				}
  				
  			case GO_DIALOG_RECOMMEND_WARNING:
  				((TextView)dialog.findViewById(R.id.heading)).setText(getString(R.string.strRecommendWarning));
  				((Button)dialog.findViewById(R.id.splatConfirmOK)).setOnClickListener(new View.OnClickListener()
  		    {
  		      public void onClick(View v)
  		      {
  		      	mSoundManager.playSound(SFX_SELECT);
  		        removeDialog( id );
  		      }          
  		    });
  				break;

        // Confirmation for leaving a two-player game. The deny button only closes it, leaving the
        // game as it was.
        case GO_DIALOG_SPLAT_CONFIRM:
					((TextView)dialog.findViewById(R.id.heading)).setText(getString(R.string.strConfirmationDialog1));
					((Button)dialog.findViewById(R.id.splatConfirmOption)).setOnClickListener(new GoActivityLeaveTwoPlayerGameListener(this, id));

					((Button)dialog.findViewById(R.id.splatConfirmDeny)).setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mSoundManager.playSound(SFX_SELECT);
							removeDialog( id );
						}
					});
					break;

  			// Confirming unlocks and refreshes the board and lets processNextGameStage continue
  			// play. Deny only closes the dialog.
  			case GO_DIALOG_LOCKED:
  				((Button)dialog.findViewById(R.id.lockedButtonOption)).setOnClickListener(new View.OnClickListener()
  		    {
  		      public void onClick(View v)
  		      {
	            removeDialog( id );
	            mSoundManager.playSound(SFX_SELECT);
	            mGoView.unlockBoard();
	            mGoView.refreshBoardState(false);
	            processNextGameStage();
  		      }          
  		    });
  		      
  		    ((Button)dialog.findViewById(R.id.lockedButtonDeny)).setOnClickListener(new View.OnClickListener()
  		    {
  		      public void onClick(View v)
  		      {
  		      	mSoundManager.playSound(SFX_SELECT);
  		      	removeDialog( id );
  		      }          
  		    });
  				break;
						
				case GO_DIALOG_OVERWRITE_MOVES:
  				((TextView)dialog.findViewById(R.id.heading)).setText(getString(R.string.strOverwriteOptionDialog));
  				((Button)dialog.findViewById(R.id.splatConfirmOption)).setOnClickListener(new ContinueGameListener(this, id));
  			      
  			  ((Button)dialog.findViewById(R.id.splatConfirmDeny)).setOnClickListener(new View.OnClickListener()
  			  {
  			    public void onClick(View v)
  			    {
  			    	mSoundManager.playSound(SFX_SELECT);
  		        removeDialog( id );
  			    }          
  			  });
  				break;

				case GO_DIALOG_SPLAT_CONFIRM_STATS:
					// Resigning counts the game as a loss and the draw as a draw; leaving does not
					// count it.
					((Button)dialog.findViewById(R.id.leaveGameButton1)).setOnClickListener(new GoActivityEndGameFirstListener(this, id));
					((Button)dialog.findViewById(R.id.leaveGameButton2)).setOnClickListener(new GoActivityEndGameSecondListener(this, id));
					((Button)dialog.findViewById(R.id.leaveGameButton3)).setOnClickListener(new LeaveGameListener(this, id));
					((Button)dialog.findViewById(R.id.leaveGameButton4)).setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mSoundManager.playSound(SFX_SELECT);
							removeDialog( id );
						}
					});
					break;
  				
  			// Declining the rating request resets mRatingMessageCounter to 0, so the thresholds 2,
  			// 6, 15 and 30 are counted again from the next counted game.
  			case GO_DIALOG_RATING:
  				((Button)dialog.findViewById(R.id.splatConfirmOption)).setOnClickListener(new RateAppListener(this, id));
  		      
  		    ((Button)dialog.findViewById(R.id.splatConfirmDeny)).setOnClickListener(new View.OnClickListener()
  		    {
  		      public void onClick(View v)
  		      {
  		      	mSoundManager.playSound(SFX_SELECT);
  		        removeDialog( id );
  		        mRatingMessageCounter = 0;
  		      }          
  		    });
  				break;

        case GO_DIALOG_VERSION_POPUP_INTRO:
        	((TextView)dialog.findViewById(R.id.heading)).setText(getString(R.string.strVersionDialog));
          ((Button)dialog.findViewById(R.id.splatConfirmOK)).setOnClickListener(new GoActivityVersionDialogListener(this, id));
          break;
		      
  			// The OK button goes to ThreadPopupListener rather than to a plain close.
  			case GO_DIALOG_THREADS:
  				((TextView)dialog.findViewById(R.id.heading)).setText(getString(R.string.strOvermaxThreadsDialog));
  				((Button)dialog.findViewById(R.id.splatConfirmOK)).setOnClickListener(new ThreadPopupListener(this, id));
  				break;
						
				case GO_DIALOG_RESET_STATS:
  				((TextView)dialog.findViewById(R.id.heading)).setText(getString(R.string.strResetStatsOptionDialog));
  				((Button)dialog.findViewById(R.id.splatConfirmOption)).setOnClickListener(new GoActivityDialogResetListener(this, id));
  			      
  			  ((Button)dialog.findViewById(R.id.splatConfirmDeny)).setOnClickListener(new View.OnClickListener()
  			  {
  			    public void onClick(View v)
  			    {
  			    	mSoundManager.playSound(SFX_SELECT);
  		        removeDialog( id );
  			    }          
  			  });
  				break;

  			default:
  				break;
  		}
  	}

		// Null when neither the base class nor these switches know the id.
		return dialog;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		// Any item other than menu_more hides the action bar and ad container when the bar is
		// allowed to hide.
		if( mActionBarActive == true && mActionBarAlwaysShown == false && item.getItemId() != R.id.menu_more )
		{
			ActionBarAPIWrapper.hideActionBar(mActivityContext);
			if( findViewById(R.id.adContainer) != null )
				findViewById(R.id.adContainer).setVisibility(View.GONE);
		}
		switch( item.getItemId() )
		{
			case R.id.menu_territory:
				if( mGoView != null )
					mGoView.ToggleTerritory();
				break;
			case R.id.menu_hint:
				mSoundManager.playSound(SFX_SELECT);
				// A hint is searched only on the human's turn, with the game running, no AI search
				// under way and the board interruptible. findAIMove(true) is the hint form, while
				// processNextGameStage uses false for the AI's own moves.
				if( !mGoView.isAIMove() && !mGoView.isGameOver() && !mGoView.isAIThinking() && mGoView.IsGameInterruptibleNow() )
					mGoView.findAIMove(true);
				break;
			case R.id.menu_settings:
				mSoundManager.playSound(SFX_SELECT);
				changeCurrentStage_Request(GO_STATE_SETTINGS, false);
				break;
			case R.id.menu_back:
				mSoundManager.playSound(SFX_SELECT);
				// The menu item goes back two entries: popViewStack discards the top, and the -1
				// request pops again. From a game entered through the splash, the stack ends in
				// new game and its settings, so this lands on the new game screen while the back
				// key lands on settings.
				if( testLeaveGame(-1) )
				{
					popViewStack();
					changeCurrentStage_Request(-1, false);
				}
				break;
			case R.id.menu_stats:
				mSoundManager.playSound(SFX_SELECT);
				changeCurrentStage_Request(GO_STATE_STATS, false);
				break;
			case R.id.menu_help:
				mSoundManager.playSound(SFX_SELECT);
				changeCurrentStage_Request(GO_STATE_HELP, false);
				break;
			case R.id.menu_help2:
				mSoundManager.playSound(SFX_SELECT);
				changeCurrentStage_Request(GO_STATE_HELP2, false);
				break;
			case R.id.menu_moregames:
				mSoundManager.playSound(SFX_SELECT);
				changeCurrentStage_Request(GO_STATE_CROSSPROM, false);
				break;
			case R.id.menu_quit:
			case 5: // the Quit item added without an action bar
				mSoundManager.playSound(SFX_SELECT);
				// finish leads through onPause, which saves before the activity goes.
				finish();
				break;
			default:
				// Unhandled items return false, so the platform may pass them on.
				handled = false;
				break;
		}
		return handled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt from nothing on every call, so it always matches the current screen
		// and game state.
		menu.clear();
		// With the action bar, only the game screen has items. The full menu, or its small variant
		// on square layouts, appears when the human may act, and game_menu_thinking appears while
		// the AI moves, a hint is being found or the game is over.
		if( mActionBarActive == true )
		{
			MenuInflater menuInflater = getMenuInflater();
			switch( mAppState )
			{
				case GO_STATE_GAMEPLAY:
					if( !mGoView.isAIMove() && !mGoView.isGameOver() && !mGoView.isHintThinkingInProgress() )
					{
						if( mSmallScreen )
						{
							menuInflater.inflate(R.menu.game_menu_small, menu);
							break;
						}
						menuInflater.inflate(R.menu.game_menu, menu);
						break;
					}
					menuInflater.inflate(R.menu.game_menu_thinking, menu);
					break;
				default:
					break;
			}
		}
		else
		if( mAppState == GO_STATE_GAMEPLAY && mGoView != null && !mGoView.IsGameInterruptibleNow() )
		{
			// Without the action bar, while the game cannot be interrupted, only Quit is offered.
			// It has id 5, which onOptionsItemSelected treats as quit.
			menu.add(0, 5, 0, getString(R.string.strQuit)).setIcon(R.drawable.menu_quit);
		}
		else
		if( findViewById(R.id.mainLinearLayout) == null
				|| ((AIF_LinearLayout)findViewById(R.id.mainLinearLayout)).getLayoutState() == AIF_LinearLayout.STATE_ACTIVE )
		{
			// Otherwise no menu appears while the root layout is animating. Menu screens get only
			// Quit.
			switch( mAppState )
			{
				case GO_STATE_SPLASH:
				case GO_STATE_CROSSPROM:
				case GO_STATE_NEWGAME:
				case GO_STATE_NEWGAME_SETTINGS:
				case GO_STATE_SETTINGS:
				case GO_STATE_HELP:
				case GO_STATE_HELP2:
				case GO_STATE_STATS:
					menu.add(0, 5, 0, getString(R.string.strQuit)).setIcon(R.drawable.menu_quit);
					break;
				case GO_STATE_GAMEPLAY:
					// In a game the full menu needs an interruptible board and a game still
					// running or paused. Hint is left out when it is not the human's turn, a hint
					// is being found or the game is paused. Whether the layout has gotoStartButton
					// decides between Help and Territory.
					if( mGoView.IsGameInterruptibleNow() && (!mGoView.isGameOver() || mGoView.isGamePaused()) )
					{
						if( !mGoView.isAIMove() && !mGoView.isGameOver() && !mGoView.isHintThinkingInProgress() && !mGoView.isGamePaused() )
							menu.add(0, R.id.menu_hint, 0, getString(R.string.strHint)).setIcon(R.drawable.menu_hint);
						menu.add(0, R.id.menu_back, 0, getString(R.string.strMenu)).setIcon(R.drawable.menu_back);
						if( findViewById(R.id.gotoStartButton) != null )
							menu.add(0, R.id.menu_help, 0, getString(R.string.strHelp)).setIcon(R.drawable.menu_help);
						else
							menu.add(0, R.id.menu_territory, 0, getString(R.string.strTerritory)).setIcon(R.drawable.menu_territory);
						menu.add(0, R.id.menu_stats, 0, getString(R.string.strStats)).setIcon(R.drawable.menu_stats);
						menu.add(0, R.id.menu_settings, 0, getString(R.string.strSettings)).setIcon(R.drawable.menu_settings);
						menu.add(0, R.id.menu_quit, 0, getString(R.string.strQuit)).setIcon(R.drawable.menu_quit);
					}
					break;
				default:
					break;
			}
		}
		return true;
	}

  /** Name resource of a player; m_playerType 0 is a human player */
  private int getPlayerNameID( int whichPlayer, boolean isGameOver )
  {
  	// Returns a string resource id. With two humans, side 0 is strWPlayerName and side 1
  	// strBPlayerName. Otherwise the AI side is strComputerPlayerName at game over and, during
  	// play, the name of the level whose strength and style match the board's. A human side is
  	// strHumanPlayerName.
  	int slotNumber;
  	if( mGoView != null )
    {
    	int otherSlotNumber;
  	  if( mGoView.m_playerType[0] == GoGridView.PLAYER_HUMAN && mGoView.m_playerType[1] == GoGridView.PLAYER_HUMAN )
  	  {
  	  	slotNumber = R.string.strWPlayerName;
  	  	otherSlotNumber = R.string.strBPlayerName;
  	  }
  	  else
  	  {
  	  	otherSlotNumber = R.string.strComputerPlayerName;
      	if( isGameOver == false )
      	{
      		otherSlotNumber = R.string.strAIPlayerName_Other;
        	// Level index 0 maps to strAIPlayerName_0, indices 1 to 8 to _2 through _9, and index
        	// 9 to strAIPlayerName_1. No match keeps strAIPlayerName_Other.
        	if( mGoView.m_AIStrength == difficultyArray[0] && mGoView.m_AIStyle == styleArray[0] )
        		otherSlotNumber = R.string.strAIPlayerName_0;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[1]&& mGoView.m_AIStyle == styleArray[1] )
        		otherSlotNumber = R.string.strAIPlayerName_2;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[2] && mGoView.m_AIStyle == styleArray[2] )
        		otherSlotNumber = R.string.strAIPlayerName_3;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[3] && mGoView.m_AIStyle == styleArray[3] )
        		otherSlotNumber = R.string.strAIPlayerName_4;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[4] && mGoView.m_AIStyle == styleArray[4] )
        		otherSlotNumber = R.string.strAIPlayerName_5;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[5] && mGoView.m_AIStyle == styleArray[5] )
        		otherSlotNumber = R.string.strAIPlayerName_6;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[6] && mGoView.m_AIStyle == styleArray[6] )
        		otherSlotNumber = R.string.strAIPlayerName_7;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[7] && mGoView.m_AIStyle == styleArray[7] )
        		otherSlotNumber = R.string.strAIPlayerName_8;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[8] && mGoView.m_AIStyle == styleArray[8] )
        		otherSlotNumber = R.string.strAIPlayerName_9;
        	else
        	if( mGoView.m_AIStrength == difficultyArray[9] && mGoView.m_AIStyle == styleArray[9] )
        		otherSlotNumber = R.string.strAIPlayerName_1;
      	}

      	if( mGoView.m_playerType[0] == GoGridView.PLAYER_HUMAN )
      		slotNumber = R.string.strHumanPlayerName;
      	else
      		slotNumber = otherSlotNumber;
      	if( mGoView.m_playerType[1] == GoGridView.PLAYER_HUMAN )
      		otherSlotNumber = R.string.strHumanPlayerName;
  	  }
  	  // Side 1 takes the second name worked out above. With no board, either side gets the human
  	  // name.
  	  if( whichPlayer != 0 )
  	  	slotNumber = otherSlotNumber;
    }
  	else
  		slotNumber = R.string.strHumanPlayerName;
  	return slotNumber;
  }

  /** Rating text of a player, or "N/A" for a human player */
  private String getPlayerDifficulty( int playerNum )
  {
  	// Every AI side shows the rating of the current mDifficulty on the current board, not one
  	// stored with the game. Example: 19x19 at difficulty 6 reads mRatings[26], "1 kyu". Human
  	// sides, and calls with no board view, give "N/A".
  	final int boardChoice = ((mBoardSize == 13 ) ? 1 : (( mBoardSize == 19) ? 2 : 0));
  	String rating = mRatings[(boardChoice*10)+mDifficulty];
  	String strPlayer1;
  	String strPlayer0;
  	if( mGoView != null )
    {
  	  if( mGoView.m_playerType[0] == GoGridView.PLAYER_HUMAN && mGoView.m_playerType[1] == GoGridView.PLAYER_HUMAN )
  	  {
  	  	strPlayer1 = "N/A";
  	  	strPlayer0 = "N/A";
  	  }
  	  else
  	  {
  	  	strPlayer0 = mGoView.m_playerType[0] == GoGridView.PLAYER_HUMAN ? "N/A" : rating;
  	  	strPlayer1 = mGoView.m_playerType[1] == GoGridView.PLAYER_HUMAN ? "N/A" : rating;
  	  }
    }
    else
    {
    	strPlayer1 = "N/A";
    	strPlayer0 = "N/A";
    }
    
    return playerNum != 0 ? strPlayer1 : strPlayer0;
  }

	/** Called when we want to escape the current game and leave the activity */
	public boolean testLeaveGame(int newState)
	{
	  // Only the game screen can refuse; every other screen may always be left.
	  if( mAppState == GO_STATE_GAMEPLAY )
	  {
      // A finished match that is not paused, or a board that cannot be interrupted now, blocks
      // leaving from here.
      if( mGoView.isMatchOver() && mGoView.isGamePaused() == false )
        return false;
      if( mGoView.IsGameInterruptibleNow() == false  )
        return false;

      // Drags and animations stop before any dialog is shown.
      mGoView.clearAllDraggingAndAnimation();
      
      // Back (-1) during an unfinished or paused match asks first unless mBackIsAllowed is set.
      // Two-player games get the plain confirmation and one-player games the dialog whose choices
      // feed the stats. The dialog's buttons do any leaving, so false is returned.
      if( newState == -1 && mBackIsAllowed == false && (mGoView.isMatchOver() == false || mGoView.isGamePaused() == true ) )
      {
        if( mGoView.isSinglePlayerGame() == false )
          showDialog(GO_DIALOG_SPLAT_CONFIRM);
        else
          showDialog(GO_DIALOG_SPLAT_CONFIRM_STATS);
        return false;
      }
	  }
    
	  return true;
	}

	protected void processNextGameStage()
	{
		// Does nothing while the board is inactive or the game is paused. It is called after
		// moves, after the entry animation and from dialog choices.
		if( mGoView != null && mGoView.isBoardInactive() == false && mGoView.isGamePaused() == false )
		{
  		// The game menu is refreshed because its items depend on whose turn it is and on the game
  		// state.
  		if( mAppState == GO_STATE_GAMEPLAY && mActionBarActive == true)
  		{
  		  ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);
  		  if( mActionBarAlwaysShown == true && mFullScreenAdShowing == false )
  		  {
  		    ActionBarAPIWrapper.showActionBar(mActivityContext, false);
  		    if( findViewById(R.id.adContainer) != null )
  		      findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
  		  }
  		}
			if( mGoView.isGameOver() == false )
			{
        // While the activity is paused no AI search is started and the dpad selection is left as
        // it is.
        if( mIsPaused == false )
  			{
    		  // If the next move is by the AI, have the AI move
    		  if( mGoView.isAIMove() )
    		    mGoView.findAIMove(false);
    		  else
    		    mGoView.resetDpadSelection();
  			}
			}
			else
    		showDialog(GO_DIALOG_GAME_OVER);
		}
	}

	/** Add the result of a finished single player game to the stats */
	protected void processStatsAtEndOfGame( boolean humanResigned, boolean gameDrawn, boolean unusedFlag )
	{
    // Only one-player games count. The slot is 9 + handicap when the human is side 0 and 9 -
    // handicap otherwise, and the entry index is board column * 19 + slot. Example: 13x13,
    // handicap 3, human on side 0 gives 19 + 12 = 31.
    if( mGoView != null && mGoView.isSinglePlayerGame() ) 
    {
    	int handicapSlot;
    	if( mGoView.isHumanPlayer(0) )
    	{
      	handicapSlot = 9 + mHandicap;
    	}
    	else
    	{
    		handicapSlot = 9 - mHandicap;
    	}

      int sizeIndex = 0;
      if( mBoardSize == 13 )
        sizeIndex = 1;
      else
      if( mBoardSize == 19 )
        sizeIndex = 2;
    	
    	// The game is counted in mStatsEntries even if none of the outcome tests below matches.
    	mStats.mStatsEntries[(sizeIndex*19)+handicapSlot]++;
    	
    	// Ask for a rating when the count of counted games reaches a threshold
    	mRatingMessageCounter++;
    	// The rating prompt is queued when the counter equals exactly 2, 6, 15 or 30. Past 30 it
    	// never fires again unless the deny button resets the counter.
    	for( int threshold : ratingMessageThresholds )
    	  if( mRatingMessageCounter == threshold )
    	    mActivityHandler.sendEmptyMessage(MESSAGE_RATING_MESSAGE);
    	
      // Outcome order: an explicit draw, then a resignation counted as a loss, then the board's
      // won, lost and drawn tests. mData is indexed [difficulty][slot][board column].
      if( gameDrawn )
        mStats.mData[mDifficulty][handicapSlot][sizeIndex].mDraws++;    
      else
      if( humanResigned )
        mStats.mData[mDifficulty][handicapSlot][sizeIndex].mLosses++;    
      else
    	if( mGoView.userWonVsAI() )
        mStats.mData[mDifficulty][handicapSlot][sizeIndex].mWins++;    
    	else
    	if( mGoView.userLostVsAI() )
        mStats.mData[mDifficulty][handicapSlot][sizeIndex].mLosses++;    
    	else
    	if( mGoView.userDrawVsAI() )
        mStats.mData[mDifficulty][handicapSlot][sizeIndex].mDraws++;    
    }
	}

	/** Copy the engine's data files to the storage */
  protected void putEngineAssetsOntoStorage() 
  {
	  // Each engine file is copied only when it is missing from the files folder. An existing copy
	  // is kept as it is, whatever the packaged asset holds now.
	  assetToStorage("book11.db");
	  assetToStorage("book19.db");
	  assetToStorage("eye_base.ps");
	  assetToStorage("lfr.db");
	  assetToStorage("mm3x3.ps");
	  assetToStorage("patid.pr");
	  assetToStorage("self9x9.db");
	  assetToStorage("weak255.db");
	}

	/** Copy an asset to the app's files folder, unless it is already there */
  protected boolean assetToStorage( String filename )
  {
    // Target path in the app's files folder. Only its existence is checked, not its size or
    // contents.
    File dbDir = new File( getFilesDir() + "/" + filename );
    if( !dbDir.exists() )
    {
      try
      {
        InputStream inputStream = getAssets().open(filename);
        FileOutputStream fileout = new FileOutputStream( dbDir );
        // Read to the end: available() and a single read may give less than the whole asset.
        byte[] buffer = new byte[8192];
        // Copies 8 KB at a time until read returns -1 at the end of the asset.
        for( int count; (count = inputStream.read(buffer)) > 0; )
          fileout.write(buffer, 0, count);
        inputStream.close();
        fileout.close();
      }
      catch (Exception e)
      {
        // Any copy failure becomes a RuntimeException, which stops onCreate. A partial copy is
        // removed, so the next start copies the file again.
        dbDir.delete();
        throw new RuntimeException(e);
      }                   
    }        
    
    // Always true when it returns, because any failure throws instead.
    return true;
  }

	/** Loads the stats, and unless only settings are wanted, the saved game of the game screen */
	public boolean restoreGame( boolean restoreSettingsOnly, boolean readExternalStats )
	{
		try 
		{
			// External storage counts as readable when it is mounted either read-write or
			// read-only.
			String state = Environment.getExternalStorageState();
			boolean sdCardReadable = Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);

      FileInputStream fin;
      // With readExternalStats set and a readable card, the paid-named file is tried, then the
      // free-named one, then the private records file. FileInputStream reports a missing file as
      // FileNotFoundException, an IOException, which moves on to the next choice. If the private
      // file is missing too, the outer catch leaves the stats as they were.
      if( readExternalStats == true && sdCardReadable == true )
      {
        File sdCard = Environment.getExternalStorageDirectory();

        try
        {
          File file = new File(sdCard,  AIF_FOLDER +  "//" + GAME_FILE_PAID);
          fin = new FileInputStream( file );
        } 
        catch (IOException e)
        {
          e.printStackTrace();
          fin = null;
        }  
        
        if( fin == null )
        {
          try
          {
            File file = new File(sdCard,  AIF_FOLDER +  "//" + GAME_FILE_FREE);
            fin = new FileInputStream( file );
          } 
          catch (IOException e)
          {
            e.printStackTrace();
            fin = openFileInput( SAVED_RECORDS_NAME );
          }  
        }
      }
      else
  			fin = openFileInput( SAVED_RECORDS_NAME );

	    if(fin != null )
	    {
    	  // The first byte is the format version that saveCurrentGame writes.
    	  byte version[] = new byte[1];
        try
        {
          fin.read(version);
          
          // A file with a version above SAVE_VERSION_NUMBER_RECORDS is not parsed, and the stats
          // keep their current values.
          if( version[0] > SAVE_VERSION_NUMBER_RECORDS )
          {
            assert( false );
          }
          else  
          if( version[0] == 1 )
          {
            // Version 1 stores four bytes per value
            byte[] intBytes = new byte[4];
            // Values run board column outermost, then 19 handicap slots, then 10 levels, each as
            // wins, draws and losses, followed by the 57 entry counts. Version 1 uses four bytes
            // per value, 1 + 570*3*4 + 57*4 = 7069 bytes in all, and the cast to short keeps the
            // low 16 bits.
            for(int i=0; i < 3; i++ )
              for(int m=0; m < 19; m++ )
                for(int k=0; k < 10; k++ )
                {
                  fin.read(intBytes);
                  mStats.mData[k][m][i].mWins = (short)byteArrayToInt(intBytes);
                  fin.read(intBytes);
                  mStats.mData[k][m][i].mDraws = (short)byteArrayToInt(intBytes);
                  fin.read(intBytes);
                  mStats.mData[k][m][i].mLosses = (short)byteArrayToInt(intBytes);
                }            
            for(int i=0; i < 57; i++ )
            {
              fin.read(intBytes);
              mStats.mStatsEntries[i] = (short)byteArrayToInt(intBytes);
            }            
          }
          else  
          {
            // Version 2 keeps the same order with two bytes per value, 1 + 570*3*2 + 57*2 = 3535
            // bytes. Any version that is neither 1 nor above the current one is read this way.
            byte[] intBytes = new byte[2];
            for(int i=0; i < 3; i++ )
              for(int m=0; m < 19; m++ )
                for(int k=0; k < 10; k++ )
                {
                  fin.read(intBytes);
                  mStats.mData[k][m][i].mWins = shortArrayToInt(intBytes);
                  fin.read(intBytes);
                  mStats.mData[k][m][i].mDraws = shortArrayToInt(intBytes);
                  fin.read(intBytes);
                  mStats.mData[k][m][i].mLosses = shortArrayToInt(intBytes);
                }            
            for(int i=0; i < 57; i++ )
            {
              fin.read(intBytes);
              mStats.mStatsEntries[i] = shortArrayToInt(intBytes);
            }            
          }
          fin.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    } 
    catch (FileNotFoundException e) {}

		// If there is a saved game waiting, do that
		if( mAppState == GO_STATE_GAMEPLAY && mGoView != null && restoreSettingsOnly == false)
		{
      // Only on the game screen, with a board and a full restore, is the saved game handed to the
      // board. A file the board rejects is deleted so it is not tried again. A missing file or any
      // error returns false, and the caller then starts a new match.
      try 
      {
        FileInputStream fin = openFileInput(SAVED_GAME_NAME );
        boolean restored = mGoView.RestoreSavedGame( fin);
        fin.close();
        if( restored != true )
        {
          deleteFile( SAVED_GAME_NAME );
          return false;
        }
      }  catch (Exception e) { return false; }
		}
		// Also true when only the stats were wanted, whether or not the records file existed.
		return true;
	}

	/** Saves the settings, the stats unless a game has just started, and the current game unless it is over */
	public boolean saveCurrentGame( boolean afterGameOver, boolean gameJustStarted )
	{
		// fileCount is the number of stats copies to write: 2 by default, dropping to 1 when
		// external storage is not mounted.
		int fileCount = 2;
		boolean didOK = true;
    SharedPreferences sharedPrefs = getSharedPreferences(GO_PREFS_NAME, MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putBoolean("statusBar", mHideStatusBar );
    editor.putBoolean("screenTransitions", mScreenTransitions );
    editor.putBoolean("raisedSelectionPoint", mRaisedSelectionPoint );
    editor.putBoolean("showAids", mShowAids );
    editor.putBoolean("showScore", mAlwaysShowScore );
    editor.putBoolean("chineseRules", mChineseRules );
    editor.putBoolean("sfx", mSoundManager.mSfxOn );
    editor.putBoolean("lastSoundChoice", mLastIntroSoundChoice );
    editor.putInt("boardSize", mBoardSize );
    editor.putInt("playAs", mPlayAs );
    editor.putInt("difficulty", mDifficulty);
    editor.putInt("handicap", mHandicap );
    editor.putInt("humanPlayers", mHumanPlayers );
    editor.putInt("runCount", mRunCount );
    editor.putInt("ratingCounter", mRatingMessageCounter );
    editor.putInt("mThreads", mThreads );
    editor.putInt("versionDialog", mVersionDialogDoneUpTo );
    editor.putBoolean("mFastHint", mFastHint );
    
    saveSettings_Base(editor);
    // commit writes to disk before it returns, so the preferences are stored before any file work
    // starts.
    editor.commit();
    
    // Write the stats to the app's storage, and also to the SD card when it is mounted
    if( gameJustStarted == false )
    {
      // Stats are skipped when gameJustStarted is true, as in the per-move save in handleMessage.
      // Otherwise the loop writes the private file (index 0) and, when external storage is
      // mounted, the paid-named file there (index 1).
      String state = Environment.getExternalStorageState();
      if( Environment.MEDIA_MOUNTED.equals(state) == false )
        fileCount = 1;

      int fileIndex = 0;
      while( fileIndex < fileCount )
      {
        try
        {
          FileOutputStream fos;
          if( fileIndex == 0 )
            fos = openFileOutput(SAVED_RECORDS_NAME, MODE_PRIVATE );
          else
          {
            File sdCard = Environment.getExternalStorageDirectory();
            try
            {
              File dir = new File(sdCard, AIF_FOLDER);
              // mkdir's result is not checked, and an existing folder is fine. createNewFile does
              // nothing if the file exists, and FileOutputStream then truncates it.
              dir.mkdir();

              File file = new File(dir, GAME_FILE_PAID);
              file.createNewFile();
              
              fos = new FileOutputStream( file );
            }
            catch (IOException e)
            {
              e.printStackTrace();
              fos = null;
            }
          }
          if( fos != null )
          {
            try
            {
              // The layout matches restoreGame's version 2 reader: the version byte, then the 1710
              // per-level values, then the 57 entry counts, each as two big-endian bytes.
              fos.write(SAVE_VERSION_NUMBER_RECORDS);

              for(int i=0; i < 3; i++ )
                for(int m=0; m < 19; m++ )
                  for(int k=0; k < 10; k++ )
                  {
                     fos.write( shortToByteArray(mStats.mData[k][m][i].mWins) );
                     fos.write( shortToByteArray(mStats.mData[k][m][i].mDraws) );
                     fos.write( shortToByteArray(mStats.mData[k][m][i].mLosses) );
                  }
              for(int i=0; i < 57; i++ )
                fos.write( shortToByteArray(mStats.mStatsEntries[i]) );
              fos.close();
            } 
            catch (IOException e) 
            {
              e.printStackTrace();
            }  
          }
          fileIndex++;
        }
        catch( FileNotFoundException e ) 
        { 
          // Only opening the private file can land here, and it stops the loop, so the external
          // copy is not written either.
          break;
        }
      }
    }
	  
		// Save the game in progress
		if( mAppState == GO_STATE_GAMEPLAY && mGoView != null && mGoView.IsGameSavableNow() && afterGameOver == false)
		{
	  	// The game is written only on the game screen, when the board says it can be saved now and
	  	// the caller is not leaving after a finished game. A false return from SaveCurrentGame or
	  	// any exception gives false, which changeCurrentStage_Request answers by deleting the file
	  	// and staying.
	  	try 
	  	{
        FileOutputStream fos = openFileOutput(SAVED_GAME_NAME, MODE_PRIVATE );
        boolean saved = mGoView.SaveCurrentGame( fos);
        fos.close();
        if( saved )
          return didOK;
	  	}
	  	catch (Exception e) { return false; }
	  	didOK = false;
		}
		return didOK;
	}


  public void setActionBarCompatable()
  {
    // Build.VERSION.SDK is the API level as a string. Levels 3 to 10 get no action bar, and any
    // other value, including 11 and up, gets one.
    if( Build.VERSION.SDK.contentEquals("3") ||
        Build.VERSION.SDK.contentEquals("4")      ||
        Build.VERSION.SDK.contentEquals("5")      ||
        Build.VERSION.SDK.contentEquals("6")      ||
        Build.VERSION.SDK.contentEquals("7")      ||
        Build.VERSION.SDK.contentEquals("8")      ||
        Build.VERSION.SDK.contentEquals("9")      ||
        Build.VERSION.SDK.contentEquals("10") )
    {
      mActionBarCompatible = false;
    }
    else
      mActionBarCompatible = true;
    
    // Wherever the action bar is supported it is used, so the two flags always end up equal.
    if( mActionBarCompatible == true )
      mActionBarActive = true;
    else
      mActionBarActive = false;
  }

	
  public void updateStatsScreen( int chosenHandicap, int chosenBoardSize )
  {
  	// Totals over all ten levels of the chosen slot and board, for the summary line below the
  	// table.
  	int totalWins = 0;
  	int totalDraws = 0;
  	int totalGames = 0;
	for( int i = 0; i < 10; i++ )
	{
		final int tw = mStats.mData[i][chosenHandicap][chosenBoardSize].mWins;
		final int ld = mStats.mData[i][chosenHandicap][chosenBoardSize].mLosses;
		final int dr = mStats.mData[i][chosenHandicap][chosenBoardSize].mDraws;
		final int tg = tw+ld+dr;
		totalGames += tg;
		totalWins += tw;
		totalDraws += dr;
		
		// Win percent counts a draw as half a win, with integer division. 3 wins, 1 draw and 1
		// loss give (300 + 50)/5 = 70. -1 marks a level with no games and shows "-", as do zero
		// counts in the other columns.
		int percent = (tg > 0 ? ((tw*100) +(dr*50))/tg : -1);
		
		if( tw > 0 )
			((TextView)findViewById(winTextViews[i])).setText(String.valueOf(tw));
		else
			((TextView)findViewById(winTextViews[i])).setText("-");
		
		if( dr > 0 )
			((TextView)findViewById(drawTextViews[i])).setText(String.valueOf(dr));
		else
			((TextView)findViewById(drawTextViews[i])).setText("-");

		if( ld > 0 )
			((TextView)findViewById(lossTextViews[i])).setText(String.valueOf(ld));
		else
			((TextView)findViewById(lossTextViews[i])).setText("-");
		
		if( percent >= 0 )
			((TextView)findViewById(winPCTTextViews[i])).setText(String.valueOf(percent)+"%");
		else
			((TextView)findViewById(winPCTTextViews[i])).setText("-");
	}
	
	((TextView)findViewById(R.id.statsResultsTotal)).setText(getString(R.string.strTotalWinPercentage) + "  - ");
	if( totalGames > 0 )
	{
		// Same half-draw formula over all games of this slot and board. Without games the line
		// keeps the " - " set just above.
		int percent = (totalWins*100 +totalDraws*50)/totalGames;
		((TextView)findViewById(R.id.statsResultsTotal)).setText(getString(R.string.strTotalWinPercentage) + " " +String.valueOf(percent)+"%");
	}
	
	// The slot is shown relative to 9: slot 12 reads "+3", slot 6 reads "- 3", and slot 9 shows
	// str_blank_N.
	if( chosenHandicap > 9 )
		((TextView)findViewById(R.id.statsHandicapText)).setText(getString(R.string.strWhiteHandicap  ) + "  +" + String.valueOf(chosenHandicap-9));     
	else
	if( chosenHandicap < 9 )
		((TextView)findViewById(R.id.statsHandicapText)).setText(getString(R.string.strWhiteHandicap  ) + " - " + String.valueOf(-(chosenHandicap-9)));     
	else
		((TextView)findViewById(R.id.statsHandicapText)).setText(getString(R.string.strWhiteHandicap  ) + "  " + getString(R.string.str_blank_N));     
	
	// The arrows hide at the lowest and highest slots holding games, so the user cannot step past
	// them.
	if( chosenHandicap == mStatsLeftMost )
  	((ImageView)findViewById(R.id.statsButtonLeft)).setVisibility(View.INVISIBLE);
	else
  	((ImageView)findViewById(R.id.statsButtonLeft)).setVisibility(View.VISIBLE);
  	
	if( chosenHandicap == mStatsRightMost )
  	((ImageView)findViewById(R.id.statsButtonRight)).setVisibility(View.INVISIBLE);
	else
  	((ImageView)findViewById(R.id.statsButtonRight)).setVisibility(View.VISIBLE);
  }


	@Override
	public boolean useAppLovin() 
	{
	  return true;
	}

	/** Versions - which versions the app comes in */
	@Override
	public boolean IsAmazonVersion()
	{
		// The build flags at the top answer the base class: IsAmazonVersion gets
		// VERSION_FOR_AMAZON (false) and IsVersionPaid gets VERSION_PAID (true).
		return VERSION_FOR_AMAZON;
	}

	@Override
	public boolean IsVersionPaid()
	{
		return VERSION_PAID;
	}

	@Override
	public String Get_AppName()
	{
		// Fixed name reported to the base class.
		return "go";
	}

	/** Settings flags */
	@Override
	public boolean UsesCloudSave()
	{
		// Cloud save and multiplayer both answer false for this app.
		return false;
	}
	
  @Override
  public boolean UsesMultiplayer()
  {
  	return false;
  }

	@Override
	public boolean DoPrivacyPolicy()
	{
		// Returns PRIVACY_POLICY, which is true in this build.
		return PRIVACY_POLICY;
	}

  @Override
  public int GetDialogStyle()
  {
  	// The same theme that every dialog built in onCreateDialog uses.
  	return (R.style.WarningDialogTheme);
  }

  /** Mopub large banner ad ID */
	@Override
	public String Get_MoPubBannerID_Large()
	{
		// Banner ad ids come from the constants above. The other ad hooks return fixed strings, or
		// null where no id is given.
		return MOPUB_ID_LARGE;
	}

  /** Admob banner ad ID */
	@Override
	public String Get_AdmobBannerID()
	{
		return "YOUR_ADMOB_BANNER_ID";
	}

  /** Mopub regular banner ad ID */
	@Override
	public String Get_MoPubBannerID_Regular()
	{
		return MOPUB_ID;
	}

	/** Whether the screen is wide enough for large ads */
	@Override
	public boolean GetLargeAdsOk()
	{
		// Large ads need the screen width to reach 728 density-scaled pixels: 1456 px at density
		// 2.0 and 1092 px at 1.5.
		return mScreenSize[0] >= (int)(728.0f*mDensityScale);
	}

	/** Mopub interstitial ad ID for Google Play */
	@Override
	public String Get_MoPubInterstitialID_GooglePlay()
	{
		return "YOUR_MOPUB_INTERSTITIAL_ID_GOOGLEPLAY";
  }

	/** Mopub interstitial ad ID for Amazon */
	@Override
	public String Get_MoPubInterstitialID_Amazon()
	{
		return "YOUR_MOPUB_INTERSTITIAL_ID_AMAZON";
  }

	@Override
	public String Get_InMobiBannerID()
	{
		return null;
	}

	@Override
	public String Get_Analytics_TrackingID()
	{
    // The tracking id and the sample rate both come from string resources.
    return getString(R.string.ga_trackingId);
	}

	@Override
	public String Get_Analytics_SampleRate()
	{
    return getString(R.string.ga_sampleFrequency);
	}

	@Override
	public String Get_MMTrackingID()
	{
		return null;
	}

	@Override
	public boolean Get_ScreenTransitions()
	{
		// Lets the base class follow the user's transitions setting.
		return mScreenTransitions;
	}
	
  @Override
  public Typeface GetFont()
  {
    // The typeface loaded in onCreate, null before that.
    return mGoFont;
  }  	

	@Override
	public int GetDialogBackground()
	{
		return R.drawable.background_holo;
	}

	@Override
	public int getGameSpecificHardcodedPushes( final String name )
	{
	  // Returns 0 for every name.
	  return 0;
	}

	@Override
  public String Get_InMobiInterstitialID()
  {
    return null;
  }

  @Override
  public View.OnClickListener getOnClickListener()
  {
    // Returns the same listener that every screen's buttons use.
    return mClickListener;
  }
}
