// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// A receiver's media status; only the idle reason is kept.
package com.google.android.gms.cast;

public class MediaStatus {
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_ERROR = 4;

    private final int idleReason;

    public MediaStatus(int idleReason) {
        this.idleReason = idleReason;
    }

    public int getIdleReason() {
        return idleReason;
    }
}
