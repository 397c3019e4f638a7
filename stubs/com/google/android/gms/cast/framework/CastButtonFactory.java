// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// Wires a cast button to the shared cast context; with no receiver around, it has no route to offer.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
        CastContext.getSharedInstance(context, Runnable::run);
        // No receiver: no route to pick.
        button.setEnabled(false);
    }
}
