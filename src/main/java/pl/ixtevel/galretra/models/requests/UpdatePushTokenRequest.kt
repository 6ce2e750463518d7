/*
 * Builds the JSON body that sends a push token with its token type.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

import pl.ixtevel.galretra.services.pushnotifications.PushNotifications

class UpdatePushTokenRequest(
    fcmToken: String,
    @get:JsonProperty("token_type") val type: PushNotifications.TokenType
) {

    /**
     * A mutable property, so the token can be replaced after construction.
     */
    @get:JsonProperty("push_token")
    var fcmToken: String = fcmToken
}
