// Stand-in for Google Mobile Ads' OnInitializationCompleteListener: called once the SDK has started.
package com.google.android.gms.ads.initialization

interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
