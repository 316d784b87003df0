package entity

import java.io.Serializable

/** One outfit: its video or picture, its cover and its maker. */
data class DressInfo(
    val id: Int,
    val name: String?,
    val type: Int,
    val image_url: String?,
    val cover_image_url: String?,
    val video_url: String,
    val user_name: String,
    val user_avatar: String
) : Serializable
