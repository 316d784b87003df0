/*
 * The package declaration alone is what lets this object reach FragmentManager's package-private
 * members.
 */
package androidx.fragment.app

/** Reaches FragmentManager's package-private state reset from the app's activities. */
object FragmentManagerHelper {
    fun noteStateNotSaved(manager: FragmentManager) = manager.noteStateNotSaved()
}
