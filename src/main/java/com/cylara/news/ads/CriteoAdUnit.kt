package com.cylara.news.ads

import com.criteo.publisher.model.AdSize

/**
 * The Criteo banner ad units: ad unit id (type) and size of each.
 */
enum class CriteoAdUnit(val type: String, val size: AdSize) {
    /**
     * AdSize takes width, then height.
     */
    MREC("CRITEO_MREC_AD_UNIT", AdSize(300, 250)),
    BANNER("CRITEO_BANNER_AD_UNIT", AdSize(320, 50)),
    LEADER_BOARD("CRITEO_LEADER_BOARD_AD_UNIT", AdSize(728, 90))
}
