package com.google.firebase.n;

/**
 * Implemented by g, whose a() yields the encoded payload or "".
 */
public interface j {
  com.google.android.gms.tasks.Task<String> a();
}
