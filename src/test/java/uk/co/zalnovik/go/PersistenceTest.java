/*
 * Checks what GoActivity keeps across restarts under Robolectric, each restart being a new
 * GoHost.started call after pause, stop and destroy. A game in progress is saved when the activity
 * is torn down, and no save remains once the game is left through the back dialog. The settings
 * checkboxes and the thread count are read back. The stats records are written on pause to an
 * internal file and an external copy, and are read back from the internal file, the external copy,
 * GoFree.stats or an older format.
 */
package uk.co.zalnovik.go;

import static org.junit.Assert.*;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.CheckBox;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** What is kept between starts: the game in progress, the settings and the stats files. */
@RunWith(RobolectricTestRunner.class)
public class PersistenceTest {

  /**
   * Flattens the history into row, column and kind triples, one per move, so two games compare as
   * a single array.
   */
  private static int[] history(GoGridView v) {
    int[] moves = new int[v.eng_getTotalMovesInHistory() * 3];
    for (int i = 0; i < moves.length / 3; i++)
      System.arraycopy(v.eng_getMoveFromHistory(i), 0, moves, i * 3, 3);
    return moves;
  }

  @Test
  public void aGameIsSavedWhenPausedAndResumedButNotOnceLeftByBack() {
    ActivityController<GoActivity> c = GoHost.newGameStarted(1, 9);
    GoActivity a = c.get();
    GoHost.play(a, 3, 3);
    GoHost.play(a, 5, 6);
    int[] played = history(a.mGoView);
    c.pause().stop().destroy();
    // Tearing down a running game leaves its save file behind.
    assertTrue(GoHost.savedGameExists());
    c = GoHost.started();
    GoActivity again = c.get();
    GoHost.click(again, R.id.playButton);
    // The second run shows the more-games screen first, which goes on to the saved game.
    assertEquals(1, again.mAppState);
    GoHost.click(again, R.id.crossPromText);
    assertEquals(7, again.mAppState);
    // The restored game holds the same moves in the same order.
    assertArrayEquals(played, history(again.mGoView));
    GoHost.key(again, KeyEvent.KEYCODE_BACK);
    // Leaving by back and the dialog's leave button ends the game, so the next teardown leaves no
    // save.
    GoHost.clickDialog(R.id.leaveGameButton3);
    GoHost.run(again, 1500);
    assertEquals(2, again.mAppState);
    c.pause().stop().destroy();
    assertFalse(GoHost.savedGameExists());
    GoActivity third = GoHost.started().get();
    GoHost.click(third, R.id.playButton);
    // With no save, the third launch goes straight from the splash to state 2.
    assertEquals(2, third.mAppState);
  }

  private static boolean checked(GoActivity a, int id) {
    return ((CheckBox) a.findViewById(id)).isChecked();
  }

