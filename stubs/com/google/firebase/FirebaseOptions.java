// Stand-in for Firebase's com.google.firebase.FirebaseOptions: holds the application id (b).
package com.google.firebase;

public final class FirebaseOptions {
    public final String b;

    public FirebaseOptions(String applicationId) {
        this.b = applicationId;
    }
}
