/*
 * Pairs an UnassignedAssignmentType with any Parcelable payload so both can be written to and
 * rebuilt from a Parcel.
 */
package pl.ixtevel.galretra.models

import android.os.Parcel
import android.os.Parcelable
import app.settings2.SettingsDialog
import app.util.readNullableParcelable
import app.util.writeNullableParcelable
class SettingsItemData(val genericItemActionType: SettingsDialog.UnassignedAssignmentType, val data: Parcelable) : Parcelable {

    /**
     * Mirrors writeToParcel order; the ordinal indexes values(), and !! throws if the read helper
     * yields null.
     */
    constructor(parcel: Parcel) : this(
        SettingsDialog.UnassignedAssignmentType.values()[parcel.readInt()],
        parcel.readNullableParcelable()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(genericItemActionType.ordinal)
        // Written with the nullable helper so the matching read helper in the constructor can
        // rebuild it.
        parcel.writeNullableParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettingsItemData> {
        override fun createFromParcel(parcel: Parcel): SettingsItemData {
            return SettingsItemData(parcel)
        }

        override fun newArray(size: Int): Array<SettingsItemData?> {
            return arrayOfNulls(size)
        }
    }
}
