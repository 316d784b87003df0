/*
 * Looks resource ids up by name in the app's own package; getIdentifier returns 0 when no resource
 * has that name.
 */
package utils

import android.content.Context

/** Resource ids looked up by name. */
object ResUtils {
    fun getLayoutId(context: Context, name: String) = context.resources.getIdentifier(name, "layout", context.packageName)

    fun getId(context: Context, name: String) = context.resources.getIdentifier(name, "id", context.packageName)
}
