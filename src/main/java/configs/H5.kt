/*
 * Builds each web page address from BASE_URL on every read, so the addresses follow any later
 * change to the base.
 */
package configs

/** The web pages the app shows, served by its backend. */
object H5 {
    val USER_AGREEMENT get() = "${BASE_URL}h5/user_agreement.html"
    val PRIVACE_POLICY get() = "${BASE_URL}h5/privacy_policy.html"
    val VALUE_ADDED get() = "${BASE_URL}h5/value_added.html"
    val UPLOAD_AGREEMENT get() = "${BASE_URL}h5/upload_agreement.html"
    val AUTO_RENEWAL get() = "${BASE_URL}h5/auto_renewal.html"
}
