/*
 * Checks that the splash screen finishes itself and opens the privacy screen until PRIVACY_VAL is
 * stored as 1, then the main screen; each nextScreen call builds a fresh splash that sees the
 * stored value.
 */
package gas.sngpl.online.bills;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

  private String nextScreen() {
    Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
    assertEquals(true, splash.isFinishing());
    // Throws NullPointerException if the splash started no activity.
    return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void routesToPrivacyUntilAcceptedThenHome() {
    assertEquals(ActivityPrivacy.class.getName(), nextScreen());
    PrefsHelper.putInt(RuntimeEnvironment.getApplication(), "PRIVACY_VAL", 1);
    assertEquals(ActivityMain.class.getName(), nextScreen());
  }
}
