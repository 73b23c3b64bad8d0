/*
 * Bridges an accessibility action to a callback. perform() passes the fixed action to it and
 * reports the action as handled.
 */
package com.urbanairship.android.layout.view

import android.view.View
import androidx.core.view.accessibility.AccessibilityViewCommand
import com.urbanairship.android.layout.info.AccessibilityAction

/**
 * An [AccessibilityViewCommand] that passes [action] to [onActionPerformed] when performed.
 */
class AccessibilityActionCommand(
    private val onActionPerformed: (AccessibilityAction) -> Unit,
    private val action: AccessibilityAction
) : AccessibilityViewCommand {

    override fun perform(view: View): Boolean {
        onActionPerformed(action)
        // Returns true unconditionally, whatever the callback did.
        return true
    }
}
