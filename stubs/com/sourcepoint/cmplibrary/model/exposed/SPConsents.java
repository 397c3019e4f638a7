// Stand-in for the Sourcepoint consent library (not served here): it shows no message and reports
// consent ready with no grants.
package com.sourcepoint.cmplibrary.model.exposed;

import java.util.Collections;
import java.util.Map;

/** The consents given; here always a GDPR consent with no grants. */
public class SPConsents {
    private final Gdpr gdpr = new Gdpr();

    public Gdpr getGdpr() {
        return gdpr;
    }

    public static class Gdpr {
        private final GdprConsent consent = new GdprConsent();

        public GdprConsent getConsent() {
            return consent;
        }
    }

    public static class GdprConsent {
        public Map<String, Grant> getGrants() {
            return Collections.emptyMap();
        }
    }

    /** A vendor's grant and its purposes. */
    public static class Grant {
        public boolean getGranted() {
            return false;
        }

        public Map<String, Boolean> getPurposeGrants() {
            return Collections.emptyMap();
        }
    }
}
