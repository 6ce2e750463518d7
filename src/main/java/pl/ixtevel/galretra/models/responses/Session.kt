package pl.ixtevel.galretra.models.responses

import com.fasterxml.jackson.annotation.JsonProperty
import pl.ixtevel.galretra.models.enums.UserType

// {"token":"<TOKEN>","uid":1,"is_first_login": true}
data class Session (@JsonProperty("token") val token: String,
                    @JsonProperty("uid") val uid: Int,
                    @JsonProperty("is_first_login") val isFirstLogin: Boolean = true,
                    @JsonProperty("type") val type: UserType?)
