// Stand-in for the privacy/push SDK's entry class, whose core is absent: only its version.
package com.star.sdk

object StarSdk {
    fun getSdkVersion() = "stand-in"
}
