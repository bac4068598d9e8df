// Stand-in for the Google Mobile Ads SDK, which is not served: every load succeeds at once.
package com.google.android.gms.ads.initialization;

/** Initialisation status. */
public class InitializationStatus {}
