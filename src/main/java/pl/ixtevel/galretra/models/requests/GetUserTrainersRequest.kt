/*
 * Class with no fields, so an instance carries no request data.
 */
package pl.ixtevel.galretra.models.requests

class GetUserTrainersRequest
