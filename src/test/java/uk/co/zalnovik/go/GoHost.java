package uk.co.zalnovik.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import uk.co.zalnovik.fireballUI.GridSquareBase;

/** Starts GoActivity as Android does and drives it: the clock, the search thread, clicks and touches. */
final class GoHost {
  static final long STEP = 25;

  private GoHost() {}

  static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("go-prefs", Context.MODE_PRIVATE);
  }

  /** Launches the manifest's launcher activity. */
  static ActivityController<GoActivity> launch() {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    assertEquals(GoActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(GoActivity.class, intent).setup();
  }

  /** Launches and, when asked, agrees to the use of data through the consent dialog. */
  static ActivityController<GoActivity> started() {
    ActivityController<GoActivity> c = launch();
    if (dialog() != null)
      clickDialog(R.id.dataConsentAgree);
    run(c.get(), 1000);
    return c;
  }

  static GoActivity start() {
    return started().get();
  }

  /**
   * Waits until the view's current search thread has ended. The thread clears m_aiThinking before
   * it posts its move, so the flag alone can say "done" while the move is still to come.
   */
  static void waitForSearch(GoActivity a) {
    if (a.mGoView == null)
      return;
    try {
      Field field = GoGridView.class.getDeclaredField("m_currentAIThread");
      field.setAccessible(true);
      Thread search = (Thread) field.get(a.mGoView);
      if (search != null)
        search.join(20000);
    } catch (ReflectiveOperationException | InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** Lets ms of the app's time pass, waiting for each search to finish. */
  static void run(GoActivity a, long ms) {
    for (long t = 0; t < ms; t += STEP) {
      waitForSearch(a);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
    }
  }

  static void runUntil(GoActivity a, BooleanSupplier done, long maxMs) {
    for (long t = 0; t < maxMs && !done.getAsBoolean(); t += STEP)
      run(a, STEP);
    assertTrue("timed out", done.getAsBoolean());
  }

  /** Clicks a view of the screen and lets the screen change settle. */
  static void click(GoActivity a, int id) {
    waitForSearch(a);
    assertTrue(a.findViewById(id).performClick());
    run(a, 1500);
  }

  static Dialog dialog() {
    Dialog d = ShadowDialog.getLatestDialog();
    return d != null && d.isShowing() ? d : null;
  }

  static String text(GoActivity a, int id) {
    return ((android.widget.TextView) a.findViewById(id)).getText().toString();
  }

  static String headingOfDialog() {
    return textOfDialog(R.id.heading);
  }

  static String textOfDialog(int id) {
    return ((android.widget.TextView) dialog().findViewById(id)).getText().toString();
  }

  /**
   * Clicks a button of the dialog on show. Android's removeDialog also dismisses the dialog, while
   * Robolectric's only forgets it: a dialog its activity no longer holds is dismissed here.
   */
  static void clickDialog(int id) {
    Dialog d = dialog();
    d.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    for (int dialogId = 0; dialogId <= 1000; dialogId++)
      if (shadowOf(d.getOwnerActivity()).getDialogById(dialogId) == d)
        return;
    d.dismiss();
  }

  /** Presses a board point (1-based row and column), holds it for holdMs and releases it. */
  static void press(GoActivity a, int row, int col, long holdMs) {
    GridSquareBase s = a.mGoView.gridDefinition[row - 1][col - 1];
    touch(a, MotionEvent.ACTION_DOWN, s.posX + s.sizeX / 2, s.posY + s.sizeY / 2 + raise(a));
    run(a, holdMs);
    touch(a, MotionEvent.ACTION_UP, s.posX + s.sizeX / 2, s.posY + s.sizeY / 2 + raise(a));
  }

  /** How far below a point the finger is with the raised selection point: 0.3 inch. */
  static int raise(GoActivity a) {
    return a.mRaisedSelectionPoint ? (int) (a.getResources().getDisplayMetrics().ydpi * 0.3f) : 0;
  }

  static boolean touch(GoActivity a, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
    return a.mGoView.dispatchTouchEvent(e);
  }

  /** Plays a stone as a player does and waits until it is the human's turn again, or the game ends. */
  static void play(GoActivity a, int row, int col) {
    press(a, row, col, 300);
    runUntil(a, () -> humanToMove(a), 10000);
  }

  static boolean humanToMove(GoActivity a) {
    GoGridView v = a.mGoView;
    return v.isGameOver() || (!v.isAIMove() && !v.m_aiThinking && v.viewAccessMode == 0 && !v.isBoardLocked());
  }

  /** From the splash, goes to a new game with the given players (1 or 2) on a board of size. */
  static GoActivity newGame(int players, int size) {
    return newGameStarted(players, size).get();
  }

  static ActivityController<GoActivity> newGameStarted(int players, int size) {
    prefs().edit().putInt("boardSize", size).putInt("humanPlayers", players).apply();
    ActivityController<GoActivity> c = started();
    GoActivity a = c.get();
    click(a, R.id.playButton);
    if (a.mAppState == 1)
      click(a, R.id.crossPromText);
    click(a, players == 1 ? R.id.newGameButtonQuickStart : R.id.newGameButtonPlayMulti);
    click(a, R.id.newGameBegin1);
    runUntil(a, () -> humanToMove(a), 10000);
    return c;
  }

  /** Presses and releases a key, then lets the app settle. */
  static void key(GoActivity a, int keyCode) {
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    run(a, 1500);
  }

  /** Writes a saved game as GoGridView does: player types, size, Chinese rules, then the moves. */
  static void saveGame(int size, int blackType, int whiteType, int... moves) throws IOException {
    try (DataOutputStream out = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("go-savegame.save", 0))) {
      out.writeByte(1);
      for (int value : new int[] {blackType, whiteType, 1, 0, 0, size, 1, moves.length / 3})
        out.writeInt(value);
      byte[] history = new byte[2400];
      for (int i = 0; i < moves.length; i++)
        history[i] = (byte) moves[i];
      out.write(history);
    }
    prefs().edit().putInt("boardSize", size).apply();
  }

  static boolean savedGameExists() {
    return RuntimeEnvironment.getApplication().getFileStreamPath("go-savegame.save").exists();
  }

  static int piece(GoActivity a, int row, int col) {
    return a.mGoView.eng_getPieceOnBoard(row, col);
  }

  static boolean visible(GoActivity a, int id) {
    View v = a.findViewById(id);
    return v != null && v.getVisibility() == View.VISIBLE;
  }
}
