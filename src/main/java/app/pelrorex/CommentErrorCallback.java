/*
 * Reports a failed comment request with the int the caller supplied.
 */
package app.pelrorex;

import pl.ixtevel.galretra.models.responses.ApiError;

public interface CommentErrorCallback {
  void onError(ApiError error, int commentId);
}
