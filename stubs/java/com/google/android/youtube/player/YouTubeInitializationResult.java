// Stand-in for the YouTube Android Player API class YouTubeInitializationResult,
// written for this app; it is not the real library.
package com.google.android.youtube.player;

/**
 * Only two values here; the library's enum has many more.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
