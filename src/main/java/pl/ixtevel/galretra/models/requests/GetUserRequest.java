/*
 * Request body for fetching a user by id, taken directly or from a session's uid.
 */
package pl.ixtevel.galretra.models.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

import pl.ixtevel.galretra.models.responses.Session;

public class GetUserRequest {
    @JsonProperty("id")
    private int id;

    public GetUserRequest(Session session) {
        id = session.getUid();
    }

    public GetUserRequest(int id) {
        this.id = id;
    }
}
