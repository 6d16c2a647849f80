/*
 * Robolectric tests that drive GoActivity through GoHost helpers, which launch it, click views and
 * dialogs, send keys and run its looper for a given number of milliseconds, and then check
 * package-private fields such as mAppState, mGoView and mSoundManager. The tests cover the first
 * start, the splash with its demo, Play, the what's-new dialog, key handling, sounds and screen
 * transitions. A private helper reaches SoundManager's private mSoundPool by reflection so that
 * the tests can ask Robolectric's shadow which raw resources were played.
 */
package uk.co.zalnovik.go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/** The start, the splash and Play, what's new, the keys, sounds and screen transitions. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndKeysTest {

  @Test
  public void startLoadsTheSettingsCopiesTheEngineFilesAndPlaysTheDemo() {
    // Commit writes the choice at once, before the launch reads it, which is why the checkbox is
    // expected unchecked below.
    GoHost.prefs().edit().putBoolean("lastSoundChoice", false).commit();
    GoActivity a = GoHost.launch().get();
    // The consent dialog is up on a first launch, with its agree button in it.
    assertNotNull(GoHost.dialog().findViewById(R.id.dataConsentAgree));
    // Every listed engine file must already be in the app's files directory once the launch
    // returns.
    for (String name : new String[] {"book11.db", "book19.db", "eye_base.ps", "lfr.db", "mm3x3.ps", "patid.pr", "self9x9.db", "weak255.db"})
      assertTrue(name, new File(a.getFilesDir(), name).exists());
    // State 0 is the one in which the splash title and Play button show.
    assertEquals(0, a.mAppState);
    assertTrue(GoHost.visible(a, R.id.splashTitle) && GoHost.visible(a, R.id.playButton));
    assertFalse(((CheckBox) a.findViewById(R.id.soundOnCheckbox)).isChecked());
    assertTrue(a.mGoView.isDemo());
    assertEquals(13, a.mGoView.m_boardSize);
    // The demo is only checked for moves after consent is agreed: at least 4 moves after 3 s, and
    // more after another 2 s, so it keeps playing.
    GoHost.clickDialog(R.id.dataConsentAgree);
    GoHost.run(a, 3000);
    int moves = a.mGoView.eng_getTotalMovesInHistory();
    assertTrue(moves >= 4);
    GoHost.run(a, 2000);
    assertTrue(a.mGoView.eng_getTotalMovesInHistory() > moves);
  }

  @Test
  public void playTakesTheSoundChoiceAndPulsesUntilTheDemoSearchFinishes() throws Exception {
    GoActivity a = GoHost.start();
    ((CheckBox) a.findViewById(R.id.soundOnCheckbox)).setChecked(false);
    // Waiting first leaves the demo idle, and setting m_aiThinking by hand then fakes a search
    // that is still running when Play is pressed.
    GoHost.waitForSearch(a);
    GoGridView demo = a.mGoView;
    demo.m_aiThinking = true;
    a.findViewById(R.id.playButton).performClick();
    // The unchecked box is carried into the sound manager as soon as Play is pressed.
    assertFalse(a.mSoundManager.mSfxOn);
    // While the faked search runs, the demo is paused and the loading text shows with an animation
    // attached.
    assertTrue(demo.isGamePaused());
    assertTrue(GoHost.visible(a, R.id.loadingText));
    assertNotNull(((TextView) a.findViewById(R.id.loadingText)).getAnimation());
    // The search ends after two full pulses of 2 s; Play waits for it on the splash.
    long pressed = SystemClock.uptimeMillis();
    // This thread stands in for the search: it spins on the clock that the looper runs advance,
    // still sees state 0 when it ends, and only then clears the flag.
    Thread search = new Thread(() -> {
      while (SystemClock.uptimeMillis() < pressed + 4500)
        Thread.yield();
      assertEquals(0, a.mAppState);
      demo.m_aiThinking = false;
    });
    search.start();
    GoHost.run(a, 2000);
    // Joining makes sure the flag has been cleared before the state is checked.
    search.join();
    assertEquals(2, a.mAppState);
  }

  @Test
  public void whatsNewShowsOnceToAnUpgradingPlayerAndNotOnAFirstRun() {
    // On a first run no dialog follows Play.
    ActivityController<GoActivity> first = GoHost.started();
    GoActivity a = first.get();
    GoHost.click(a, R.id.playButton);
    assertNull(GoHost.dialog());
    first.pause().stop().destroy();
    // A run count of 2 and a stored versionDialog of 1 make the next start look like an upgrade,
    // so Play brings up the version dialog.
    GoHost.prefs().edit().putInt("runCount", 2).putInt("versionDialog", 1).commit();
    ActivityController<GoActivity> upgraded = GoHost.started();
    GoHost.click(upgraded.get(), R.id.playButton);
    assertEquals(a.getString(R.string.strVersionDialog), GoHost.headingOfDialog());
    GoHost.clickDialog(R.id.splatConfirmOK);
    upgraded.pause().stop().destroy();
    // After OK, a further start shows no dialog and Play goes straight on to state 2.
    GoActivity again = GoHost.start();
    GoHost.click(again, R.id.playButton);
    assertNull(GoHost.dialog());
    assertEquals(2, again.mAppState);
  }

  @Test
  public void backWalksBackThroughTheScreensAndEndsTheActivityFromTheSplash() {
    GoActivity a = GoHost.start();
    GoHost.click(a, R.id.playButton);
    GoHost.click(a, R.id.newGameButtonSettings);
    // Settings from state 2 give state 4; each Back steps one screen back, and only Back in state
    // 0 finishes the activity.
    assertEquals(4, a.mAppState);
    GoHost.key(a, KeyEvent.KEYCODE_BACK);
    assertEquals(2, a.mAppState);
    GoHost.key(a, KeyEvent.KEYCODE_BACK);
    assertEquals(0, a.mAppState);
    assertFalse(a.isFinishing());
    GoHost.key(a, KeyEvent.KEYCODE_BACK);
    assertTrue(a.isFinishing());
  }

  @Test
  public void volumeKeysChangeTheVolume() {
    GoActivity a = GoHost.start();
    AudioManager audio = a.getSystemService(AudioManager.class);
    // Starting from 5 leaves room to step the volume both up and down.
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    GoHost.key(a, KeyEvent.KEYCODE_VOLUME_UP);
    // Each key moves the music stream by one step, so one up then two downs ends one below the
    // start.
    assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    GoHost.key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
    GoHost.key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
    assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void digitsFocusTheBoardAndTheDpadMovesTheSelectorAndPlays() {
    GoActivity a = GoHost.newGame(2, 9);
    // A keyboard or D-pad key takes the window out of touch mode, as the window manager tells it.
    a.getWindow().getDecorView().getViewRootImpl().touchModeChanged(false);
    GoHost.run(a, 100);
    a.findViewById(R.id.gotoEndButton).requestFocus();
    assertFalse(a.mGoView.hasFocus());
    // A digit key moves the focus from the button to the board.
    GoHost.key(a, KeyEvent.KEYCODE_3);
    assertTrue(a.mGoView.hasFocus());
    GoHost.key(a, KeyEvent.KEYCODE_DPAD_LEFT);
    GoHost.key(a, KeyEvent.KEYCODE_DPAD_UP);
    // After left and up the selector is at (4, 4), and the centre key places a black stone there.
    assertEquals(4, a.mGoView.m_selectorY);
    assertEquals(4, a.mGoView.m_selectorX);
    GoHost.key(a, KeyEvent.KEYCODE_DPAD_CENTER);
    assertEquals(GoGridView.EPiece_Black, GoHost.piece(a, 4, 4));
  }

  private static ShadowSoundPool soundPool(GoActivity a) throws Exception {
    // The pool is a private field of SoundManager, so it is read by reflection and wrapped in its
    // shadow.
    Field pool = SoundManager.class.getDeclaredField("mSoundPool");
    pool.setAccessible(true);
    return shadowOf((SoundPool) pool.get(a.mSoundManager));
  }

  @Test
  public void clickAndStoneSoundsFollowTheSoundSetting() throws Exception {
    GoActivity a = GoHost.newGame(1, 9);
    // With sound on, one move plays both the stone sound and the click.
    GoHost.play(a, 3, 3);
    assertTrue(soundPool(a).wasResourcePlayed(R.raw.go_dropstone));
    assertTrue(soundPool(a).wasResourcePlayed(R.raw.slt1long));
    soundPool(a).clearPlayed();
    GoHost.click(a, R.id.overflowButton);
    // The menu item is passed in directly, and 1500 ms lets the settings screen come in before its
    // checkbox is clicked.
    a.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_settings));
    GoHost.run(a, 1500);
    // Clicking the sound box turns sound off; closing settings returns to state 7, after which a
    // move plays neither sound.
    GoHost.click(a, R.id.settingsSoundCheckbox);
    GoHost.click(a, R.id.settingsCloseButton);
    assertEquals(7, a.mAppState);
    soundPool(a).clearPlayed();
    GoHost.play(a, 4, 4);
    assertFalse(soundPool(a).wasResourcePlayed(R.raw.go_dropstone));
    assertFalse(soundPool(a).wasResourcePlayed(R.raw.slt1long));
  }

  @Test
  public void screensFadeWithTransitionsOnAndSwitchAtOnceWhenOff() {
    GoActivity a = GoHost.start();
    GoHost.click(a, R.id.playButton);
    // With transitions on, the click leaves the state at 2 and sets the main layout ending; only
    // after 1500 ms of looper time is the state 4.
    a.findViewById(R.id.newGameButtonSettings).performClick();
    assertEquals(2, a.mAppState);
    assertEquals(AIF_LinearLayout.STATE_ENDING, ((AIF_LinearLayout) a.findViewById(R.id.mainLinearLayout)).getLayoutState());
    GoHost.run(a, 1500);
    assertEquals(4, a.mAppState);
    // With transitions off, closing settings gives state 2 without running the looper.
    GoHost.click(a, R.id.settingsScreenTransitionsCheckbox);
    a.findViewById(R.id.settingsCloseButton).performClick();
    assertEquals(2, a.mAppState);
  }

  @Test
  public void aLayoutWithOnlyAnEndAnimationAnimatesItsDismissal() {
    AIF_LinearLayout layout = new AIF_LinearLayout(RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet().addAttribute(R.attr.animationEnd, "fade").build());
    layout.addView(new View(layout.getContext()));
    layout.animationEndMessageReceived();
    layout.dismissLayout();
    assertEquals(AIF_LinearLayout.STATE_ENDING, layout.getLayoutState());
  }
}
