package com.google.firebase.n;

/**
 * A heartbeat registrant. g records heartbeats only while at least one is registered.
 */
public interface h {}
