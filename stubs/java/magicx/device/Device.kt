// Stand-in for the device-info SDK (not served by any registry here): the application context.
package magicx.device

import android.content.Context

object Device {
    val context: Context
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
}
