// Stand-in for the MoPub SDK (not served by any registry): initialisation finishes at once; ads never fill.
package com.mopub.common;

import android.content.Context;

public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration config, SdkInitializationListener listener) {
        if (listener != null) listener.onInitializationFinished();
    }
}
