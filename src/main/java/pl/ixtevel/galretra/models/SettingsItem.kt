/*
 * Settings entry of a SettingsDialog item type, a title and optional SettingsItemData, which can
 * be written to and rebuilt from a Parcel.
 */
package pl.ixtevel.galretra.models

import android.os.Parcel
import android.os.Parcelable
import app.settings2.SettingsDialog

class SettingsItem(
    val settingsItemType: SettingsDialog.SettingsItemType,
    val title: String,
    val data: SettingsItemData? = null
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes; the type comes back by ordinal, so reordering
     * SettingsItemType constants changes the mapping, and a null title throws at !!.
     */
    constructor(parcel: Parcel) : this(
        SettingsDialog.SettingsItemType.values()[parcel.readInt()],
        parcel.readString()!!,
        parcel.readParcelable(SettingsItemData::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(settingsItemType.ordinal)
        parcel.writeString(title)
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static creator field it requires.
     */
    companion object CREATOR : Parcelable.Creator<SettingsItem> {
        override fun createFromParcel(parcel: Parcel): SettingsItem {
            return SettingsItem(parcel)
        }

        override fun newArray(size: Int): Array<SettingsItem?> {
            return arrayOfNulls(size)
        }
    }
}
