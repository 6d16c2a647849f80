/*
 * Robolectric tests of a Go game played in GoActivity through GoHost: the computer's replies,
 * two-person turns, stepping back and overwriting the history, territory and score, the hint, the
 * three ways out of the game-over dialog, leaving mid-game, and the action bar with the options
 * menu. countedGames, menu and select let the tests read the statistics and the menu without
 * showing any of it.
 */
package uk.co.zalnovik.go;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;
import com.android.internal.view.menu.MenuBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Playing: against the computer, two people, review, territory, hint, game over, leaving, the menu. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

  /**
   * Sums every entry of mStatsEntries into an int; the tests take that total as the number of
   * recorded games.
   */
  private static int countedGames(GoActivity a) {
    int games = 0;
    for (short entries : a.mStats.mStatsEntries)
      games += entries;
    return games;
  }

  private static Menu menu(GoActivity a) {
    // Builds a detached menu and lets the activity prepare it, so a test sees which items the
    // current state would offer.
    MenuBuilder menu = new MenuBuilder(a);
    a.onPrepareOptionsMenu(menu);
    return menu;
  }

  private static void select(GoActivity a, int item) {
    a.onOptionsItemSelected(new RoboMenuItem(item));
    GoHost.run(a, 1500);
  }

  @Test
  public void theComputerThinksAndAnswersAndAnOccupiedPointIsRefused() {
    GoActivity a = GoHost.newGame(1, 9);
    GoHost.press(a, 5, 5, 300);
    // Task by task, so that the search's answer is not taken before the animation is seen.
    for (int task = 0; task < 100 && !GoHost.visible(a, R.id.playerNameView1); task++)
      shadowOf(Looper.getMainLooper()).runOneTask();
    ImageView thinking = a.findViewById(R.id.playerNameView1);
    // While the thinking indicator shows, the view must report an AI move, its animation must be
    // running and the hint must be missing from the menu.
    assertTrue(a.mGoView.isAIMove());
    assertTrue(GoHost.visible(a, R.id.playerNameView1));
    assertTrue(((AnimationDrawable) thinking.getDrawable()).isRunning());
    assertFalse(menu(a).findItem(R.id.menu_hint) != null);
    GoHost.runUntil(a, () -> GoHost.humanToMove(a), 5000);
    assertFalse(GoHost.visible(a, R.id.playerNameView1));
    // Pressing 5,5 again, now taken by the human's stone, must add nothing: the history stays at
    // two moves and the human stays to move.
    GoHost.press(a, 5, 5, 300);
    GoHost.run(a, 1000);
    assertEquals(2, a.mGoView.eng_getTotalMovesInHistory());
    assertTrue(GoHost.humanToMove(a));
  }

  @Test
  public void twoPeoplePlayInTurnWithNoComputerMoves() {
    GoActivity a = GoHost.newGame(2, 9);
    GoHost.play(a, 3, 3);
    GoHost.play(a, 4, 4);
    GoHost.run(a, 2000);
    assertEquals(GoGridView.EPiece_Black, GoHost.piece(a, 3, 3));
    assertEquals(GoGridView.EPiece_White, GoHost.piece(a, 4, 4));
    assertEquals(2, a.mGoView.eng_getTotalMovesInHistory());
    assertFalse(a.mGoView.m_aiThinking);
  }

  @Test
  public void reviewStepsThroughTheMovesAndPlayingOnOverwritesTheLaterOnes() {
    GoActivity a = GoHost.newGame(2, 9);
    GoHost.play(a, 3, 3);
    GoHost.play(a, 4, 4);
    GoHost.play(a, 5, 5);
    GoGridView v = a.mGoView;
    GoHost.click(a, R.id.backButton);
    // backButton goes to move 0 and pauses; after two infoButton clicks and one gameLogView click
    // the review stands at move 1, and hintButton goes to the last move, 3, and resumes play.
    assertEquals(0, v.eng_getCurrentMoveInHistory());
    assertTrue(v.isGamePaused());
    GoHost.click(a, R.id.infoButton);
    GoHost.click(a, R.id.infoButton);
    GoHost.click(a, R.id.gameLogView);
    assertEquals(1, v.eng_getCurrentMoveInHistory());
    GoHost.click(a, R.id.hintButton);
    assertEquals(3, v.eng_getCurrentMoveInHistory());
    assertFalse(v.isGamePaused());
    GoHost.click(a, R.id.backButton);
    GoHost.click(a, R.id.infoButton);
    // After the overwrite is confirmed, the stone at 7,7 becomes move 2: the history drops from
    // three moves to two, the stone is White's, and 4,4, the old second move, is empty.
    GoHost.press(a, 7, 7, 300);
    GoHost.run(a, 500);
    assertEquals(a.getString(R.string.strOverwriteOptionDialog), GoHost.headingOfDialog());
    GoHost.clickDialog(R.id.splatConfirmOption);
    GoHost.run(a, 500);
    assertNull(GoHost.dialog());
    GoHost.play(a, 7, 7);
    assertEquals(2, v.eng_getTotalMovesInHistory());
    assertEquals(GoGridView.EPiece_White, GoHost.piece(a, 7, 7));
    assertEquals(GoGridView.EPiece_Empty, GoHost.piece(a, 4, 4));
  }

  @Test
  public void territoryShowsTheMarksAndTheScore() {
    GoActivity a = GoHost.newGame(2, 9);
    GoHost.play(a, 5, 5);
    assertFalse(GoHost.visible(a, R.id.placeHolder1));
    // gotoStartButton toggles territory: the first click shows the score and marks the corner
    // square with a floater image, the second hides both.
    GoHost.click(a, R.id.gotoStartButton);
    assertTrue(GoHost.visible(a, R.id.placeHolder1));
    assertEquals("B: 74.5", GoHost.text(a, R.id.placeHolder1));
    assertNotEquals(-1, a.mGoView.gridDefinition[0][0].floaterImageID);
    GoHost.click(a, R.id.gotoStartButton);
    assertFalse(GoHost.visible(a, R.id.placeHolder1));
    assertEquals(-1, a.mGoView.gridDefinition[0][0].floaterImageID);
  }

  @Test
  public void theSquareLayoutOffersTerritoryInTheMenuAndTheScoreCanAlwaysShow() {
    // The qualifiers are set before the game starts so that size's layout is inflated, one with no
    // gotoStartButton; the showScore preference keeps the score shown from the start and territory
    // is offered in the menu.
    RuntimeEnvironment.setQualifiers("w320dp-h400dp");
    GoHost.prefs().edit().putBoolean("showScore", true).apply();
    GoActivity a = GoHost.newGame(2, 9);
    assertNull(a.findViewById(R.id.gotoStartButton));
    assertTrue(GoHost.visible(a, R.id.placeHolder1));
    assertNotNull(menu(a).findItem(R.id.menu_territory));
    select(a, R.id.menu_territory);
    assertTrue(a.mGoView.m_showTerritory);
  }

  @Test
  public void theHintMarksAPointForTheHumanAndPlaysNothing() {
    GoActivity a = GoHost.newGame(1, 9);
    assertNotNull(menu(a).findItem(R.id.menu_hint));
    select(a, R.id.menu_hint);
    GoHost.runUntil(a, () -> GoHost.humanToMove(a), 5000);
    GoGridView v = a.mGoView;
    assertTrue(v.m_hintX >= 1 && v.m_hintY >= 1);
    // m_hintX and m_hintY count from 1, so 1 is taken off each to index gridDefinition; the hint
    // only marks the square and leaves the history empty.
    assertNotEquals(-1, v.gridDefinition[v.m_hintX - 1][v.m_hintY - 1].floaterImageID);
    assertEquals(0, v.eng_getTotalMovesInHistory());
  }

  /** A resumed game where the computer has just passed; the human's pass ends it. */
  private static GoActivity gameOver() throws Exception {
    GoHost.saveGame(9, GoGridView.PLAYER_HUMAN, GoGridView.PLAYER_CPU, 5, 5, 0, -1, -1, 1);
    GoActivity a = GoHost.start();
    GoHost.click(a, R.id.playButton);
    // After resuming, the gotoEndButton click must leave the game over with the result heading
    // shown in the dialog.
    GoHost.click(a, R.id.gotoEndButton);
    assertTrue(a.mGoView.isGameOver());
    assertEquals("You win by 74.5 points", GoHost.textOfDialog(R.id.gameOverHeading));
    return a;
  }

  @Test
  public void acceptingTheResultCountsTheGameAndLeavesIt() throws Exception {
    GoActivity a = gameOver();
    GoHost.clickDialog(R.id.gameOverButtonAcceptResult);
    GoHost.run(a, 1500);
    assertEquals(2, a.mAppState);
    assertEquals(1, countedGames(a));
    assertEquals(1, a.mStats.mData[a.mDifficulty][9][0].mWins);
    assertFalse(GoHost.savedGameExists());
  }

  @Test
  public void stayingCountsTheGameAndStartsANewMatch() throws Exception {
    GoActivity a = gameOver();
    GoHost.clickDialog(R.id.gameOverButtonStayMatch);
    GoHost.runUntil(a, () -> GoHost.humanToMove(a), 5000);
    assertEquals(7, a.mAppState);
    assertEquals(1, countedGames(a));
    assertFalse(a.mGoView.isGameOver());
    assertEquals(0, a.mGoView.eng_getTotalMovesInHistory());
    assertTrue(a.mGoView.isSinglePlayerGame());
  }

  @Test
  public void cancellingLeavesTheFinishedBoardUncounted() throws Exception {
    GoActivity a = gameOver();
    GoHost.clickDialog(R.id.gameOverButtonCancel);
    GoHost.run(a, 1500);
    assertEquals(7, a.mAppState);
    assertTrue(a.mGoView.isGameOver());
    // Unlike accepting or staying, cancelling counts nothing and keeps the finished board at state
    // 7.
    assertEquals(0, countedGames(a));
  }

  @Test
  public void leavingATwoPlayerGameAsksFirstAndDropsTheGame() {
    GoActivity a = GoHost.newGame(2, 9);
    GoHost.play(a, 3, 3);
    GoHost.key(a, KeyEvent.KEYCODE_BACK);
    assertEquals(a.getString(R.string.strConfirmationDialog1), GoHost.headingOfDialog());
    GoHost.clickDialog(R.id.splatConfirmOption);
    GoHost.run(a, 1500);
    assertEquals(2, a.mAppState);
    assertFalse(GoHost.savedGameExists());
    assertEquals(0, countedGames(a));
  }

  @Test
  public void leavingAGameAgainstTheComputerOffersResignDrawLeaveAndCancel() {
    GoActivity a = GoHost.newGame(1, 9);
    // Each row is a button of the leave dialog, the mAppState expected after it and the number of
    // games counted so far; the count is cumulative because countedGames sums every entry, so
    // buttons 2 and 1 each add one game while 4 and 3 add none.
    int[][] choices = {{R.id.leaveGameButton4, 7, 0}, {R.id.leaveGameButton3, 2, 0}, {R.id.leaveGameButton2, 2, 1}, {R.id.leaveGameButton1, 2, 2}};
    for (int[] choice : choices) {
      // A new game is started only when the previous choice left the last one; the first row keeps
      // the game at state 7.
      if (a.mAppState != 7) {
        GoHost.click(a, R.id.newGameButtonQuickStart);
        GoHost.click(a, R.id.newGameBegin1);
        GoHost.runUntil(a, () -> GoHost.humanToMove(a), 5000);
      }
      GoHost.key(a, KeyEvent.KEYCODE_BACK);
      assertNotNull(GoHost.dialog().findViewById(R.id.leaveGameButton1));
      GoHost.clickDialog(choice[0]);
      GoHost.run(a, 1500);
      assertEquals(choice[1], a.mAppState);
      assertEquals(choice[2], countedGames(a));
    }
    // The two counted games ended as one draw and one loss, both under the same difficulty and
    // index 9.
    assertEquals(1, a.mStats.mData[a.mDifficulty][9][0].mDraws);
    assertEquals(1, a.mStats.mData[a.mDifficulty][9][0].mLosses);
  }

  @Test
  public void theOverflowButtonShowsTheActionBarAndTheMenuItemsOpenTheirScreens() {
    GoActivity a = GoHost.newGame(1, 9);
    GoHost.click(a, R.id.overflowButton);
    // The first overflow click shows the action bar, with adContainer visible and menu_more
    // offered; the second hides the bar again.
    assertTrue(a.getActionBar().isShowing());
    assertTrue(GoHost.visible(a, R.id.adContainer));
    assertNotNull(menu(a).findItem(R.id.menu_more));
    GoHost.click(a, R.id.overflowButton);
    assertFalse(a.getActionBar().isShowing());
    // Each row pairs a menu item with the mAppState it opens; back must return to 7 every time.
    int[][] items = {{R.id.menu_settings, 4}, {R.id.menu_stats, 8}, {R.id.menu_help, 5}, {R.id.menu_help2, 6}, {R.id.menu_moregames, 1}};
    for (int[] item : items) {
      select(a, item[0]);
      assertEquals(item[1], a.mAppState);
      GoHost.key(a, KeyEvent.KEYCODE_BACK);
      assertEquals(7, a.mAppState);
    }
    select(a, R.id.menu_back);
    // menu_back raises the leave dialog, whose third button goes to state 2; menu_quit in a new
    // game then finishes the activity.
    GoHost.clickDialog(R.id.leaveGameButton3);
    GoHost.run(a, 1500);
    assertEquals(2, a.mAppState);
    GoHost.click(a, R.id.newGameButtonQuickStart);
    GoHost.click(a, R.id.newGameBegin1);
    GoHost.runUntil(a, () -> GoHost.humanToMove(a), 5000);
    select(a, R.id.menu_quit);
    assertTrue(a.isFinishing());
  }
}
