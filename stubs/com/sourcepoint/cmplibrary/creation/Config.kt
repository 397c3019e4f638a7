// Stand-in for the Sourcepoint consent library (not served here): it shows no message and reports
// consent ready with no grants.
package com.sourcepoint.cmplibrary.creation

import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.exposed.SpCampaign
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

class SpConfigBuilder {
    var accountId: Int = 0
    var propertyName: String = ""
    var messLanguage: MessageLanguage = MessageLanguage.DUTCH
    private val campaigns = mutableListOf<SpCampaign>()

    operator fun SpCampaign.unaryPlus() {
        campaigns.add(this)
    }

    fun build() = SpConfig(accountId, propertyName, messLanguage, campaigns.toList())
}

fun config(block: SpConfigBuilder.() -> Unit): SpConfig = SpConfigBuilder().apply(block).build()
