/*
 * External fitness services the app can import from. Each one holds string and drawable resource
 * ids for its names, info text, import label and not-found message, plus a temporary activity type
 * and an auto-import flag. Constants that don't set these get OTHER and true, so GOOGLE_FIT and
 * STRAVA use OTHER and every constant can auto-import. An instance crosses a Parcel as its ordinal
 * only.
 */
package pl.ixtevel.galretra.models.enums

import android.os.Parcel
import android.os.Parcelable
import pl.ixtevel.galretra.R

enum class ExternalApp(val appName: Int, val appName2: Int, val iconRes: Int, val infoText: Int, val importFrom: Int, val workoutsNotFound: Int, val tempActivityType: TempActivityType = TempActivityType.OTHER, val canAutoImport: Boolean = true): Parcelable {
    GOOGLE_FIT(R.string.google_fit_caps, R.string.google_fit, R.drawable.google_fit_icon, R.string.google_fit_info_text, R.string.import_from_google_fit, R.string.google_fit_workouts_not_found),
    STRAVA(R.string.strava_caps, R.string.strava, R.drawable.strava, R.string.strava_info_text, R.string.import_from_strava, R.string.strava_workouts_not_found),
    GARMIN(R.string.garmin_caps, R.string.garmin, R.drawable.garmin, R.string.garmin_info_text, R.string.import_from_garmin, R.string.garmin_workouts_not_found, TempActivityType.GARMIN),
    POLAR(0, R.string.polar, R.drawable.polar_logo, R.string.polar_info_text, R.string.import_from_polar, R.string.polar_workouts_not_found, TempActivityType.POLAR),
    SUUNTO(R.string.suunto_caps, R.string.suunto, R.drawable.suunto_logo, R.string.suunto_info_text, R.string.import_from_suunto, R.string.suunto_workouts_not_found, TempActivityType.SUUNTO);

    /**
     * Only the ordinal is written, so reordering or inserting constants changes which app a parcel
     * decodes to.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExternalApp> {
        override fun createFromParcel(parcel: Parcel): ExternalApp {
            // Reads the ordinal back and indexes values(); an out-of-range int throws
            // ArrayIndexOutOfBoundsException.
            return values()[parcel.readInt()]
        }

        override fun newArray(size: Int): Array<ExternalApp?> {
            return arrayOfNulls(size)
        }
    }
}
