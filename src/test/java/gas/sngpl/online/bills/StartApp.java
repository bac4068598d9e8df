/*
 * Keeps one Intent as loop state: each pass builds the activity it names with that very intent,
 * then replaces it with whatever that activity started, so the last activity built is the one left
 * showing. The recursive print then walks that activity's view tree depth first.
 */
package gas.sngpl.online.bills;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: plays the Android launcher under Robolectric. It resolves the manifest's
 * launcher activity, starts it, follows each activity it opens and prints the screen that ends
 * up showing. Run it with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  @Test
  public void start() throws Exception {
    android.content.Context app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    // Null when the manifest has no launcher activity, so the next line would then throw
    // NullPointerException.
    ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
    intent.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Activity activity = null;
    while (intent != null) {
      Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
          .asSubclass(Activity.class);
      // setup drives create, start, resume and visible, so activities started in those callbacks
      // are seen below.
      activity = Robolectric.buildActivity(type, intent).setup().get();
      intent = shadowOf(activity).getNextStartedActivity();
    }
    System.out.println("Screen: " + activity.getClass().getName());
    print(activity.getWindow().getDecorView());
  }

  private static void print(View view) {
    // Skips invisible and gone views along with all their children.
    if (view.getVisibility() != View.VISIBLE) return;
    // Buttons extend TextView, so their labels print too.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println("  " + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
