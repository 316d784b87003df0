/*
 * Global holder whose app must be assigned before it is first read, or the lateinit read throws.
 */
package com.zm.common

import android.app.Application

/** The application context under the name the common code uses. */
object BaseApplication {
    lateinit var app: Application
}
