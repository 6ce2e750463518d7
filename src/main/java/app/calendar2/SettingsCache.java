/*
 * Holds three process-wide flags for distance, elevation and weight. All three are false until
 * set, either together with setAll or from a list of setting records.
 */
package app.calendar2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import pl.ixtevel.galretra.models.enums.SettingKey;

import app.settings3.SettingRecord;

public final class SettingsCache {
    public static final SettingsCache INSTANCE = new SettingsCache();
    private static boolean distanceEnabled = false;
    private static boolean elevationEnabled = false;
    private static boolean weightEnabled = false;

    private SettingsCache() {}

    public final boolean isElevationEnabled() {
        return elevationEnabled;
    }

    public final boolean isWeightEnabled() {
        return weightEnabled;
    }

    public final boolean isDistanceEnabled() {
        return distanceEnabled;
    }

    public final void updateFromList(List<SettingRecord> settingsList) {
        Intrinsics.checkNotNullParameter(settingsList, "settingsList");
        // Records with other keys are skipped, and flags not mentioned keep their value; when a
        // key appears twice the later record wins. Example: DISTANCE true then DISTANCE false
        // leaves distance off.
        for (SettingRecord setting : settingsList) {
            SettingKey key = setting.getKey();
            // A record with a null key makes the switch throw NullPointerException.
            switch (key) {
                case DISTANCE:
                    distanceEnabled = setting.getValue();
                    break;
                case ELEVATION:
                    elevationEnabled = setting.getValue();
                    break;
                case WEIGHT:
                    weightEnabled = setting.getValue();
                    break;
                default:
                    break;
            }
        }
    }

    public final void setAll(boolean distance, boolean elevation, boolean weight) {
        distanceEnabled = distance;
        elevationEnabled = elevation;
        weightEnabled = weight;
    }
}
