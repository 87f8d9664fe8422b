// Stand-in for the MoPub SDK (not served by any registry): a configuration that holds nothing.
package com.mopub.common;

import java.util.Map;

public class SdkConfiguration {
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withMediatedNetworkConfiguration(String adapterClass, Map<String, String> config) { return this; }

        public SdkConfiguration build() { return new SdkConfiguration(); }
    }
}
