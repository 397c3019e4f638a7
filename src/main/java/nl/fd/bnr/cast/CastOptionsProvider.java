/*
 * Supplies the Cast framework with its settings when asked for a context: a media notification and
 * an expanded controller that both open MainActivity, a fixed receiver application id, a small
 * volume step and no extra session providers.
 */
package nl.fd.bnr.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

import nl.fd.bnr.main.MainActivity;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The notification's tap target and the expanded controller set below name the same
        // activity, so both casting controls lead back to MainActivity.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(MainActivity.class.getName()).build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setExpandedControllerActivityClassName(MainActivity.class.getName())
                .setNotificationOptions(notificationOptions)
                .build();

        return new CastOptions.Builder()
                .setCastMediaOptions(mediaOptions)
                .setVolumeDeltaBeforeIceCreamSandwich(0.03)
                .setReceiverApplicationId("CC1AD845")
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Offers nothing beyond the default Cast session; the framework receives null here rather
        // than an empty list.
        return null;
    }
}
