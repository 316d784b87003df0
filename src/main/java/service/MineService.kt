/*
 * Registers at /mine/service as an ARouter provider and signs up a guest. It makes one blocking
 * post with the type and the device's OAID, and saves the returned token on success.
 */
package service

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.Kue
import configs.TokenHelper
import configs.errorCode
import configs.get
import configs.getHttp
import magic.oaid.MagicOAID

@Route(path = "/mine/service")
class MineService : IMineService {
    /**
     * There is nothing to prepare; ARouter calls this once, when the provider is first made.
     */
    override fun init(context: Context) {}

    override fun initUserTemp(type: Int): Boolean {
        val context = Kue.kue
        val response = getHttp(context).post {
            url = "common/user/init_temp"
            data = mapOf("type" to type, "oaid" to MagicOAID.get(context))
        }
        // A failed connection (null) or a non-zero code returns false and leaves the token
        // unchanged.
        if (response?.errorCode != 0) return false
        // The token is read as text from the data object's token key.
        TokenHelper.setToken(context, response.get(Map::class.java)["token"].toString())
        return true
    }
}
