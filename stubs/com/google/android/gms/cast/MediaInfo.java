// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// The media that a receiver is asked to load: its URL, content type and duration.
package com.google.android.gms.cast;

public class MediaInfo {
    private final String contentId;
    private final String contentType;
    private final long streamDuration;

    private MediaInfo(String contentId, String contentType, long streamDuration) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.streamDuration = streamDuration;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public static class Builder {
        private final String contentId;
        private String contentType;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public MediaInfo build() {
            // The duration is unknown (-1): no receiver reports one.
            return new MediaInfo(contentId, contentType, -1);
        }
    }
}
