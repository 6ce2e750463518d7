/*
 * Receives the type and data of the settings row the user tapped.
 */
package app.settings2;

import pl.ixtevel.galretra.models.SettingsItemData;

public interface SettingsItemCallback {
    void onItemSelected(SettingsDialog.SettingsItemType itemType, SettingsItemData settingsItemData);
}
