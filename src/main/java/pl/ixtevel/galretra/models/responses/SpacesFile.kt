/*
 * Describes a file that Jackson builds from JSON, and lets Android pass it between components as a
 * Parcel. The Parcel constructor rebuilds an instance by reading fields in the same order
 * writeToParcel writes them. Name, type and url may be null.
 */
package pl.ixtevel.galretra.models.responses

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

class SpacesFile(
    @param:JsonProperty("id") val id: Int,
    @param:JsonProperty("name") val name: String?,
    @param:JsonProperty("type") val type: String?,
    @param:JsonProperty("size") val size: Int,
    @param:JsonProperty("url") val url: String? = null
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly: id, name, type, size, url. A null string
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeInt(size)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field Android looks up to rebuild
     * instances.
     */
    companion object CREATOR : Parcelable.Creator<SpacesFile> {
        override fun createFromParcel(parcel: Parcel): SpacesFile {
            return SpacesFile(parcel)
        }

        override fun newArray(size: Int): Array<SpacesFile?> {
            return arrayOfNulls(size)
        }
    }
}
