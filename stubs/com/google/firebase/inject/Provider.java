// Stand-in for Firebase's com.google.firebase.inject.Provider: supplies a value when asked.
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
