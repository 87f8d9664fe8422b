// Stand-in for the MoPub SDK (not served by any registry): told when initialisation finishes.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
