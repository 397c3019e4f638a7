// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// Controls the media of a receiver and tells its callbacks of status updates and media errors.
// The media loaded, its position (advancing by the clock while playing) and the play state are kept
// here, as the receiver would report them.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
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
    private MediaInfo mediaInfo;
    private boolean playing;
    private long position;
    private long positionSetAt;

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public MediaStatus getMediaStatus() {
        // Always null here, as nothing sets it; the framework reports the receiver's status after
        // a load.
        return mediaStatus;
    }

    /**
     * Returns no PendingResult here, unlike the framework.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        mediaStatus = null;
        playing = false;
        seek(playPosition);
        if (autoplay) play();
    }

    public void play() {
        if (mediaInfo == null) return;
        position = getApproximateStreamPosition();
        positionSetAt = SystemClock.elapsedRealtime();
        playing = true;
        statusUpdated();
    }

    public void pause() {
        position = getApproximateStreamPosition();
        playing = false;
        statusUpdated();
    }

    public void seek(long position) {
        this.position = position;
        positionSetAt = SystemClock.elapsedRealtime();
        statusUpdated();
    }

    public boolean isPlaying() {
        return playing;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public long getApproximateStreamPosition() {
        return playing ? position + SystemClock.elapsedRealtime() - positionSetAt : position;
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0 : mediaInfo.getStreamDuration();
    }

    private void statusUpdated() {
        for (Callback callback : new ArrayList<>(callbacks)) callback.onStatusUpdated();
    }
}
