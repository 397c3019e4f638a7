// Stand-in for media3's CastPlayer (media3-cast is not served; Google Cast is a device). A player
// with an empty queue that plays on a receiver; as no receiver is ever found, no cast session is
// available and the availability listener is never called.
package androidx.media3.cast;

import android.os.Looper;

import androidx.media3.common.SimpleBasePlayer;

import com.google.android.gms.cast.framework.CastContext;

public class CastPlayer extends SimpleBasePlayer {
    private final CastContext castContext;
    private SessionAvailabilityListener sessionAvailabilityListener;

    public CastPlayer(CastContext castContext) {
        super(Looper.getMainLooper());
        this.castContext = castContext;
    }

    public boolean isCastSessionAvailable() {
        return castContext.getSessionManager().getCurrentCastSession() != null;
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        // Never called here; media3 calls it when sessions change.
        sessionAvailabilityListener = listener;
    }

    @Override
    protected State getState() {
        return new State.Builder().build();
    }
}
