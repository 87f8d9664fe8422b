// Stand-in for the MoPub SDK (not served by any registry): the Facebook adapter, named only by its class.
package com.mopub.mobileads;

public class FacebookAdapterConfiguration {
}
