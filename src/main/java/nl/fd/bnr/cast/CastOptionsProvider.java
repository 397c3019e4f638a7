package nl.fd.bnr.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import castframework.CastOptions;
import castframework.OptionsProvider;
import castframework.SessionProvider;

import java.util.List;

import nl.fd.bnr.main.MainActivity;

/**
 * Supplies the options the cast framework reads; both the notification and media options name
 * MainActivity by its class name rather than by a class reference.
 */
public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .b(MainActivity.class.getName()).a();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .b(MainActivity.class.getName())
                .c(notificationOptions)
                .a();

        return new CastOptions.Builder()
                .b(mediaOptions)
                .g(0.03)
                .d("CC1AD845")
                .a();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null, not an empty list, so no session providers are added beyond the
        // framework's own.
        return null;
    }
}
