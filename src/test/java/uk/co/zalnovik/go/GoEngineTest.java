/*
 * Checks the Go rules behind GoGridView's eng_ methods under Robolectric. Each newGame call builds
 * a fresh view for a chosen board size, rule set and handicap. The test then plays stones and
 * passes and reads back pieces, the player to move, the game state, the score or the history.
 * Without a handicap black moves first, so in moves the even pairs are black's and the odd ones
 * white's. A positive score favours black.
 */
package uk.co.zalnovik.go;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine stand-in's rules, through GoGridView's natives. */
@RunWith(RobolectricTestRunner.class)
public class GoEngineTest {
  private GoGridView view;

  private void newGame(int size, boolean chinese, int handicap) {
    view = new GoGridView(RuntimeEnvironment.getApplication(), null);
    view.initView(new Handler(Looper.getMainLooper()), null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, false, false, false, false, size, chinese, 0, false, "/tmp/", 1);
    view.setUpNewMatch(2, 1, 0, handicap);
  }

  private boolean play(int row, int col) {
    return view.eng_playUserMove(new int[] {row, col, 0}, false);
  }

  private void pass() {
    assertTrue(view.eng_playUserMove(new int[] {-1, -1, 1}, false));
  }

  /** Plays the moves in turn, rows and columns in pairs. */
  private void moves(int... rc) {
    // Values are read in pairs, so an odd-length list would read past the end; the message counts
    // from 0, so "move 3" is the fourth stone.
    for (int i = 0; i < rc.length; i += 2)
      assertTrue("move " + i / 2, play(rc[i], rc[i + 1]));
  }

