// Stand-in for Firebase Performance's AndroidLogger: the classes' logger that the transport's
// runnables read; nothing is logged through it by them.
package com.google.firebase.perf.logging;

public final class AndroidLogger {
}
