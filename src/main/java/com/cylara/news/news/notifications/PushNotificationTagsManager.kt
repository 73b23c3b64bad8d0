/*
 * An injectable class with no members, created through its @Inject constructor.
 */
package com.cylara.news.news.notifications

import javax.inject.Inject

class PushNotificationTagsManager @Inject constructor()
