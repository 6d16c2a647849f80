package uk.co.zalnovik.go;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Whole games run to their end: against the computer, and the splash's demo. */
@RunWith(RobolectricTestRunner.class)
public class WholeGameTest {

  /** The human's turn: the first legal point that is not its own eye, else a pass. */
  static void humanTurn(GoActivity a) {
    GoGridView v = a.mGoView;
    // Adding one gives the piece value that eng_getPieceOnBoard returns for the current player's
    // stones.
    int me = v.eng_getCurrentPlayer() + 1;
    for (int row = 1; row <= v.m_boardSize; row++)
      for (int col = 1; col <= v.m_boardSize; col++)
        if (v.eng_isMoveLegal(new int[] {row, col, 0}) && !ownEye(v, row, col, me)) {
          GoHost.play(a, row, col);
          return;
        }
    a.findViewById(R.id.gotoEndButton).performClick();
    GoHost.runUntil(a, () -> GoHost.humanToMove(a), 10000);
  }

  static boolean ownEye(GoGridView v, int row, int col, int me) {
    // A point is counted as its own eye when each neighbour is the player's stone or off the board
    // (EPiece_Illegal); for corner (1, 1), (0, 1) and (1, 0) count as off the board.
    int[][] around = {{row - 1, col}, {row + 1, col}, {row, col - 1}, {row, col + 1}};
    for (int[] p : around)
      if (v.eng_getPieceOnBoard(p[0], p[1]) != me && v.eng_getPieceOnBoard(p[0], p[1]) != GoGridView.EPiece_Illegal)
        return false;
    return true;
  }

  @Test
  public void aGameAgainstTheComputerRunsToItsEndAndNamesTheWinner() {
    GoActivity a = GoHost.newGame(1, 9);
    while (!a.mGoView.isGameOver())
      humanTurn(a);
    GoHost.run(a, 1500);
    float score = a.mGoView.eng_getScore();
    // A positive score means the human won; the heading shows the absolute score.
    String winner = score > 0 ? "You win by " : "Computer wins by ";
    assertEquals(winner + Math.abs(score) + " points", GoHost.textOfDialog(R.id.gameOverHeading));
    assertTrue(a.mGoView.eng_getTotalMovesInHistory() > 40);
  }

  @Test
  public void theSplashDemoPlaysToItsEndAndStartsAgain() {
    GoActivity a = GoHost.start();
    assertEquals(13, a.mGoView.m_boardSize);
    assertTrue(a.mGoView.isDemo());
    int[] most = {0};
    GoHost.runUntil(a, () -> {
      int moves = a.mGoView.eng_getTotalMovesInHistory();
      most[0] = Math.max(most[0], moves);
      // The count falling below the highest count seen means the demo has started again; that
      // highest count must be over 100, and the new game must reach 3 moves within 5 s.
      return moves < most[0];
    }, 1000000);
    assertTrue(most[0] > 100);
    GoHost.runUntil(a, () -> a.mGoView.eng_getTotalMovesInHistory() > 2, 5000);
  }
}
