/*
 * Drives GoActivity through GoHost from the new-game screen, state 2. It checks where that
 * screen's buttons lead and what the chosen options do to the game that starts and to the stored
 * preferences. It also checks how two-player mode locks the computer options and how the two help
 * pages link. mAppState numbers the screens: 3 the game options, 4 settings, 5 and 6 help, 7 the
 * game, 8 stats.
 */
package uk.co.zalnovik.go;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The new-game screen, its settings and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

  @Test
  public void theNewGameScreenLeadsToEachScreenAndBack() {
    GoActivity a = GoHost.start();
    GoHost.click(a, R.id.playButton);
    // Each row is a button, the state it opens and the human player count expected there.
    int[][] routes = {{R.id.newGameButtonQuickStart, 3, 1}, {R.id.newGameButtonPlayMulti, 3, 2}, {R.id.newGameButtonSettings, 4, 2},
        {R.id.newGameButton, 5, 2}, {R.id.newGameButtonStats, 8, 2}, {R.id.newGameButtonQuickSelect, 1, 2}};
    for (int[] route : routes) {
      GoHost.click(a, route[0]);
      assertEquals(route[1], a.mAppState);
      assertEquals(route[2], a.mHumanPlayers);
      // Back from every one of these screens returns to state 2.
      GoHost.key(a, KeyEvent.KEYCODE_BACK);
      assertEquals(2, a.mAppState);
    }
  }

  @Test
  public void theChosenSettingsBeginTheGameAndAreKept() {
    ActivityController<GoActivity> controller = GoHost.started();
    GoActivity a = controller.get();
    GoHost.click(a, R.id.playButton);
    GoHost.click(a, R.id.newGameButtonQuickStart);
    for (int id : new int[] {R.id.newGameButtonSize_1, R.id.newGameButtonRule_0, R.id.newGameButtonStartPlayer_0,
        R.id.newGameButtonDifficulty_7, R.id.newGameButtonHandicap_3})
      GoHost.click(a, id);
    // The chosen option shows at full alpha, 255, and the others dimmed at 128.
    assertEquals(255, ((ImageButton) a.findViewById(R.id.newGameButtonSize_1)).getImageAlpha());
    assertEquals(128, ((ImageButton) a.findViewById(R.id.newGameButtonSize_0)).getImageAlpha());
    assertEquals("2 dan", GoHost.text(a, R.id.boardRating_7));
    assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.boardRating_7)).getCurrentTextColor());
    assertNotEquals(Color.WHITE, ((TextView) a.findViewById(R.id.boardRating_6)).getCurrentTextColor());
    GoHost.click(a, R.id.newGameBegin1);
    GoHost.runUntil(a, () -> GoHost.humanToMove(a), 5000);
    GoGridView v = a.mGoView;
    assertEquals(7, a.mAppState);
    // Here size_1 gave 13x13, rule_0 Japanese rules and start player 0 a computer on black;
    // difficulty_7 becomes strength 8, one above the button index.
    assertEquals(13, v.m_boardSize);
    assertEquals(3, v.m_handicap);
    assertEquals(0, v.m_chineseRules);
    assertEquals(8, v.m_AIStrength);
    assertEquals(GoGridView.PLAYER_CPU, v.m_playerType[0]);
    // Black's three stones stand on the star points, and the human plays white first.
    assertEquals(GoGridView.EPiece_Black, GoHost.piece(a, 4, 10));
    // The handicap stones are placed without entering the history, which stays at 0 moves.
    assertEquals(0, v.eng_getTotalMovesInHistory());
    assertEquals("Computer (level 7)", GoHost.text(a, R.id.playerName1));
    assertEquals("You", GoHost.text(a, R.id.playerName2));
    assertTrue(((ImageView) a.findViewById(R.id.playerNameView2)).getDrawable() instanceof AnimationDrawable);
    // Pausing stores the choices; difficulty keeps the button index 7, and playAs is 1 with the
    // human on white.
    controller.pause();
    assertEquals(13, GoHost.prefs().getInt("boardSize", 0));
    assertFalse(GoHost.prefs().getBoolean("chineseRules", true));
    assertEquals(1, GoHost.prefs().getInt("playAs", 0));
    assertEquals(7, GoHost.prefs().getInt("difficulty", 0));
    assertEquals(3, GoHost.prefs().getInt("handicap", 0));
  }

  @Test
  public void twoPlayersHaveNoSideOrLevelToChoose() {
    GoActivity a = GoHost.start();
    GoHost.click(a, R.id.playButton);
    GoHost.click(a, R.id.newGameButtonPlayMulti);
    // With two humans the level reads "--" and the computer's level and side buttons are disabled.
    assertEquals("--", GoHost.text(a, R.id.boardRating_4));
    assertFalse(a.findViewById(R.id.playerDifficulty1).isEnabled());
    assertFalse(a.findViewById(R.id.newGameButtonStartPlayer_0).isEnabled());
    GoHost.click(a, R.id.newGameBegin2);
    assertEquals(2, a.mAppState);
  }

  @Test
  public void helpAndHelp2WithTheirButtons() {
    GoActivity a = GoHost.start();
    GoHost.click(a, R.id.playButton);
    GoHost.click(a, R.id.newGameButton);
    assertEquals(5, a.mAppState);
    GoHost.click(a, R.id.helpButtonNext);
    assertEquals(6, a.mAppState);
    assertTrue(GoHost.visible(a, R.id.helpTextView11));
    GoHost.key(a, KeyEvent.KEYCODE_BACK);
    assertEquals(5, a.mAppState);
    GoHost.click(a, R.id.helpButtonPrev);
    // Back from the second help page returns to the first, whose previous button leaves help for
    // state 2.
    assertEquals(2, a.mAppState);
  }
}
