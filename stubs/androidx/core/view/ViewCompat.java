// Stand-in for androidx.core's ViewCompat, with the member the layout views call by its shortened name:
// d dispatches insets to a view and returns what the view made of them.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static WindowInsetsCompat d(View view, WindowInsetsCompat insets) {
        return new WindowInsetsCompat(view.dispatchApplyWindowInsets(insets.toWindowInsets()));
    }
}
