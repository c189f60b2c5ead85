// Stand-in for Google Mobile Ads, which is not served here: only the members that the app calls.
// No ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
