package com.google.firebase.n;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.firebase.components.n;
import com.google.firebase.components.u;
import com.google.firebase.o.b_2;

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
 * Implements both j and k. Storage access is serialized by synchronized(this) and by an executor
 * that runs one task at a time.
 */
public class g implements j, k {
  /**
   * Gives the worker thread a fixed name so it can be found in thread dumps.
   */
  private static final ThreadFactory f =
      (Runnable runnable) -> new Thread(runnable, "heartbeat-information-executor");

  private final Context b_4;
  private final Executor e;

  private final Set<h> d;
  private final b_2<l> a;
  private final b_2<com.google.firebase.q.i> c_4;

  private g(
      final Context context,
      final String persistenceKey,
      final Set<h> registrants,
      final b_2<com.google.firebase.q.i> versionProvider) {
    // With core size 0, max 1 and an unbounded queue, at most one thread runs, tasks execute in
    // submission order, and the thread exits after 30 s idle.
    this(
        () -> new l(context, persistenceKey),
        registrants,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30,
            /* unit= */ TimeUnit.SECONDS,
            /* workQueue= */ new LinkedBlockingQueue<>(),
            f),
        versionProvider,
        context);
  }

  /**
   * Lets the storage provider and executor be passed in directly. The provider is asked again on
   * every call, not once here.
   */
  g(
      final b_2<l> storageProvider,
      final Set<h> registrants,
      final Executor executor,
      final b_2<com.google.firebase.q.i> versionProvider,
      final Context context) {
    this.a = storageProvider;
    this.d = registrants;
    this.e = executor;
    this.c_4 = versionProvider;
    this.b_4 = context;
  }

  /**
   * The factory takes the second constructor argument from the h component's l().
   */
  public static n<g> b() {
    n.b_2 builder = n.b(g.class, j.class, k.class);
    builder.b(u.i(Context.class));
    builder.b(u.i(com.google.firebase.h.class));
    builder.b(u.k(h.class));
    builder.b(u.j(com.google.firebase.q.i.class));
    builder.e(
        container ->
            new g(
                container.a(Context.class),
                container.a(com.google.firebase.h.class).l(),
                container.b(h.class),
                container.c(com.google.firebase.q.i.class)));
    return builder.c();
  }

  /**
   * Produces {"heartbeats":[{"agent":…,"dates":[…]}],"version":"2"} gzipped, then Base64 URL-safe
   * with no padding or wrapping. The result never contains '+', '/', '=' or newlines.
   */
  private String d() throws IOException, JSONException {
    synchronized (this) {
      l storageClient = a.get();
      List<m> output = storageClient.c();
      // b() runs before the JSON is built, so a JSONException below comes after it has already
      // run.
      storageClient.b();

      JSONArray heartbeatsJson = new JSONArray();
      for (int i = 0; i < output.size(); i++) {
        m heartbeat = output.get(i);
        JSONObject record = new JSONObject();
        record.put("agent", heartbeat.c());
        record.put("dates", new JSONArray(heartbeat.b()));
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
        gzipOutputStream.write(payload.toString().getBytes("UTF-8"));
      }
      return byteArrayOutputStream.toString("UTF-8");
    }
  }

  /**
   * Returns Void so it can be passed to the executor as a callable. It records the current time
   * together with the version provider's value.
   */
  private Void g() {
    synchronized (this) {
      this.a
          .get()
          .e(System.currentTimeMillis(), this.c_4.get().a());
    }
    return null;
  }

  @Override
  public c.a.b.b.f.i<String> a() {
    // If the context check fails, "" is returned and no work is queued.
    return !b.h.i.j.a(this.b_4)
        ? c.a.b.b.f.l.e("")
        : c.a.b.b.f.l.c(this.e, this::d);
  }

  public c.a.b.b.f.i<Void> j() {
    // With no registrants, or if the context check fails, nothing is recorded.
    return this.d.size() <= 0
        ? c.a.b.b.f.l.e(null)
        : !b.h.i.j.a(this.b_4)
            ? c.a.b.b.f.l.e(null)
            : c.a.b.b.f.l.c(this.e, this::g);
  }
}
