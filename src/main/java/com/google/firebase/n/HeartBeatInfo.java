package com.google.firebase.n;

/**
 * Implemented by DefaultHeartBeatController; nothing calls members on it.
 */
public interface HeartBeatInfo {}
