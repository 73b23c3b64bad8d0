// Stand-in for Hilt's dagger.hilt.android.HiltAndroidApp: marks the Application class whose start code
// (Hilt_NbcNews) sets up injection; no processor reads it here.
package dagger.hilt.android

@Target(AnnotationTarget.CLASS)
annotation class HiltAndroidApp
