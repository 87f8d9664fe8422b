// Stand-in for Facebook Audience Network (not served by any registry): a load error.
package com.facebook.ads;

public class AdError {
}
