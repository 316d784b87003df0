/*
 * Outfit data that travels both as Serializable and as a hand-written Parcelable. The parcel
 * writes and reads the eight fields in constructor order.
 */
package entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** One outfit: its video or picture, its cover and its maker. */
data class DressInfo(
    val id: Int,
    val name: String,
    val type: Int,
    val image_url: String?,
    val cover_image_url: String?,
    val video_url: String,
    val user_name: String,
    val user_avatar: String
) : Serializable, Parcelable {

    /**
     * The order here must match createFromParcel exactly, so adding a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeString(image_url)
        parcel.writeString(cover_image_url)
        parcel.writeString(video_url)
        parcel.writeString(user_name)
        parcel.writeString(user_avatar)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so that Kotlin emits the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<DressInfo> {
        /**
         * Reads in the order written. Only image_url and cover_image_url may come back null,
         * matching their types.
         */
        override fun createFromParcel(parcel: Parcel) = DressInfo(
            parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readString(), parcel.readString(),
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<DressInfo>(size)
    }
}
