/*
 * Records, at most once per user agent and UTC day, that the app was used, and later drains those
 * records into one compressed header string. registerHeartBeat and getHeartBeatsHeader first check
 * that the device user is unlocked. They then hand storeHeartBeat or buildHeartBeatsHeader to the
 * executor, so stores and drains run one after another in call order. Both work methods also hold
 * this object's lock and fetch the storage from the provider each time. Reading the header empties
 * storage, so a recorded day reaches at most one header.
 */
package com.google.firebase.n;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.heartbeatinfo.HeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatResult;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both HeartBeatController and HeartBeatInfo. Storage access is serialized by
 * synchronized(this) and by an executor that runs one task at a time.
 */
public class DefaultHeartBeatController implements HeartBeatController, HeartBeatInfo {
  /**
   * Gives the worker thread a fixed name so it can be found in thread dumps.
   */
  private static final ThreadFactory THREAD_FACTORY =
      (Runnable runnable) -> new Thread(runnable, "heartbeat-information-executor");

  /**
   * Used only for the unlocked-user check, which runs before any work is queued.
   */
  private final Context applicationContext;
  /**
   * Runs every store and drain. With the private constructor this is the one-thread pool, so two
   * tasks never overlap.
   */
  private final Executor backgroundExecutor;

  /**
   * Only its size is read: an empty set turns registerHeartBeat into a no-op.
   */
  private final Set<HeartBeatConsumer> consumers;
  private final Provider<HeartBeatInfoStorage> storageProvider;
  /**
   * Asked for the agent string at each store, so the agent saved is whatever the publisher reports
   * at that moment.
   */
  private final Provider<UserAgentPublisher> userAgentProvider;

