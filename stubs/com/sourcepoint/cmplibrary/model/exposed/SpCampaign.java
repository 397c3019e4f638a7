// Stand-in for the Sourcepoint consent library (not served here): it shows no message and reports
// consent ready with no grants.
package com.sourcepoint.cmplibrary.model.exposed;

import com.sourcepoint.cmplibrary.exception.CampaignType;

public class SpCampaign {
    public final CampaignType campaignType;
    public final String pmId;

    public SpCampaign(CampaignType campaignType, String pmId) {
        this.campaignType = campaignType;
        this.pmId = pmId;
    }
}
