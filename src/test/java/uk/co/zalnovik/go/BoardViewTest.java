/*
 * Robolectric tests of GoActivity's board view: a held press places a black stone and the
 * computer's reply plays through its animation, a short tap or a drag that ends off the board
 * places nothing, and getSquareFromPointer maps points to squares on 9, 13 and 19 boards.
 */
package uk.co.zalnovik.go;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import uk.co.zalnovik.fireballUI.GridSquareBase;

/** The board view: touch input, the animated computer reply and the grid's geometry. */
@RunWith(RobolectricTestRunner.class)
public class BoardViewTest {

  @Test
  public void pressHoldAndReleasePlacesAStoneAndTheComputerAnswers() {
    GoActivity a = GoHost.newGame(1, 9);
    // A 300 ms hold places the stone here, while the 100 ms tap in the next test places none.
    GoHost.press(a, 3, 4, 300);
    assertEquals(GoGridView.EPiece_Black, GoHost.piece(a, 3, 4));
    // The reply fades in over frames while the game takes no input, then lands.
    GoHost.runUntil(a, () -> a.mGoView.viewAccessMode != 0, 5000);
    assertFalse(a.mGoView.IsGameInterruptibleNow());
    GoHost.runUntil(a, () -> GoHost.humanToMove(a), 5000);
    // Once the reply lands, the history holds two moves, the human's and the computer's, and
    // player 0 is to move again.
    assertEquals(2, a.mGoView.eng_getTotalMovesInHistory());
    assertEquals(0, a.mGoView.eng_getCurrentPlayer());
  }

  @Test
  public void aTapOrAReleaseOffTheBoardPlacesNoStone() {
    GoActivity a = GoHost.newGame(2, 9);
    GoHost.press(a, 5, 5, 100);
    GoHost.run(a, 500);
    assertEquals(GoGridView.EPiece_Empty, GoHost.piece(a, 5, 5));
    GridSquareBase s = a.mGoView.gridDefinition[4][4];
    GoHost.touch(a, MotionEvent.ACTION_DOWN, s.posX + 2, s.posY + 2 + GoHost.raise(a));
    assertNotEquals("the ghost stone shows", -1, s.floaterImageID);
    GoHost.run(a, 100);
    // The drag to one pixel from the bottom-left corner must still be taken by the view, and it
    // clears the ghost stone from the square.
    assertTrue(GoHost.touch(a, MotionEvent.ACTION_MOVE, 1, a.mGoView.getHeight() - 1));
    GoHost.run(a, 400);
    assertEquals("and goes when the finger leaves the board", -1, s.floaterImageID);
    GoHost.touch(a, MotionEvent.ACTION_UP, 1, a.mGoView.getHeight() - 1);
    GoHost.run(a, 500);
    assertEquals(0, a.mGoView.eng_getTotalMovesInHistory());
  }

  @Test
  public void theSquareUnderAPointIsFoundOnEachBoardSize() {
    for (int size : new int[] {9, 13, 19}) {
      GoGridView v = new GoGridView(RuntimeEnvironment.getApplication(), null);
      v.initView(new Handler(Looper.getMainLooper()), null, null, null, null, null, null, null, null, null, null,
          null, null, null, null, false, false, false, false, size, true, 0, false, "/tmp/", 1);
      // Laying out at 300 by 400 pixels calls onSizeChanged, which in GridBaseView calls
      // refreshGridPositions to set each square's position and size.
      v.layout(0, 0, 300, 400);
      for (int row = 0; row < size; row++)
        for (int col = 0; col < size; col++) {
          GridSquareBase s = v.gridDefinition[row][col];
          // The probe is the last pixel column of the square, since getSquareFromPointer takes
          // only x below posX + sizeX; one pixel more falls in the next column.
          GridSquareBase found = v.getSquareFromPointer((short) (s.posX + s.sizeX - 1), (short) (s.posY + 1));
          assertSame(s, found);
          assertEquals(col, found.gridPosX);
          assertEquals(row, found.gridPosY);
        }
      GridSquareBase last = v.gridDefinition[size - 1][size - 1];
      // posY + sizeY of the bottom row is the first pixel below the board, so no square is found
      // there.
      assertNull(v.getSquareFromPointer((short) 150, (short) (last.posY + last.sizeY)));
      assertTrue(v.gridDefinition[0][0].posY > 0);
    }
  }
}
