/*
 * Tests the privacy consent screen. The accept button follows the checkbox in both its enabled
 * state and its colours. Accepting stores PRIVACY_VAL as 1, opens home and finishes, and it still
 * does so when a held interstitial fails to show. The policy link opens a browser view, or shows a
 * toast when no activity can handle it.
 */
package gas.sngpl.online.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

  private static void assertLook(TextView view, int background, int text) {
    // The background must be a plain ColorDrawable or the cast fails; both expected colours are
    // resolved through the view's context.
    assertEquals(view.getContext().getColor(background), ((ColorDrawable) view.getBackground()).getColor());
    assertEquals(view.getContext().getColor(text), view.getCurrentTextColor());
  }

  @Test
  public void acceptFollowsTheCheckboxThenStoresAndOpensHome() throws ReflectiveOperationException {
    ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
    TextView accept = privacy.findViewById(R.id.tvPrivacyAccept);
    CheckBox checkBox = privacy.findViewById(R.id.cb_privacy);
    assertFalse(accept.isEnabled());
    // Disabled look: the home background with the disabled text colour.
    assertLook(accept, R.color.colorHomeBg, R.color.colorDisable);

    checkBox.setChecked(true);
    assertTrue(accept.isEnabled());
    // Enabled look: the primary background with white text.
    assertLook(accept, R.color.colorPrimary, R.color.colorWhite);
    // Unchecking must undo both the enabled state and the look.
    checkBox.setChecked(false);
    assertFalse(accept.isEnabled());
    assertLook(accept, R.color.colorHomeBg, R.color.colorDisable);

    checkBox.setChecked(true);
    accept.performClick();
    // Read with a default of 0, so a 1 shows that the consent was written.
    assertEquals(1, PrefsHelper.getInt(privacy, "PRIVACY_VAL", 0));
    assertEquals(ActivityMain.class.getName(),
        shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    assertTrue(privacy.isFinishing());

    // An interstitial that fails to show still opens home.
    ActivityPrivacy again = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
    // Borrows MainTest's reflection helper, which needs this screen to declare a field named
    // interstitialAd.
    FullScreenContentCallback shown = MainTest.holdShow(again);
    ((CheckBox) again.findViewById(R.id.cb_privacy)).setChecked(true);
    again.findViewById(R.id.tvPrivacyAccept).performClick();
    // Nothing starts until the held show reports its failure.
    assertNull(shadowOf(again).getNextStartedActivity());
    shown.onAdFailedToShowFullScreenContent(new AdError());
    assertEquals(ActivityMain.class.getName(),
        shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    assertTrue(again.isFinishing());
  }

  @Test
  public void linkOpensThePolicyOrToastsWhenNothingCan() {
    ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
    privacy.findViewById(R.id.tvPrivacyLink).performClick();
    Intent browser = shadowOf(privacy).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals("https://policy-pages.example/gasbills/home", browser.getDataString());

    // From here a start with no handler throws, and the screen shows a toast instead.
    shadowOf(privacy.getApplication()).checkActivities(true);
    privacy.findViewById(R.id.tvPrivacyLink).performClick();
    assertEquals("Can't open the link, try later", ShadowToast.getTextOfLatestToast());
  }
}
