// Stand-in for Criteo's BannerAdUnit: a banner ad unit id and its size.
package com.criteo.publisher.model

data class BannerAdUnit(val adUnitId: String, val size: AdSize)
