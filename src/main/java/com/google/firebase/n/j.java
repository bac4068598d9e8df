package com.google.firebase.n;

/**
 * Implemented by g, whose a() yields the encoded payload or "".
 */
public interface j {
  c.a.b.b.f.i<String> a();
}
