/*
 * Routes clicks from the activity's buttons and checkboxes through one switch on the view id. Each
 * case writes fields of the shared GoActivity, asks it for a stage change, moves the game view's
 * review position or shows a dialog. Some cases read values that other cases set, so the new-game
 * screen depends on click order: board size and player count decide what the difficulty labels
 * show. Option groups made of image buttons mark the choice by dimming every member to alpha 128
 * and raising the clicked one to 255. Most casts to views assume the view is in the current
 * layout; only adContainer and mainLinearLayout are null-checked.
 */
package uk.co.zalnovik.go;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

/**
 * Single click handler for the activity's buttons and checkboxes, dispatched on view id. Every
 * click, including ids with no case, ends with the select sound.
 */
class GoActivityClickListener implements View.OnClickListener {
    /**
     * The listener keeps no state of its own; every case reads or writes fields on this activity
     * directly.
     */
    final GoActivity activity;

    GoActivityClickListener(GoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Grouped labels share one body, which then tests v.getId() again to tell its members
        // apart.
        switch ( v.getId() ) {
            case R.id.crossPromButton1:
            case R.id.crossPromButton2:
            case R.id.crossPromButton3:
            case R.id.crossPromButton4:
            case R.id.crossPromButton5:
            case R.id.crossPromButton6:
            case R.id.crossPromButton7:
            case R.id.crossPromButton8:
            case R.id.crossPromButton9:
            case R.id.crossPromButton10:
            case R.id.crossPromButton11:
            case R.id.crossPromButton12:
                // All twelve icons pass their own id, so the activity decides what each icon leads
                // to.
                activity.processMoreGamesIconClick(v.getId());
                break;
            case R.id.moreGamesButton:
                // Opens a publisher search in the store app through ACTION_VIEW.
                // FLAG_ACTIVITY_NEW_TASK starts that screen as a task of its own.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri
                        .parse("market://search?q=pub:%22Example Studio%22"));
                marketIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                // If no installed app handles the market URI, startActivity throws and the
                // exception is swallowed, so the click only plays the sound.
                try {
                    activity.startActivity(marketIntent);
                }
                catch ( Exception e ) {
                }
                break;
            case R.id.crossPromText:
                // From the splash screen, the next stage depends on whether a save file exists.
                // From any other state the request is -1.
                if ( activity.mAppState_Previous == GoActivity.GO_STATE_SPLASH ) {
                    // An existing save game decides which stage comes next
                    try {
                        // Opening and then closing the save file only tests whether it exists. A
                        // missing file throws FileNotFoundException, which is an IOException, and
                        // leads to the new-game stage. A failure while closing leads there too.
                        activity.openFileInput(GoActivity.SAVED_GAME_NAME).close();
                        activity.changeCurrentStage_Request(GoActivity.GO_STATE_GAMEPLAY, false);
                    } catch (IOException e) {
                        activity.changeCurrentStage_Request(GoActivity.GO_STATE_NEWGAME, false);
                    }
                    break;
                }
                activity.changeCurrentStage_Request(-1, false);
                break;
            case R.id.helpButtonPrev:
                activity.changeCurrentStage_Request(-1, false);
                break;
            case R.id.helpButtonNext:
                activity.changeCurrentStage_Request(GoActivity.GO_STATE_HELP2, false);
                break;
            case R.id.playerDifficulty1:
            case R.id.playerDifficulty2:
            case R.id.newGameButtonDifficulty_2:
            case R.id.newGameButtonDifficulty_3:
            case R.id.newGameButtonDifficulty_4:
            case R.id.newGameButtonDifficulty_5:
            case R.id.newGameButtonDifficulty_6:
            case R.id.newGameButtonDifficulty_7:
            case R.id.newGameButtonDifficulty_8:
            // The braces give this case its own scope. Without them, this ratingOffset would clash
            // with the one declared inside the board-size case below, because all cases of a
            // switch share one scope.
            case R.id.newGameButtonDifficulty_9: {
                ((ImageButton)activity.findViewById(R.id.playerDifficulty1)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.playerDifficulty2)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonDifficulty_2)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonDifficulty_3)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonDifficulty_4)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonDifficulty_5)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonDifficulty_6)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonDifficulty_7)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonDifficulty_8)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonDifficulty_9)).setAlpha(128);
                ((ImageButton)v).setAlpha(255);
                // Difficulty is 0..9 in button order. The final else covers
                // newGameButtonDifficulty_9, so mDifficulty is always set.
                if ( v.getId() == R.id.playerDifficulty1 )
                    activity.mDifficulty = 0;
                else if ( v.getId() == R.id.playerDifficulty2 )
                    activity.mDifficulty = 1;
                else if ( v.getId() == R.id.newGameButtonDifficulty_2 )
                    activity.mDifficulty = 2;
                else if ( v.getId() == R.id.newGameButtonDifficulty_3 )
                    activity.mDifficulty = 3;
                else if ( v.getId() == R.id.newGameButtonDifficulty_4 )
                    activity.mDifficulty = 4;
                else if ( v.getId() == R.id.newGameButtonDifficulty_5 )
                    activity.mDifficulty = 5;
                else if ( v.getId() == R.id.newGameButtonDifficulty_6 )
                    activity.mDifficulty = 6;
                else if ( v.getId() == R.id.newGameButtonDifficulty_7 )
                    activity.mDifficulty = 7;
                else if ( v.getId() == R.id.newGameButtonDifficulty_8 )
                    activity.mDifficulty = 8;
                else
                    activity.mDifficulty = 9;
                // Each board size owns a block of ten entries in mRatings: size 9 uses 0..9, 13
                // uses 10..19 and 19 uses 20..29. Any other size falls back to the first block.
                // For example, a 13 board at difficulty 4 gives offset 1, and label 4 shows
                // mRatings[14] in white.
                int ratingOffset = 0;
                if ( activity.mBoardSize == 13 )
                    ratingOffset = 1;
                else if ( activity.mBoardSize == 19 )
                    ratingOffset = 2;
                // Rewrites and recolours all ten labels, so the previously selected difficulty
                // goes back to grey.
                for ( int i=0; i<10; i++ ) {
                    TextView t = (TextView)(activity.findViewById(GoActivity.mRatingText[i]));
                    t.setText(GoActivity.mRatings[ratingOffset*10 + i]);
                    t.setTextColor(activity.mDifficulty == i ? Color.WHITE : Color.parseColor("#AAAAAA"));
                }
                break;
            }
            case R.id.overflowButton:
                // Ignored once the game is over on the game screen.
                if ( activity.mAppState == GoActivity.GO_STATE_GAMEPLAY && activity.mGoView.isGameOver() )
                    break;
                // Devices without action bar support get the classic options menu instead of a
                // toggle.
                if ( !activity.mActionBarCompatible ) {
                    activity.openOptionsMenu();
                    break;
                }
                // Toggles the action bar, with adContainer following its visibility. That view is
                // null-checked because the current layout may not contain it. If the action bar
                // is compatible but inactive, the click does nothing.
                if ( activity.mActionBarActive ) {
                    // The bar's current visibility decides the direction, so repeated clicks
                    // alternate between hiding and showing.
                    if ( ActionBarAPIWrapper.isShowing(activity.mActivityContext) ) {
                        ActionBarAPIWrapper.hideActionBar(activity.mActivityContext);
                        if ( activity.findViewById(R.id.adContainer) != null )
                            activity.findViewById(R.id.adContainer).setVisibility(View.INVISIBLE);
                    }
                    else {
                        ActionBarAPIWrapper.invalidateOptionsMenu(activity.mActivityContext);
                        ActionBarAPIWrapper.showActionBar(activity.mActivityContext, false);
                        if ( activity.findViewById(R.id.adContainer) != null )
                            activity.findViewById(R.id.adContainer).setVisibility(View.VISIBLE);
                    }
                }
                break;
            // This button and the three below move the game view to a move index from 0 to the
            // history total. This one goes to 0, gameLogView steps back one, infoButton steps
            // forward one and hintButton jumps to the end. Each reposition is followed by
            // processNextGameStage.
            case R.id.backButton:
                activity.mGoView.repositionGameInReview(0);
                activity.processNextGameStage();
                break;
            case R.id.gameLogView:
                // At move 0 there is nothing to step back to, so nothing changes except the sound.
                if ( activity.mGoView.eng_getCurrentMoveInHistory() > 0 ) {
                    int posn = activity.mGoView.eng_getCurrentMoveInHistory()-1;
                    if ( posn<0 )
                        posn=0;
                    activity.mGoView.repositionGameInReview(posn);
                    activity.processNextGameStage();
                }
                break;
            case R.id.infoButton:
                // At the last move the forward step is skipped. Otherwise the clamp keeps posn at
                // most the total: at move 7 of 8, posn becomes 8.
                if ( activity.mGoView.eng_getCurrentMoveInHistory() < activity.mGoView.eng_getTotalMovesInHistory() ) {
                    int posn = activity.mGoView.eng_getCurrentMoveInHistory()+1;
                    if ( posn>=activity.mGoView.eng_getTotalMovesInHistory() )
                        posn=activity.mGoView.eng_getTotalMovesInHistory();
                    activity.mGoView.repositionGameInReview(posn);
                    activity.processNextGameStage();
                }
                break;
            case R.id.hintButton:
                activity.mGoView.repositionGameInReview(activity.mGoView.eng_getTotalMovesInHistory());
                activity.processNextGameStage();
                break;
            case R.id.gotoStartButton:
                // This only toggles the territory display in the view. No stage change follows.
                activity.mGoView.ToggleTerritory();
                break;
            case R.id.gotoEndButton:
                // While paused, pressing this asks whether to overwrite moves instead of passing.
                // Otherwise the game is unpaused before the pass move is made.
                if (activity.mGoView.isGamePaused()) {
                    activity.showDialog(GoActivity.GO_DIALOG_OVERWRITE_MOVES);
                }
                else {
                    activity.mGoView.unpauseGame();
                    activity.mGoView.MakePassMove();
                }
                break;
            case R.id.newGameButtonQuickStart:
                // The player count set here decides, in the board-size case, whether the rating
                // labels are refreshed.
                activity.mHumanPlayers = 1;
                activity.changeCurrentStage_Request(GoActivity.GO_STATE_NEWGAME_SETTINGS, false);
                break;
            case R.id.newGameButtonPlayMulti:
                activity.mHumanPlayers = 2;
                activity.changeCurrentStage_Request(GoActivity.GO_STATE_NEWGAME_SETTINGS, false);
                break;
            case R.id.newGameButtonSettings:
                activity.changeCurrentStage_Request(GoActivity.GO_STATE_SETTINGS, false);
                break;
            case R.id.newGameButton:
                activity.changeCurrentStage_Request(GoActivity.GO_STATE_HELP, false);
                break;
            case R.id.newGameButtonStats:
                activity.changeCurrentStage_Request(GoActivity.GO_STATE_STATS, false);
                break;
            case R.id.newGameButtonQuickSelect:
                activity.changeCurrentStage_Request(GoActivity.GO_STATE_CROSSPROM, false);
                break;
            case R.id.newGameButtonSize_0:
            case R.id.newGameButtonSize_1:
            case R.id.newGameButtonSize_2:
                ((ImageButton)activity.findViewById(R.id.newGameButtonSize_0)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonSize_1)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonSize_2)).setAlpha(128);
                ((ImageButton)v).setAlpha(255);
                // Size buttons map in order to 9, 13 and 19, which are the three sizes the
                // rating-offset code recognises.
                if ( v.getId() == R.id.newGameButtonSize_0 )
                    activity.mBoardSize = 9;
                else if ( v.getId() == R.id.newGameButtonSize_1 )
                    activity.mBoardSize = 13;
                else
                    activity.mBoardSize = 19;
                // Rating labels are refreshed only for a one-player game; a two-player setup
                // leaves them as they were. Colours are not touched, so the white highlight from
                // the difficulty case stays on the same label.
                if ( activity.mHumanPlayers == 1 ) {
                    int ratingOffset = 0;
                    if ( activity.mBoardSize == 13 )
                        ratingOffset = 1;
                    else if ( activity.mBoardSize == 19 )
                        ratingOffset = 2;
                    for ( int i=0; i<10; i++ ) {
                        TextView t = (TextView)(activity.findViewById(GoActivity.mRatingText[i]));
                        t.setText(GoActivity.mRatings[ratingOffset*10 + i]);
                    }
                }
                break;
            case R.id.newGameButtonRule_0:
            case R.id.newGameButtonRule_1:
                ((ImageButton)activity.findViewById(R.id.newGameButtonRule_0)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonRule_1)).setAlpha(128);
                ((ImageButton)v).setAlpha(255);
                // newGameButtonRule_1 turns Chinese rules on, and newGameButtonRule_0 turns them off.
                if ( v.getId() == R.id.newGameButtonRule_1 )
                    activity.mChineseRules = true;
                else
                    activity.mChineseRules = false;
                break;
            case R.id.newGameButtonStartPlayer_1:
            case R.id.newGameButtonStartPlayer_0:
                ((ImageButton)activity.findViewById(R.id.newGameButtonStartPlayer_0)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonStartPlayer_1)).setAlpha(128);
                ((ImageButton)v).setAlpha(255);
                // newGameButtonStartPlayer_0 sets mPlayAs to 1, and newGameButtonStartPlayer_1 sets
                // it to 0.
                if ( v.getId() == R.id.newGameButtonStartPlayer_0 )
                    activity.mPlayAs = 1;
                else
                    activity.mPlayAs = 0;
                break;
            case R.id.newGameButtonHandicap_0:
            case R.id.newGameButtonHandicap_1:
            case R.id.newGameButtonHandicap_2:
            case R.id.newGameButtonHandicap_3:
            case R.id.newGameButtonHandicap_4:
            case R.id.newGameButtonHandicap_5:
            case R.id.newGameButtonHandicap_6:
            case R.id.newGameButtonHandicap_7:
            case R.id.newGameButtonHandicap_8:
            case R.id.newGameButtonHandicap_9:
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_0)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_1)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_2)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_3)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_4)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_5)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_6)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_7)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_8)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.newGameButtonHandicap_9)).setAlpha(128);
                ((ImageButton)v).setAlpha(255);
                // Every id in the case list has its own branch, so mHandicap always ends in 0..9.
                if ( v.getId() == R.id.newGameButtonHandicap_0 )
                    activity.mHandicap = 0;
                else if ( v.getId() == R.id.newGameButtonHandicap_1 )
                    activity.mHandicap = 1;
                else if ( v.getId() == R.id.newGameButtonHandicap_2 )
                    activity.mHandicap = 2;
                else if ( v.getId() == R.id.newGameButtonHandicap_3 )
                    activity.mHandicap = 3;
                else if ( v.getId() == R.id.newGameButtonHandicap_4 )
                    activity.mHandicap = 4;
                else if ( v.getId() == R.id.newGameButtonHandicap_5 )
                    activity.mHandicap = 5;
                else if ( v.getId() == R.id.newGameButtonHandicap_6 )
                    activity.mHandicap = 6;
                else if ( v.getId() == R.id.newGameButtonHandicap_7 )
                    activity.mHandicap = 7;
                else if ( v.getId() == R.id.newGameButtonHandicap_8 )
                    activity.mHandicap = 8;
                else if ( v.getId() == R.id.newGameButtonHandicap_9 )
                    activity.mHandicap = 9;
                break;
            // newGameBegin1 goes straight to play, while newGameBegin2 requests -1 as the close
            // buttons do.
            case R.id.newGameBegin1:
                activity.changeCurrentStage_Request(GoActivity.GO_STATE_GAMEPLAY, false);
                break;
            case R.id.newGameBegin2:
                activity.changeCurrentStage_Request(-1, false);
                break;
            case R.id.settingsSoundCheckbox:
                // mLastIntroSoundChoice mirrors the sound setting. The play button writes the same
                // pair from soundOnCheckbox.
                activity.mSoundManager.mSfxOn = ((CheckBox)v).isChecked();
                activity.mLastIntroSoundChoice = activity.mSoundManager.mSfxOn;
                break;
            case R.id.settingsStatusBarCheckbox:
                // When checked, the window goes full screen to hide the status bar.
                // FLAG_LAYOUT_NO_LIMITS is set or cleared only while the action bar is inactive;
                // with the bar active, that flag is left as it was.
                if ( ((CheckBox)v).isChecked() ) {
                    activity.mHideStatusBar = true;
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if ( !activity.mActionBarActive )
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
                else {
                    activity.mHideStatusBar = false;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if ( !activity.mActionBarActive )
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
                break;
            case R.id.settingsScreenTransitionsCheckbox:
                activity.mScreenTransitions = ((CheckBox)v).isChecked();
                // The setting is stored even when mainLinearLayout is absent from the current
                // layout; only pushing it to that view is skipped.
                if ( activity.findViewById(R.id.mainLinearLayout) != null )
                    ((AIF_LinearLayout)activity.findViewById(R.id.mainLinearLayout)).setAnimationsActive(activity.mScreenTransitions);
                break;
            case R.id.settingsScoreCheckbox:
                // This checkbox and the two below only store their state in the activity; no view
                // is changed here.
                activity.mAlwaysShowScore = ((CheckBox)v).isChecked();
                break;
            case R.id.settingsRaisedTilesCheckbox:
                activity.mRaisedSelectionPoint = ((CheckBox)v).isChecked();
                break;
            case R.id.settingsFastHintCheckbox:
                activity.mFastHint = ((CheckBox)v).isChecked();
                break;
            case R.id.settingsAidsCheckbox:
                activity.mShowAids = ((CheckBox)v).isChecked();
                if ( activity.findViewById(R.id.mainLinearLayout) != null )
                    ((AIF_LinearLayout)activity.findViewById(R.id.mainLinearLayout)).setAnimationsActive(activity.mScreenTransitions);
                break;
            case R.id.settingsThreadCheckbox1:
            case R.id.settingsThreadCheckbox2:
            case R.id.settingsThreadCheckbox3:
                // Unchecking a box leaves mThreads alone, and the resync below then re-checks the
                // box that matches it. For example, with mThreads at 2, unchecking box 2 leaves
                // mThreads at 2 and sets box 2 checked again, so one box always stays selected.
                if ( ((CheckBox)v).isChecked() ) {
                    if ( v.getId() == R.id.settingsThreadCheckbox1 )
                        activity.mThreads = 1;
                    else if ( v.getId() == R.id.settingsThreadCheckbox2 )
                        activity.mThreads = 2;
                    else
                        activity.mThreads = 4;
                }
                // The thread-count checkboxes behave like radio buttons
                ((CheckBox)activity.findViewById(R.id.settingsThreadCheckbox1)).setChecked(activity.mThreads == 1);
                ((CheckBox)activity.findViewById(R.id.settingsThreadCheckbox2)).setChecked(activity.mThreads == 2);
                ((CheckBox)activity.findViewById(R.id.settingsThreadCheckbox3)).setChecked(activity.mThreads == 4);
                // The threads dialog appears whenever mShownThreadPopup is false. This method never
                // sets that flag.
                if ( !activity.mShownThreadPopup )
                    activity.showDialog(GoActivity.GO_DIALOG_THREADS);
                break;
            case R.id.settingsCloseButton:
                activity.changeCurrentStage_Request(-1, false);
                break;
            case R.id.settingsResetStatsButton:
                activity.showDialog(GoActivity.GO_DIALOG_RECOMMEND_WARNING);
                break;
            case R.id.playButton:
                activity.mSoundManager.mSfxOn = ((CheckBox)activity.findViewById(R.id.soundOnCheckbox)).isChecked();
                activity.mLastIntroSoundChoice = activity.mSoundManager.mSfxOn;
                // mGoView may be null here, so both of its uses are guarded. Disabling the play
                // button and the sound checkbox stops the choice from changing, or the button
                // firing again, while the wait message is pending.
                if ( activity.mGoView != null )
                    activity.mGoView.pauseGame();
                ((Button)activity.findViewById(R.id.playButton)).setEnabled(false);
                ((CheckBox)activity.findViewById(R.id.soundOnCheckbox)).setEnabled(false);
                if ( activity.mGoView != null && activity.mGoView.m_aiThinking ) {
                    // Wait for the AI to stop, pulsing the loading text meanwhile
                    ((TextView)activity.findViewById(R.id.loadingText)).setVisibility(View.VISIBLE);
                    // MESSAGE_WAIT_AI is posted after 500 ms while the AI is thinking, or after 10
                    // ms otherwise; the activity's handler carries on from there.
                    activity.mActivityHandler.sendMessageDelayed(activity.mActivityHandler.obtainMessage(GoActivity.MESSAGE_WAIT_AI), 500);
                    // Two one-second fades make a single two-second pulse: 0.3 to 1.0 over 0–1000
                    // ms, then back to 0.3 over 1000–2000 ms. With fills off, the text is drawn
                    // without the fade once the set ends. A repeat count of 0 runs the set once,
                    // and loadingListener receives its callbacks.
                    AnimationSet set = new AnimationSet(true);
                    Animation fadeIn = new AlphaAnimation(0.3f, 1.0f);
                    fadeIn.setStartOffset(0);
                    fadeIn.setDuration(1000);
                    fadeIn.setFillBefore(false);
                    fadeIn.setFillAfter(false);
                    set.addAnimation(fadeIn);
                    Animation fadeOut = new AlphaAnimation(1.0f, 0.3f);
                    fadeOut.setStartOffset(1000);
                    fadeOut.setDuration(1000);
                    fadeOut.setFillBefore(false);
                    fadeOut.setFillAfter(false);
                    set.addAnimation(fadeOut);
                    set.setRepeatMode(0);
                    set.setRepeatCount(0);
                    set.setStartTime(0);
                    set.setAnimationListener(activity.loadingListener);
                    ((TextView)activity.findViewById(R.id.loadingText)).startAnimation(set);
                }
                else {
                    activity.mActivityHandler.sendMessageDelayed(activity.mActivityHandler.obtainMessage(GoActivity.MESSAGE_WAIT_AI), 10);
                }
                break;
            case R.id.statsButtonSize_0:
            case R.id.statsButtonSize_1:
            case R.id.statsButtonSize_2:
                ((ImageButton)activity.findViewById(R.id.statsButtonSize_0)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.statsButtonSize_1)).setAlpha(128);
                ((ImageButton)activity.findViewById(R.id.statsButtonSize_2)).setAlpha(128);
                ((ImageButton)v).setAlpha(255);
                // mStatsSize is 0, 1 or 2, following the order of the size buttons.
                if ( v.getId() == R.id.statsButtonSize_0 )
                    activity.mStatsSize = 0;
                else if ( v.getId() == R.id.statsButtonSize_1 )
                    activity.mStatsSize = 1;
                else
                    activity.mStatsSize = 2;
                // Each size owns 19 entries in mStatsEntries, one per handicap 0..18, starting at
                // 19*mStatsSize. All three values start at 9 and stay there if no entry is
                // positive.
                activity.mStatsHandicap = 9;
                activity.mStatsLeftMost = 9;
                activity.mStatsRightMost = 9;
                // Scanning downward, the last positive hit wins, so mStatsLeftMost ends as the
                // lowest handicap with games. The next loop scans upward so that mStatsRightMost
                // ends as the highest.
                for ( int i=18; i>=0; i-- ) {
                    if ( activity.mStats.mStatsEntries[19*activity.mStatsSize+i] >0 )
                        activity.mStatsLeftMost = i;
                }
                for ( int i=0; i<=18; i++ ) {
                    if ( activity.mStats.mStatsEntries[19*activity.mStatsSize+i] >0 )
                        activity.mStatsRightMost = i;
                }
                // Starting from handicap 9, j runs from 1 to 9 and tries 9-j before 9+j, so
                // indices stay within 0..18. With games only at handicaps 3 and 12, j=3 finds 12
                // before 3 is reached. If nothing is found, the handicap stays at 9.
                if ( activity.mStats.mStatsEntries[activity.mStatsHandicap + 19*activity.mStatsSize] == 0  ) {
                    // Find the nearest handicap with recorded games, looking outwards
                    for ( int j=1; j<=9; j++ ) {
                        if ( activity.mStats.mStatsEntries[activity.mStatsHandicap-j + 19*activity.mStatsSize] >0 ) {
                            activity.mStatsHandicap -= j;
                            break;
                        }
                        if ( activity.mStats.mStatsEntries[activity.mStatsHandicap+j + 19*activity.mStatsSize] >0 ) {
                            activity.mStatsHandicap += j;
                            break;
                        }
                    }
                }
                activity.updateStatsScreen(activity.mStatsHandicap, activity.mStatsSize);
                break;
            case R.id.statsButtonLeft:
                // Steps to the nearest lower handicap that has games. If there is none, nothing
                // changes and the screen is not redrawn.
                for ( int i=activity.mStatsHandicap-1; i>=0; i-- ) {
                    if ( activity.mStats.mStatsEntries[i + 19*activity.mStatsSize] > 0 ) {
                        activity.mStatsHandicap = i;
                        activity.updateStatsScreen(activity.mStatsHandicap, activity.mStatsSize);
                        break;
                    }
                }
                break;
            case R.id.statsButtonRight:
                // Steps to the nearest higher handicap with games, up to 18. If there is none, the
                // screen is left as it is.
                for ( int i=activity.mStatsHandicap+1; i<19; i++ ) {
                    if ( activity.mStats.mStatsEntries[i + 19*activity.mStatsSize] > 0 ) {
                        activity.mStatsHandicap = i;
                        activity.updateStatsScreen(activity.mStatsHandicap, activity.mStatsSize);
                        break;
                    }
                }
                break;
            case R.id.statsCloseButton:
                activity.changeCurrentStage_Request(-1, false);
                break;
            case R.id.statsResetButton:
                activity.showDialog(GoActivity.GO_DIALOG_RESET_STATS);
                break;
            default:
                break;
        }
        // Runs after every case, so each click plays the select sound exactly once.
        activity.mSoundManager.playSound(GoActivity.SFX_SELECT);
    }
}
