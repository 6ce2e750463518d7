/*
 * Single-method callback that is handed one selected ValbeNiaCalculationSettingsItem.
 */
package app.valbenia;

import pl.ixtevel.galretra.models.ValbeNiaCalculationSettingsItem;

public interface SettingSelectionCallback {

    void onItemSelected(ValbeNiaCalculationSettingsItem item);
}
