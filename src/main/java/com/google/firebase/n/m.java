package com.google.firebase.n;

import java.util.List;

/**
 * One user agent's stored heartbeats: c() the agent, b() its dates as yyyy-MM-dd strings.
 */
public class m {
  private final String a;
  private final List<String> b;

  m(String userAgent, List<String> dates) {
    this.a = userAgent;
    this.b = dates;
  }

  public List<String> b() {
    return b;
  }

  public String c() {
    return a;
  }
}
