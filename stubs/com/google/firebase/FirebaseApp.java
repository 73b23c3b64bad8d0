// Stand-in for Firebase's com.google.firebase.FirebaseApp: an app over an Android context and its
// options, with the members Firebase Performance's transport reads.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public final Context applicationContext;
    public final FirebaseOptions options;

    public FirebaseApp(Context context, FirebaseOptions options) {
        this.applicationContext = context;
        this.options = options;
    }

    /** Checks that the app may still be used; an app here is never deleted, so nothing is refused. */
    public void checkNotDeleted() {
    }
}
