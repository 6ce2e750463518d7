/*
 * Bridges the add-likes API call to a CookiesCounter: a failed request hands the ApiError to the
 * counter, and a successful one tells it how many likes were added.
 */
package app.workout3;

import api.ApiCallback;

import cookies.CookiesCounter;

import pl.ixtevel.galretra.models.responses.ApiError;
import pl.ixtevel.galretra.models.responses.SimpleMessageResponse;

public final class AddLikesCallback extends ApiCallback<SimpleMessageResponse> {
	final CookiesCounter counter;
	final int likes;
	
	AddLikesCallback(CookiesCounter counter, int likes) {
		this.counter = counter;
		this.likes = likes;
	}
	
	@Override
	public void onError(ApiError error) {
		this.counter.onError(error);
	}
	
	@Override
	public void onResult(SimpleMessageResponse result) {
		// The count reported is the one sent with the request, not a value read from the server
		// response.
		this.counter.onLikesUpdated(this.likes);
	}
}
