/*
 * Stores the token in the configs preferences under one key. A read gives empty when nothing is
 * stored, and apply writes to disk in the background.
 */
package configs

import android.content.Context

/** The user's backend token, kept across launches; empty before sign-up. */
object TokenHelper {
    private const val TOKEN = "token"

    fun getToken(context: Context): String = getSp(context).getString(TOKEN, "") ?: ""

    fun setToken(context: Context, token: String) = getSp(context).edit().putString(TOKEN, token).apply()
}
