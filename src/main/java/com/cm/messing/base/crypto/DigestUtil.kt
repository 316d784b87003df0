/*
 * Hashes text with MD5 after toByteArray encodes it as UTF-8. "%02x" keeps leading zeros, so the
 * result is always 32 hex characters.
 */
package com.cm.messing.base.crypto

import java.security.MessageDigest

object DigestUtil {
    /** The MD5 of [text], in lower-case hex. */
    fun digest(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
