/*
 * Sponsor entity with a nullable id, URLs, name and a linked Show; its public properties can't be
 * set from outside, and the Show needs a contextual serializer.
 */
package nl.fd.bnr.data.model.entity

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
class Sponsor protected constructor() {
    protected var _id: Long? = null

    var websiteUrl: String? = null
        protected set
    var logoUrl: String? = null
        protected set
    var name: String? = null
        protected set

    @Contextual
    var _show: Show? = null
}
