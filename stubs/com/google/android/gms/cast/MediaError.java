// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// An error that a receiver reports for the media it plays.
package com.google.android.gms.cast;

public class MediaError {
    private final String reason;
    private final Integer detailedErrorCode;

    public MediaError(String reason, Integer detailedErrorCode) {
        this.reason = reason;
        this.detailedErrorCode = detailedErrorCode;
    }

    public String getReason() {
        return reason;
    }

    public Integer getDetailedErrorCode() {
        return detailedErrorCode;
    }
}
