package a.a;

import android.content.Context;

/**
 * Stand-in for the obfuscated ad SDK's entry point. Ad services are not rebuilt, so no ads are
 * shown: the call returns at once and the activity goes on.
 */
public class B {

    public static void a(Context context, int placement) {
        // no ad is requested or shown
    }
}
