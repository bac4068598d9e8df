/*
 * Once the superclass setup has run, locks the screen to portrait and switches to the theme
 * without an action bar.
 */
package gas.sngpl.online.bills;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityBase extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setTheme(R.style.AppTheme_NoActionBar);
  }
}
