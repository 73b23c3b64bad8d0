// Stand-in for Airship layout's AccessibilityAction info: a custom accessibility action, known by its label.
package com.urbanairship.android.layout.info

data class AccessibilityAction(val label: String)
