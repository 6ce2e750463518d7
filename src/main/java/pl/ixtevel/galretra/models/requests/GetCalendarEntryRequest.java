/*
 * Request body that asks for one calendar entry by its id.
 */
package pl.ixtevel.galretra.models.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GetCalendarEntryRequest {
    @JsonProperty("id")
    private int id;

    public GetCalendarEntryRequest(int id) {
        this.id = id;
    }
}
