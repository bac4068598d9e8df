/*
 * Keeps heartbeat days in a private preferences file named from the persistence key.
 * storeHeartBeat turns a millisecond time into a UTC day and adds it to its agent's set.
 * getAllHeartBeats turns every set back into sorted results, and deleteAllHeartBeats empties the
 * file. All three are synchronized on the instance, and every write uses commit, so the change is
 * on disk before the call returns.
 */
package com.google.firebase.n;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.heartbeatinfo.HeartBeatResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Heartbeat storage in SharedPreferences, one file per persistence key. Each user agent maps to
 * the set of days (yyyy-MM-dd, UTC) on which a heartbeat was recorded.
 */
class HeartBeatInfoStorage {
  private final SharedPreferences preferences;

  HeartBeatInfoStorage(Context context, String persistenceKey) {
    // Different persistence keys open different files, so each key keeps its own heartbeats.
    this.preferences = context.getSharedPreferences("FirebaseHeartBeat" + persistenceKey, Context.MODE_PRIVATE);
  }

  /**
   * Stores the day of millis for userAgent, once per agent and day.
   */
  synchronized void storeHeartBeat(long millis, String userAgent) {
    // A new formatter is made on each call. UTC makes the day independent of the device time zone.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    String day = format.format(new Date(millis));
    // Copied into a new HashSet because the set that getStringSet returns must not be modified; an
    // agent not yet stored starts empty.
    Set<String> days = new HashSet<>(preferences.getStringSet(userAgent, Collections.emptySet()));
    // add returns false for a day already present, so a second heartbeat on the same day writes
    // nothing.
    if (days.add(day)) {
      preferences.edit().putStringSet(userAgent, days).commit();
    }
  }

  /**
   * Every stored agent with its days, oldest day first.
   */
  synchronized List<HeartBeatResult> getAllHeartBeats() {
    List<HeartBeatResult> result = new ArrayList<>();
    for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
      // Only set values count; any other entry in the file is skipped.
      if (entry.getValue() instanceof Set) {
        List<String> days = new ArrayList<>();
        for (Object day : (Set<?>) entry.getValue()) {
          days.add(day.toString());
        }
        // yyyy-MM-dd strings sort lexically in date order, so the oldest day comes first.
        Collections.sort(days);
        result.add(HeartBeatResult.create(entry.getKey(), days));
      }
    }
    return result;
  }

  synchronized void deleteAllHeartBeats() {
    preferences.edit().clear().commit();
  }
}
