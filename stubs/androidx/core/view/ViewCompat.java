// Stand-in for androidx.core's ViewCompat, with the member the layout views call: dispatchApplyWindowInsets
// dispatches insets to a view and returns what the view made of them.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static WindowInsetsCompat dispatchApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return new WindowInsetsCompat(view.dispatchApplyWindowInsets(insets.toWindowInsets()));
    }
}