  private DefaultHeartBeatController(
      final Context context,
      final String persistenceKey,
      final Set<HeartBeatConsumer> registrants,
      final Provider<UserAgentPublisher> versionProvider) {
    // With core size 0, max 1 and an unbounded queue, at most one thread runs, tasks execute in
    // submission order, and the thread exits after 30 s idle.
    this(
        () -> new HeartBeatInfoStorage(context, persistenceKey),
        registrants,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30,
            /* unit= */ TimeUnit.SECONDS,
            /* workQueue= */ new LinkedBlockingQueue<>(),
            THREAD_FACTORY),
        versionProvider,
        context);
  }

  /**
   * Lets the storage provider and executor be passed in directly. The provider is asked again on
   * every call, not once here.
   */
  DefaultHeartBeatController(
      final Provider<HeartBeatInfoStorage> storageProvider,
      final Set<HeartBeatConsumer> registrants,
      final Executor executor,
      final Provider<UserAgentPublisher> versionProvider,
      final Context context) {
    this.storageProvider = storageProvider;
    this.consumers = registrants;
    this.backgroundExecutor = executor;
    this.userAgentProvider = versionProvider;
    this.applicationContext = context;
  }

  /**
   * The factory takes the second constructor argument from the FirebaseApp component's getPersistenceKey().
   */
  public static Component<DefaultHeartBeatController> component() {
    // Registered under three types, so the container serves this component for a lookup by
    // DefaultHeartBeatController, HeartBeatController or HeartBeatInfo.
    Component.Builder<DefaultHeartBeatController> builder = Component.builder(
        DefaultHeartBeatController.class, HeartBeatController.class, HeartBeatInfo.class);
    builder.add(Dependency.required(Context.class));
    builder.add(Dependency.required(FirebaseApp.class));
    // A set dependency: with no contributions the factory receives an empty set, as the
    // no-registrant test relies on.
    builder.add(Dependency.setOf(HeartBeatConsumer.class));
    // Taken as a provider rather than a value, so the publisher is resolved only when a heartbeat
    // is stored.
    builder.add(Dependency.requiredProvider(UserAgentPublisher.class));
    builder.factory(
        container ->
            new DefaultHeartBeatController(
                container.get(Context.class),
                container.get(FirebaseApp.class).getPersistenceKey(),
                container.setOf(HeartBeatConsumer.class),
                container.getProvider(UserAgentPublisher.class)));
    return builder.build();
  }

  /**
   * Produces {"heartbeats":[{"agent":…,"dates":[…]}],"version":"2"} gzipped, then Base64 URL-safe
   * with no padding or wrapping. The result never contains '+', '/', '=' or newlines.
   */
  private String buildHeartBeatsHeader() throws IOException, JSONException {
    // Held across the read, delete and encode. Because storeHeartBeat takes the same lock, a store
    // from another thread cannot fall between the read and the delete and be wiped unreported.
    synchronized (this) {
      HeartBeatInfoStorage storageClient = storageProvider.get();
      List<HeartBeatResult> output = storageClient.getAllHeartBeats();
      // deleteAllHeartBeats() runs before the JSON is built, so a JSONException below comes after
      // it has already run.
      storageClient.deleteAllHeartBeats();

      JSONArray heartbeatsJson = new JSONArray();
      // One record per stored agent. Empty storage yields an empty array, giving
      // {"heartbeats":[],"version":"2"}.
      for (int i = 0; i < output.size(); i++) {
        HeartBeatResult heartbeat = output.get(i);
        JSONObject record = new JSONObject();
        record.put("agent", heartbeat.getUserAgent());
        // The used dates become a JSON array of the day strings, in the order storage returned
        // them.
        record.put("dates", new JSONArray(heartbeat.getUsedDates()));
        heartbeatsJson.put(record);
      }

      JSONObject payload = new JSONObject();
      payload.put("heartbeats", heartbeatsJson);
      payload.put("version", "2");

      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      // Resources close in reverse order. Gzip closes first and writes its trailer into the Base64
      // stream, which then flushes its last bytes. Reading the buffer inside the block would give
      // truncated output.
      try (Base64OutputStream base64OutputStream =
              new Base64OutputStream(
                  byteArrayOutputStream, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
          GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
        // The whole JSON text is written as UTF-8 in one call. Gzip compresses it, and the Base64
        // stream encodes each compressed chunk as it arrives.
        gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
      }
      // Read only after both streams have closed. Base64 output is plain ASCII, so reading it as
      // UTF-8 returns it unchanged.
      return byteArrayOutputStream.toString("UTF-8");
    }
  }

  /**
   * Returns Void so it can be passed to the executor as a callable. It records the current time
   * together with the version provider's value.
   */
  private Void storeHeartBeat() {
    // Shares the lock with buildHeartBeatsHeader, so a store lands either before a header's read
    // or after its delete.
    synchronized (this) {
      this.storageProvider
          .get()
          .storeHeartBeat(System.currentTimeMillis(), this.userAgentProvider.get().getUserAgent());
    }
    return null;
  }

  /**
   * The task holds "" while the user is locked. Otherwise it fails with the IOException or
   * JSONException that buildHeartBeatsHeader throws, or else it holds the encoded header.
   */
  @Override
  public Task<String> getHeartBeatsHeader() {
    // If the context check fails, "" is returned and no work is queued.
    return !UserManagerCompat.isUserUnlocked(this.applicationContext)
        ? Tasks.forResult("")
        : Tasks.call(this.backgroundExecutor, this::buildHeartBeatsHeader);
  }

  /**
   * Every branch resolves to null; the task only signals that the store, if any, has run. The
   * registrant check comes first, so the unlock state is not queried when there are no
   * registrants.
   */
  public Task<Void> registerHeartBeat() {
    // With no registrants, or if the context check fails, nothing is recorded.
    return this.consumers.size() <= 0
        ? Tasks.forResult(null)
        : !UserManagerCompat.isUserUnlocked(this.applicationContext)
            ? Tasks.forResult(null)
            : Tasks.call(this.backgroundExecutor, this::storeHeartBeat);
  }
}
