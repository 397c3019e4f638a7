// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// The app's cast settings: the receiver application to start and the media options.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {
    private final String receiverApplicationId;
    private final CastMediaOptions castMediaOptions;
    /**
     * The stub keeps this value but gives no getter for it, unlike the library's CastOptions,
     * which has getVolumeDeltaBeforeIceCreamSandwich.
     */
    private final double volumeDelta;

    private CastOptions(Builder builder) {
        receiverApplicationId = builder.receiverApplicationId;
        castMediaOptions = builder.castMediaOptions;
        volumeDelta = builder.volumeDelta;
    }

    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }

    public static class Builder {
        private String receiverApplicationId;
        private CastMediaOptions castMediaOptions;
        private double volumeDelta;

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public Builder setVolumeDeltaBeforeIceCreamSandwich(double volumeDelta) {
            this.volumeDelta = volumeDelta;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(this);
        }
    }
}
