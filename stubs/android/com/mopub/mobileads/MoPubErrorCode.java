// Stand-in for the MoPub SDK (not served by any registry): the one error the stand-in reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
