// Stand-in for media3's cast extension (media3-cast is not served; Google Cast is a device).
// Told when a cast session becomes available or goes away.
package androidx.media3.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
