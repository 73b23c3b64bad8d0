/*
 * An injectable class with no members; its constructor is @Inject.
 */
package com.cylara.news.utils

import javax.inject.Inject

class LocationHelper @Inject constructor()
