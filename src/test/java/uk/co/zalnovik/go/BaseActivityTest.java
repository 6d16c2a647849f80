/*
 * Robolectric tests of GoActivity's consent to the use of data and its more-games screen, driven
 * through GoHost: declining finishes the activity, agreeing carries over to a new launch, and the
 * cross-promotion slots get names, install ticks and store links.
 */
package uk.co.zalnovik.go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The base activity: consent to the use of data and the more-games screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

  @Test
  public void decliningTheUseOfDataEndsTheActivityAndNoScreenPastTheSplashOpens() {
    GoActivity a = GoHost.launch().get();
    GoHost.clickDialog(R.id.dataConsentDecline);
    assertTrue(a.isFinishing());
    // Declining leaves the consent unset, so GetOkToUseData stays false, and the play press with
    // 2000 ms of running afterwards must still leave mAppState at 0.
    assertFalse(a.GetOkToUseData());
    a.findViewById(R.id.playButton).performClick();
    GoHost.run(a, 2000);
    assertEquals(0, a.mAppState);
  }

  @Test
  public void agreeingIsRememberedAtTheNextStart() {
    ActivityController<GoActivity> first = GoHost.launch();
    assertFalse(first.get().GetOkToUseData());
    GoHost.clickDialog(R.id.dataConsentAgree);
    assertNull(GoHost.dialog());
    // The first instance is torn down fully before the second launch, which must show no dialog
    // and read the agreement back.
    first.pause().stop().destroy();
    GoActivity again = GoHost.launch().get();
    assertNull(GoHost.dialog());
    assertTrue(again.GetOkToUseData());
  }

  @Test
  public void moreGamesFillsAndTicksTheSlotsAndOpensTheStore() {
    PackageInfo installed = new PackageInfo();
    installed.packageName = "uk.co.zalnovik.reversi";
    installed.applicationInfo = new ApplicationInfo();
    installed.applicationInfo.packageName = installed.packageName;
    // Only this package is installed on the shadow package manager; the assertions expect its tick
    // in the third slot and none in the first.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    GoActivity a = GoHost.start();
    GoHost.click(a, R.id.playButton);
    GoHost.click(a, R.id.newGameButtonQuickSelect);
    assertEquals(1, a.mAppState);
    // With mTotalCrossPromAds at 5, the slot at index 5, the sixth, falls past the filled ones and
    // must be GONE.
    assertEquals(5, a.mTotalCrossPromAds);
    assertEquals("Chess", GoHost.text(a, R.id.crossPromText1));
    assertTrue(GoHost.visible(a, R.id.crossPromTick3));
    assertFalse(GoHost.visible(a, R.id.crossPromTick1));
    assertEquals(View.GONE, a.findViewById(R.id.crossPromSlot6).getVisibility());
    a.findViewById(R.id.crossPromButton2).performClick();
    Intent store = shadowOf(a).getNextStartedActivity();
    assertEquals("market://details?id=uk.co.zalnovik.draughts", store.getDataString());
    // The general more-games button opens a market search rather than the details page of one
    // game.
    a.findViewById(R.id.moreGamesButton).performClick();
    assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
    GoHost.click(a, R.id.crossPromText);
    assertEquals(2, a.mAppState);
  }
}
