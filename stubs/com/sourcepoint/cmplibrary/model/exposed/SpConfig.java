// Stand-in for the Sourcepoint consent library (not served here): it shows no message and reports
// consent ready with no grants.
package com.sourcepoint.cmplibrary.model.exposed;

import com.sourcepoint.cmplibrary.model.MessageLanguage;

import java.util.List;

public class SpConfig {
    public final int accountId;
    public final String propertyName;
    public final MessageLanguage messageLanguage;
    public final List<SpCampaign> campaigns;

    public SpConfig(int accountId, String propertyName, MessageLanguage messageLanguage, List<SpCampaign> campaigns) {
        this.accountId = accountId;
        this.propertyName = propertyName;
        this.messageLanguage = messageLanguage;
        this.campaigns = campaigns;
    }
}
