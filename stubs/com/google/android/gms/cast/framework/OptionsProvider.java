// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// Implemented by the app and named in its manifest; CastContext reads the app's cast options from it.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
