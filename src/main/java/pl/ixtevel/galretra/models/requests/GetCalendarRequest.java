/*
 * Request body for calendar entries between two date strings, with an optional athlete id and a
 * deep flag. The getters are excluded from JSON, so only the four annotated fields are serialized.
 * setDeep lets a caller change the flag after construction.
 */
package pl.ixtevel.galretra.models.requests;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GetCalendarRequest {
    @JsonProperty("date_from")
    private String dateFrom;
    @JsonProperty("date_to")
    private String dateTo;
    /**
     * Boxed, so a caller can pass null when there is no athlete.
     */
    @JsonProperty("athlete_id")
    private Integer athleteId;
    @JsonProperty("deep")
    private boolean deep = true;

    public GetCalendarRequest(String dateFrom, String dateTo, Integer athleteId, boolean deep) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.athleteId = athleteId;
        this.deep = deep;
    }

    @JsonIgnore
    public Integer getAthleteId() {
        return athleteId;
    }

    @JsonIgnore
    public String getDateFrom() {
        return dateFrom;
    }

    @JsonIgnore
    public String getDateTo() {
        return dateTo;
    }

    @JsonIgnore
    public boolean isDeep() {
        return deep;
    }

    public void setDeep(boolean deep) {
        this.deep = deep;
    }
}
