// Stand-in for the Google Mobile Ads SDK, not the SDK: there is no ad server, so every load delivers an ad.
package com.google.android.gms.ads;

/**
 * Has no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
