/*
 * Builds the JSON body that sets the training-load calculation type for one completion.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.models.enums.ValbeNiaCalculationType

class UpdateValbeNiaCalculationTypeRequest(
    @get:JsonProperty("completion_id") val completionId: Int,
    @get:JsonProperty("training_load_calculation_type") val valbeNiaCalculationType: ValbeNiaCalculationType
)
