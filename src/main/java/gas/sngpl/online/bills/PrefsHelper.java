/*
 * Static helpers over the app's default preferences. Each call looks the preferences up again, and
 * every write uses apply, so the write returns before the value reaches disk.
 */
package gas.sngpl.online.bills;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default SharedPreferences. A null string removes its key.
 */
public class PrefsHelper {

  private static SharedPreferences prefs(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static int getInt(Context context, String key, int defValue) {
    return prefs(context).getInt(key, defValue);
  }

  public static void putInt(Context context, String key, int value) {
    // apply updates the in-memory copy at once, so a getInt right after it sees the new value.
    prefs(context).edit().putInt(key, value).apply();
  }

  public static String getString(Context context, String key, String defValue) {
    return prefs(context).getString(key, defValue);
  }

  public static void putString(Context context, String key, String value) {
    if (value == null) {
      prefs(context).edit().remove(key).apply();
    } else {
      prefs(context).edit().putString(key, value).apply();
    }
  }
}