  @Test
  public void theSettingsAreSavedAndReadBackAndTheirNoticesShow() {
    int[] boxes = {R.id.settingsSoundCheckbox, R.id.settingsStatusBarCheckbox, R.id.settingsScreenTransitionsCheckbox,
        R.id.settingsAidsCheckbox, R.id.settingsRaisedTilesCheckbox, R.id.settingsScoreCheckbox, R.id.settingsFastHintCheckbox};
    ActivityController<GoActivity> c = GoHost.started();
    GoActivity a = c.get();
    GoHost.click(a, R.id.playButton);
    GoHost.click(a, R.id.newGameButtonSettings);
    boolean[] before = new boolean[boxes.length];
    for (int i = 0; i < boxes.length; i++) {
      before[i] = checked(a, boxes[i]);
      GoHost.click(a, boxes[i]);
    }
    // The window is out of full screen exactly when the status bar box was ticked before the click
    // flipped it.
    assertEquals(before[1], (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
    GoHost.click(a, R.id.settingsThreadCheckbox2);
    assertEquals(a.getString(R.string.strOvermaxThreadsDialog), GoHost.headingOfDialog());
    GoHost.clickDialog(R.id.splatConfirmOK);
    GoHost.click(a, R.id.settingsThreadCheckbox1);
    assertNull(GoHost.dialog());
    // Thread option 2 raises the too-many-threads warning; option 1 raises none and leaves only
    // itself ticked.
    assertTrue(checked(a, R.id.settingsThreadCheckbox1) && !checked(a, R.id.settingsThreadCheckbox2));
    GoHost.click(a, R.id.settingsResetStatsButton);
    assertEquals(a.getString(R.string.strRecommendWarning), GoHost.headingOfDialog());
    GoHost.clickDialog(R.id.splatConfirmOK);
    GoHost.click(a, R.id.settingsCloseButton);
    GoHost.click(a, R.id.newGameButtonSettings);
    GoHost.click(a, R.id.settingsThreadCheckbox3);
    assertEquals(a.getString(R.string.strOvermaxThreadsDialog), GoHost.headingOfDialog());
    GoHost.clickDialog(R.id.splatConfirmOK);
    GoHost.click(a, R.id.settingsThreadCheckbox1);
    c.pause().stop().destroy();
    GoActivity again = GoHost.started().get();
    GoHost.click(again, R.id.playButton);
    GoHost.click(again, R.id.crossPromText);
    GoHost.click(again, R.id.newGameButtonSettings);
    for (int i = 0; i < boxes.length; i++)
      assertEquals(!before[i], checked(again, boxes[i]));
    assertEquals(1, again.mThreads);
  }

  @Before
  public void mountExternalStorage() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
  }

  private static File external(String name) {
    return new File(Environment.getExternalStorageDirectory(), "AI Factory Stats/" + name);
  }

  /** A stats file with level 3, no handicap (slot 9), 9x9: 5 wins, 1 draw, 2 losses; 8 games. */
  private static void writeStats(File file, int version) throws IOException {
    file.getParentFile().mkdirs();
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      out.writeByte(version);
      // The cell written at i 0, m 9, k 3 is read into mData[3][9][0], so the file's outermost
      // index is the array's last.
      for (int i = 0; i < 3; i++)
        for (int m = 0; m < 19; m++)
          for (int k = 0; k < 10; k++)
            for (int result = 0; result < 3; result++) {
              int value = (i == 0 && m == 9 && k == 3) ? new int[] {5, 1, 2}[result] : 0;
              // Format 1 writes 4-byte ints, format 2 2-byte shorts.
              if (version == 1) out.writeInt(value); else out.writeShort(value);
            }
      for (int i = 0; i < 57; i++) {
        // Then come 57 per-slot game counts, with 8 in slot 9.
        if (version == 1) out.writeInt(i == 9 ? 8 : 0); else out.writeShort(i == 9 ? 8 : 0);
      }
    }
  }

  private static void assertStatsRead(GoActivity a) {
    StatsBase cell = a.mStats.mData[3][9][0];
    assertArrayEquals(new int[] {5, 1, 2, 8}, new int[] {cell.mWins, cell.mDraws, cell.mLosses, a.mStats.mStatsEntries[9]});
  }

  @Test
  public void statsAreWrittenInFormat2InsideAndToTheExternalCopy() throws Exception {
    ActivityController<GoActivity> c = GoHost.started();
    GoActivity a = c.get();
    a.mStats.mData[3][9][0].mWins = 5;
    a.mStats.mData[3][9][0].mDraws = 1;
    a.mStats.mData[3][9][0].mLosses = 2;
    a.mStats.mStatsEntries[9] = 8;
    c.pause();
    File internal = a.getFileStreamPath("chess-saverecords.save");
    byte[] written = Files.readAllBytes(internal.toPath());
    // A format 2 file holds 1 version byte, 3 * 19 * 10 * 3 = 1710 counts and 57 entries at two
    // bytes each: 1 + 3420 + 114 = 3535.
    assertEquals(3535, written.length);
    assertEquals(2, written[0]);
    assertArrayEquals(written, Files.readAllBytes(external("Go.stats").toPath()));
    File expected = new File(RuntimeEnvironment.getApplication().getCacheDir(), "expected");
    writeStats(expected, 2);
    // Matching a file built by hand fixes the layout as well as the size.
    assertArrayEquals(Files.readAllBytes(expected.toPath()), written);
  }

  @Test
  public void withoutTheInternalFileTheExternalCopyOrTheFreeVersionsIsRead() throws Exception {
    // No internal file exists yet, so the counts can only come from the external copy.
    writeStats(external("Go.stats"), 2);
    assertStatsRead(GoHost.started().get());
    assertTrue(external("Go.stats").delete());
    // Removing Go.stats and any internal file leaves GoFree.stats as the only source.
    RuntimeEnvironment.getApplication().deleteFile("chess-saverecords.save");
    writeStats(external("GoFree.stats"), 2);
    assertStatsRead(GoHost.started().get());
  }

  @Test
  public void format1StatsFilesAreStillRead() throws Exception {
    writeStats(RuntimeEnvironment.getApplication().getFileStreamPath("chess-saverecords.save"), 1);
    // The format 1 file is 1 + 6840 + 228 = 7069 bytes, yet its counts land in the same cells.
    assertStatsRead(GoHost.started().get());
  }
}
