// Stand-in for Firebase's com.google.firebase.FirebaseOptions: holds the application id.
package com.google.firebase;

public final class FirebaseOptions {
    public final String applicationId;

    public FirebaseOptions(String applicationId) {
        this.applicationId = applicationId;
    }
}
