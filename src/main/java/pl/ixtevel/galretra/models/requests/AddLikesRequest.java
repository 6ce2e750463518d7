/*
 * Request body for adding likes to a completion, serialized as completion_id and likes_count.
 */
package pl.ixtevel.galretra.models.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddLikesRequest {
    @JsonProperty("completion_id")
    private int completionId;
    @JsonProperty("likes_count")
    private int likesCount;

    public AddLikesRequest(int completionId, int likesCount)
    {
        this.completionId = completionId;
        this.likesCount   = likesCount;
    }
}
