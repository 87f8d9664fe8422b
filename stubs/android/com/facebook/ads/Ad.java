// Stand-in for Facebook Audience Network (not served by any registry): any ad.
package com.facebook.ads;

public interface Ad {
}
