/*
 * Request body carrying one boolean, sent as newsletter_agreement.
 */
package pl.ixtevel.galretra.models.requests

import com.fasterxml.jackson.annotation.JsonProperty

class NewsletterAgreementRequest(
    @get:JsonProperty("newsletter_agreement")
    val newsletterAgreement: Boolean
)
