/*
 * Exercises the heartbeat controller through a component runtime built for each test, with a fixed
 * user agent, an optional registrant and a fresh FirebaseApp. Tasks are awaited off the main
 * thread. Each header is Base64-URL decoded and gunzipped back to JSON before it is compared. The
 * tests check that an agent keeps one date per day, that reading a header clears storage, and that
 * nothing is stored without registrants or while the user is locked.
 */
package com.google.firebase.n;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.heartbeatinfo.HeartBeatController;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays Firebase's component runtime and a caller of the heartbeat component. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
  private static final String AGENT = "test-agent/1.0";
  /**
   * Counts the apps made so far, so each FirebaseApp gets a new name; initializeApp rejects a name
   * already in use.
   */
  private static int apps;

  private ComponentRuntime runtime(boolean withRegistrant) {
    Context context = RuntimeEnvironment.getApplication();
    FirebaseApp app = FirebaseApp.initializeApp(context,
        new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key")
            .setProjectId("test").build(), "app" + apps++);
    List<Component<?>> components = new ArrayList<>();
    components.add(Component.of(context, Context.class));
    components.add(Component.of(app, FirebaseApp.class));
    components.add(Component.of((UserAgentPublisher) () -> AGENT, UserAgentPublisher.class));
    // An empty anonymous consumer; only its presence in the set matters to registerHeartBeat.
    if (withRegistrant) components.add(Component.intoSet(new HeartBeatConsumer() {}, HeartBeatConsumer.class));
    components.add(DefaultHeartBeatController.component());
    // Runnable::run makes the runtime's own executor work run on the calling thread.
    return new ComponentRuntime(Runnable::run, Collections.emptyList(),
        components.toArray(new Component<?>[0]));
  }

  /** Tasks.await refuses the main thread, so it waits from another. */
  private static <T> T await(Task<T> task) throws Exception {
    return Executors.newSingleThreadExecutor().submit(() -> Tasks.await(task)).get();
  }

  private static String decode(String header) throws Exception {
    // Java's URL decoder accepts the missing padding, which matches the NO_PADDING flag used to
    // encode.
    byte[] gzipped = Base64.getUrlDecoder().decode(header);
    try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Uses the same UTC day format as storage, so the expected date matches the stored one.
   */
  private static String today() {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(System.currentTimeMillis()));
  }

  @Test
  public void recordsADayOncePerAgentAndEncodesThenClears() throws Exception {
    ComponentRuntime runtime = runtime(true);
    DefaultHeartBeatController controller = runtime.get(DefaultHeartBeatController.class);
    // Two registrations on the same UTC day must leave exactly one date.
    await(controller.registerHeartBeat());
    await(controller.registerHeartBeat());
    HeartBeatController header = runtime.get(HeartBeatController.class);
    // JSONObject writes '/' as '\/', so the expected agent is escaped the same way.
    assertEquals("{\"heartbeats\":[{\"agent\":\"" + AGENT.replace("/", "\\/") + "\",\"dates\":[\""
        + today() + "\"]}],\"version\":\"2\"}", decode(await(header.getHeartBeatsHeader())));
    // The first header deleted everything, so the second one finds an empty list.
    assertEquals("{\"heartbeats\":[],\"version\":\"2\"}", decode(await(header.getHeartBeatsHeader())));
  }

  @Test
  public void recordsNothingWithoutRegistrantsOrWhileLocked() throws Exception {
    DefaultHeartBeatController controller =
        runtime(false).get(DefaultHeartBeatController.class);
    // With no registrants this call is a no-op, so the next header holds the empty list.
    await(controller.registerHeartBeat());
    assertEquals("{\"heartbeats\":[],\"version\":\"2\"}", decode(await(controller.getHeartBeatsHeader())));

    shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class))
        .setUserUnlocked(false);
    // Built after locking, so both registering and reading return early.
    DefaultHeartBeatController locked = runtime(true).get(DefaultHeartBeatController.class);
    await(locked.registerHeartBeat());
    // A locked user gets "" without Base64 or gzip, so it is compared raw rather than decoded.
    assertEquals("", await(locked.getHeartBeatsHeader()));
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class))
        .setUserUnlocked(true);
    // Once unlocked, the header is the empty list, which shows that the locked registerHeartBeat
    // stored nothing.
    assertEquals("{\"heartbeats\":[],\"version\":\"2\"}", decode(await(locked.getHeartBeatsHeader())));
  }
}
