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

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public long getStreamDuration() {
        return streamDuration;
    }

    public static class Builder {
        private final String contentId;
        private String contentType;
        private long streamDuration = -1;

        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setStreamDuration(long streamDuration) {
            this.streamDuration = streamDuration;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(contentId, contentType, streamDuration);
        }
    }
}
