// Stand-in for the YouTube Android Player API class YouTubeIntents,
// written for this app; it is not the real library.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Only two of the library class's helpers exist here; others, such as createPlayVideoIntent, are
 * absent.
 */
public final class YouTubeIntents {

    /** Package name of the YouTube app. */
    static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private YouTubeIntents() {
    }

    /** Whether the YouTube app is installed. */
    @SuppressWarnings("deprecation")
    public static boolean isYouTubeInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(YOUTUBE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** An intent that opens the given user's channel page in the YouTube app. */
    public static Intent createUserIntent(Context context, String userName) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/user/" + userName));
        intent.setPackage(YOUTUBE_PACKAGE);
        return intent;
    }
}
