/*
 * Robolectric tests for the game statistics, which use GoHost to play, resign and click through
 * screens. Results are kept in mStats.mData[level][handicap slot][size index], and
 * mStatsEntries[19 × size index + slot] counts the games in each slot. The tests' numbers give the
 * layout: slot 9 is no handicap, playing as 0 adds the handicap and playing as 1 subtracts it, and
 * sizes 9, 13 and 19 are indexes 0, 1 and 2. The resign helper gives each test a finished game,
 * after which the tests check the counts, the stats screen, the reset and the rating dialog.
 */
package uk.co.zalnovik.go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stats: counting by size, level and handicap slot, the stats screen, its reset, and the rating request. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

  /** Starts a game against the computer with these settings and resigns it. */
  private static GoActivity resign(int size, int playAs, int level, int handicap) {
    // The settings are stored before newGame so that the game starts with them.
    GoHost.prefs().edit().putInt("playAs", playAs).putInt("difficulty", level).putInt("handicap", handicap).apply();
    GoActivity a = GoHost.newGame(1, size);
    GoHost.key(a, KeyEvent.KEYCODE_BACK);
    // Back during a game brings up the leave dialog, and this button leaves, which the tests below
    // count as a loss; 1500 ms lets the screen change finish.
    GoHost.clickDialog(R.id.leaveGameButton1);
    GoHost.run(a, 1500);
    return a;
  }

  @Test
  public void gamesAreCountedBySizeLevelAndHandicapSlot() {
    GoActivity a = resign(13, 0, 4, 3);
    // Size 13, playing as 0 with handicap 3, level 4 gives slot 9 + 3 = 12 and size index 1, so
    // the entry index is 19 + 12.
    assertEquals(1, a.mStats.mData[4][12][1].mLosses);
    assertEquals(1, a.mStats.mStatsEntries[19 + 12]);
    GoActivity b = resign(19, 1, 0, 2);
    // Size 19, playing as 1 with handicap 2 gives slot 9 − 2 = 7 and size index 2, so the entry
    // index is 38 + 7.
    assertEquals(1, b.mStats.mData[0][7][2].mLosses);
    assertEquals(1, b.mStats.mStatsEntries[38 + 7]);
  }

  @Test
  public void theStatsScreenShowsEachLevelAndMovesToTheNearestHandicapsWithGames() {
    GoActivity a = GoHost.start();
    StatsBase level0 = a.mStats.mData[0][9][0];
    level0.mWins = 3;
    level0.mDraws = 2;
    level0.mLosses = 5;
    a.mStats.mStatsEntries[9] = 10;
    a.mStats.mData[2][12][0].mWins = 1;
    a.mStats.mStatsEntries[12] = 1;
    a.mStats.mData[5][6][1].mLosses = 1;
    a.mStats.mStatsEntries[19 + 6] = 1;
    GoHost.click(a, R.id.playButton);
    GoHost.click(a, R.id.newGameButtonStats);
    // A draw counts as half a win: (3 + 2/2) / 10 = 40%; level 1 has no games, so it shows dashes.
    assertEquals("3 2 5 40%", GoHost.text(a, R.id.statsWin_0) + " " + GoHost.text(a, R.id.statsDraw_0) + " " + GoHost.text(a, R.id.statsLoss_0) + " " + GoHost.text(a, R.id.statsWinPCT_0));
    assertEquals("- -", GoHost.text(a, R.id.statsWin_1) + " " + GoHost.text(a, R.id.statsWinPCT_1));
    assertEquals("Total win %: 40%", GoHost.text(a, R.id.statsResultsTotal));
    assertEquals("Handicap:  none", GoHost.text(a, R.id.statsHandicapText));
    assertFalse(GoHost.visible(a, R.id.statsButtonLeft));
    // Right skips the empty slots 10 and 11 and lands on 12 (+3); with no games above that, the
    // button hides, and Left was hidden because size 9 has no games below slot 9.
    GoHost.click(a, R.id.statsButtonRight);
    assertEquals("Handicap:  +3", GoHost.text(a, R.id.statsHandicapText));
    assertEquals("1", GoHost.text(a, R.id.statsWin_2));
    assertFalse(GoHost.visible(a, R.id.statsButtonRight));
    GoHost.click(a, R.id.statsButtonLeft);
    assertEquals("Handicap:  none", GoHost.text(a, R.id.statsHandicapText));
    // Switching to size index 1 lands on its only slot with games, 6 (−3), where the single loss
    // gives 0%.
    GoHost.click(a, R.id.statsButtonSize_1);
    assertEquals("Handicap: - 3", GoHost.text(a, R.id.statsHandicapText));
    assertEquals("1", GoHost.text(a, R.id.statsLoss_5));
    assertEquals("Total win %: 0%", GoHost.text(a, R.id.statsResultsTotal));
  }

  @Test
  public void resetAsksFirstThenClearsTheStatsAndTheirFile() throws Exception {
    GoActivity a = resign(9, 0, 0, 0);
    GoHost.click(a, R.id.newGameButtonStats);
    GoHost.click(a, R.id.statsResetButton);
    assertEquals(a.getString(R.string.strResetStatsOptionDialog), GoHost.headingOfDialog());
    // Deny leaves the count alone; Option clears the counts and results and returns to state 2.
    GoHost.clickDialog(R.id.splatConfirmDeny);
    assertEquals(1, a.mStats.mStatsEntries[9]);
    GoHost.click(a, R.id.statsResetButton);
    GoHost.clickDialog(R.id.splatConfirmOption);
    GoHost.run(a, 1500);
    assertEquals(2, a.mAppState);
    assertEquals(0, a.mStats.mStatsEntries[9]);
    assertEquals(0, a.mStats.mData[0][9][0].mLosses);
    byte[] file = Files.readAllBytes(a.getFileStreamPath("chess-saverecords.save").toPath());
    // Every byte of the saved file after the first must be zero.
    for (int i = 1; i < file.length; i++)
      assertEquals(0, file[i]);
  }

  @Test
  public void aRatingIsAskedForAtTheThresholdsAndRatingStopsIt() {
    // The stored counter decides whether a finished game asks for a rating: at 1, Deny closes the
    // request and sets the counter to 0.
    GoHost.prefs().edit().putInt("ratingCounter", 1).apply();
    GoActivity a = resign(9, 0, 0, 0);
    assertNotNull(GoHost.dialog().findViewById(R.id.splatConfirmDeny));
    GoHost.clickDialog(R.id.splatConfirmDeny);
    assertEquals(0, a.mRatingMessageCounter);
    GoHost.prefs().edit().putInt("ratingCounter", 5).apply();
    GoActivity b = resign(9, 0, 0, 0);
    // At 5 the request shows again, Option opens the store page for the package, and the counter
    // is then 100000.
    GoHost.clickDialog(R.id.splatConfirmOption);
    assertEquals("market://details?id=uk.co.zalnovik.go", shadowOf(b).getNextStartedActivity().getDataString());
    assertEquals(100000, b.mRatingMessageCounter);
  }
}