  @Test
  public void surroundedStonesAreTakenAndCountUnderJapaneseRules() {
    newGame(9, false, 0);
    // Black at 4,5, 5,4, 5,6 and 6,5 fills the last liberty of white's stone at 5,5, which white
    // placed with the second move.
    moves(4, 5, 5, 5, 5, 4, 1, 1, 5, 6, 1, 2, 6, 5);
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(5, 5));
    assertEquals(GoGridView.EPiece_Black, view.eng_getPieceOnBoard(6, 5));
    assertEquals(GoGridView.EPiece_White, view.eng_getPieceOnBoard(1, 1));
    pass();
    pass();
    // Black: the captured stone and the point it stood on; white: 6.5 komi.
    assertEquals(2 - 6.5f, view.eng_getScore(), 0.001f);
  }

  @Test
  public void suicideIsRefused() {
    newGame(9, true, 0);
    // White at 1,2 and 2,1 holds both neighbours of the 1,1 corner, so a black stone there would
    // have no liberty and would capture nothing.
    moves(5, 5, 1, 2, 6, 6, 2, 1);
    int[] corner = {1, 1, 0};
    assertFalse(view.eng_isMoveLegal(corner));
    assertFalse(play(1, 1));
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(1, 1));
    // The refused move leaves black, player 0, still to move.
    assertEquals(0, view.eng_getCurrentPlayer());
  }

  @Test
  public void koIsRefusedAtOnceAndAllowedAfterAMoveElsewhere() {
    newGame(9, true, 0);
    // Black's last move at 2,3 takes white's 2,2 stone, leaving 2,2 as the only liberty of the 2,3
    // stone, so an immediate retake would repeat the position.
    moves(1, 2, 1, 3, 2, 1, 2, 4, 3, 2, 3, 3, 9, 9, 2, 2, 2, 3);
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(2, 2));
    assertFalse(view.eng_isMoveLegal(new int[] {2, 2, 0}));
    assertFalse(play(2, 2));
    // After white 9,1 and black 8,8 the retake at 2,2 is accepted and captures the stone at 2,3.
    moves(9, 1, 8, 8, 2, 2);
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(2, 3));
  }

  @Test
  public void handicapStonesStandOnStarPointsAndWhiteMovesFirst() {
    newGame(9, true, 5);
    int[][] stars = {{3, 3}, {3, 7}, {7, 3}, {7, 7}, {5, 5}};
    for (int[] p : stars)
      assertEquals(GoGridView.EPiece_Black, view.eng_getPieceOnBoard(p[0], p[1]));
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(3, 5));
    // With handicap stones placed, white, player 1, moves first.
    assertEquals(1, view.eng_getCurrentPlayer());
    newGame(19, true, 8);
    assertEquals(GoGridView.EPiece_Black, view.eng_getPieceOnBoard(10, 4));
    assertEquals(GoGridView.EPiece_Black, view.eng_getPieceOnBoard(16, 10));
    // With eight stones on 19x19 side points such as 10,4 and 16,10 are filled and the centre
    // stays empty; with five on 9x9 the centre was filled.
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(10, 10));
    newGame(13, true, 1);
    assertEquals(0, view.eng_getCurrentPlayer());
  }

  @Test
  public void twoPassesEndTheGameWithTheScoreOfEachRuleSet() {
    newGame(9, true, 2);
    pass();
    assertEquals(GoGridView.EGameContinues, view.eng_testGameState());
    pass();
    assertEquals(GoGridView.EGameBlackWin, view.eng_testGameState());
    // Area: 2 stones and 79 points of territory, less 0.5 komi with a handicap.
    assertEquals(80.5f, view.eng_getScore(), 0.001f);
    assertFalse(view.eng_isMoveLegal(new int[] {5, 5, 0}));
    newGame(9, false, 2);
    pass();
    pass();
    // Japanese rules count territory but not stones: 79 points less 0.5 komi gives 78.5.
    assertEquals(78.5f, view.eng_getScore(), 0.001f);
    newGame(9, false, 0);
    pass();
    pass();
    assertEquals(GoGridView.EGameWhiteWin, view.eng_testGameState());
    // An empty board has no region bordered by a single colour, so only the 6.5 komi counts and
    // white wins.
    assertEquals(-6.5f, view.eng_getScore(), 0.001f);
  }

  @Test
  public void historyJumpsAndAMoveFromAnEarlierPositionDropsTheLaterOnes() {
    newGame(9, true, 0);
    moves(1, 1, 2, 2, 3, 3, 4, 4);
    view.eng_jumpToGivenMove(2);
    assertEquals(2, view.eng_getCurrentMoveInHistory());
    assertEquals(4, view.eng_getTotalMovesInHistory());
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(3, 3));
    assertEquals(0, view.eng_getCurrentPlayer());
    view.eng_rewindSingleMove();
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(2, 2));
    view.eng_jumpToGivenMove(4);
    assertEquals(GoGridView.EPiece_White, view.eng_getPieceOnBoard(4, 4));
    view.eng_jumpToGivenMove(2);
    // A move played from position 2 replaces moves 3 and 4, so the history shrinks to three moves.
    moves(5, 5);
    assertEquals(3, view.eng_getTotalMovesInHistory());
    assertArrayEquals(new int[] {5, 5, 0}, view.eng_getMoveFromHistory(2));
    // A jump past the end stops at the last of the three moves, so the dropped 3,3 stone does not
    // return.
    view.eng_jumpToGivenMove(4);
    assertEquals(3, view.eng_getCurrentMoveInHistory());
    assertEquals(GoGridView.EPiece_Empty, view.eng_getPieceOnBoard(3, 3));
  }

  @Test
  public void regionsBorderedByOneColourAreItsTerritory() {
    newGame(9, false, 0);
    for (int row = 1; row <= 9; row++)
      moves(row, 3, row, 4);
    // Columns 1 and 2 border only black, 18 points; columns 5 to 9 border only white, 45 points.
    assertEquals(GoGridView.EStatus_BlackTerritory, view.eng_getSquareStatus(1, 1));
    assertEquals(GoGridView.EStatus_WhiteTerritory, view.eng_getSquareStatus(9, 9));
    assertEquals(GoGridView.EStatus_AliveStone, view.eng_getSquareStatus(5, 3));
    pass();
    pass();
    assertEquals(18 - 45 - 6.5f, view.eng_getScore(), 0.001f);
  }

  @Test
  public void theComputerTakesStonesWhenItCan() {
    newGame(9, true, 0);
    moves(1, 2, 1, 1, 5, 5, 9, 9);
    view.eng_generateAIMove(1, 0);
    assertArrayEquals(new int[] {2, 1, 0}, view.eng_getMoveData(-1));
    // Generating the move does not play it: white's stone still stands on 1,1.
    assertEquals(GoGridView.EPiece_White, view.eng_getPieceOnBoard(1, 1));
  }
}
