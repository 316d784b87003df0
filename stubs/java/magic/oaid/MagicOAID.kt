// Stand-in for the device-id (OAID) SDK, which no registry here serves: an id made once per install.
package magic.oaid

import android.content.Context
import java.util.UUID

object MagicOAID {
    @JvmStatic
    fun get(context: Context?): String {
        val prefs = context!!.getSharedPreferences("magic_oaid", 0)
        return prefs.getString("oaid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("oaid", it).apply() }
    }
}
