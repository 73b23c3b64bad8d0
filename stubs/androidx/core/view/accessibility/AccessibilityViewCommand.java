// Stand-in for androidx.core's AccessibilityViewCommand: perform is run when an accessibility action is
// performed on a view; true when handled.
package androidx.core.view.accessibility;

import android.view.View;

public interface AccessibilityViewCommand {
    /**
     * There is no CommandArguments parameter, unlike androidx's perform.
     */
    boolean perform(View view);
}
