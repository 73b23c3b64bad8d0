// Stand-in for Google Mobile Ads' InitializationStatus: the state of the ad adapters when the SDK has
// started (none here).
package com.google.android.gms.ads.initialization

data class InitializationStatus(val adapterStatusMap: Map<String, String>)
