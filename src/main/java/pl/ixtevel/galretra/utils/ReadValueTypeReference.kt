/*
 * Jackson type token whose subclassing captures Any as the deserialization target.
 */
package pl.ixtevel.galretra.utils

import com.fasterxml.jackson.core.type.TypeReference

class ReadValueTypeReference: TypeReference<Any>()
