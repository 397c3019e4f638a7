// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// Controls the media of a receiver and tells its callbacks of status updates and media errors.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMediaError(MediaError mediaError) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private MediaStatus mediaStatus;

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public MediaStatus getMediaStatus() {
        return mediaStatus;
    }
}
