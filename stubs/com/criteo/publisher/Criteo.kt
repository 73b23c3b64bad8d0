// Stand-in for the Criteo publisher SDK (com.criteo.publisher.Criteo): no bids are fetched; init keeps
// the publisher id and banner ad units it is given as the shared instance.
package com.criteo.publisher

import android.app.Application
import com.criteo.publisher.model.BannerAdUnit

class Criteo private constructor(val publisherId: String, val adUnits: List<BannerAdUnit>) {

    class Builder(application: Application, private val publisherId: String) {
        private var adUnits = emptyList<BannerAdUnit>()

        /**
         * The flag is ignored here, whereas the SDK turns debug logging on.
         */
        fun debugLogsEnabled(enabled: Boolean) = this

        fun adUnits(adUnits: List<BannerAdUnit>) = apply { this.adUnits = adUnits }

        fun init() = Criteo(publisherId, adUnits).also { instance = it }
    }

    companion object {
        var instance: Criteo? = null
            private set
    }
}
