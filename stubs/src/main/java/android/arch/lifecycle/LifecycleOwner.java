// Stands in for android.arch.lifecycle.LifecycleOwner (lifecycle-common 1.1.1, not served here): support-fragment's
// Fragment implements it, so Ion's classes load; nothing in the app calls it.
package android.arch.lifecycle;

/**
 * This stub has no getLifecycle(), which the library declares.
 */
public interface LifecycleOwner {
}
