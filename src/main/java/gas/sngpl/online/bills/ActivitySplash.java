/*
 * Routes each start to ActivityMain once the privacy screen has stored PRIVACY_VAL as 1, or to
 * ActivityPrivacy otherwise, then finishes so back does not return here.
 */
package gas.sngpl.online.bills;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySplash extends AppCompatActivity {

  private Context context;

  private void routeToNextScreen() {
    // A missing value reads as 0, which counts as not accepted.
    Intent intent = PrefsHelper.getInt(context, "PRIVACY_VAL", 0) == 1 ?
        new Intent(context, ActivityMain.class) : new Intent(context, ActivityPrivacy.class);
    startActivity(intent);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    routeToNextScreen();
  }
}
