package com.google.firebase.n;

/**
 * Implemented by g; nothing calls members on it.
 */
public interface k {}
