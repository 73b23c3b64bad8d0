/*
 * An empty injectable class, built through its @Inject constructor.
 */
package com.cylara.news.utils

import javax.inject.Inject

class LocationUpdateUtils @Inject constructor()
