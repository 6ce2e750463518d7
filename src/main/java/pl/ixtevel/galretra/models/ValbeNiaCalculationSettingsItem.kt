/*
 * Selectable row for one ValbeNiaCalculationType; isSelected can change, the other four fields are
 * fixed.
 */
package pl.ixtevel.galretra.models

import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType

data class ValbeNiaCalculationSettingsItem(val valbeNiaCalculationType: ValbeNiaCalculationType,
                                               val title: String,
                                               val subtitle: String,
                                               var isSelected: Boolean,
                                               val isEnabled: Boolean)
