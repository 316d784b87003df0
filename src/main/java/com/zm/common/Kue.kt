/*
 * Holds the Application for helpers that are given no context; reading it before it is assigned
 * throws.
 */
package com.zm.common

import android.app.Application

/** The application context, for code that is handed no context. */
object Kue {
    @JvmStatic
    lateinit var kue: Application
}
