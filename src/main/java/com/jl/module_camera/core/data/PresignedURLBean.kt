/*
 * Pairs a presigned URL with its relative URL; implements Serializable.
 */
package com.jl.module_camera.core.data

import java.io.Serializable

class PresignedURLBean(
    val presigned_url: String,
    val relative_url: String
): Serializable
