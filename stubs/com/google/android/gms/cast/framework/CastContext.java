// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// The shared cast context: its session manager never gets a session. Its options come from the
// OptionsProvider that the app's manifest names.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;

    private final SessionManager sessionManager = new SessionManager();
    private final CastOptions castOptions;

    private CastContext(CastOptions castOptions) {
        this.castOptions = castOptions;
    }

    /**
     * The executor is ignored here and the options load at once on the calling thread; the
     * library's method uses the executor to load the shared instance.
     */
    public static synchronized Task<CastContext> getSharedInstance(Context context, Executor executor) {
        if (sharedInstance == null) {
            try {
                sharedInstance = new CastContext(loadOptions(context.getApplicationContext()));
            } catch (Exception e) {
                return Tasks.forException(
                        new IllegalStateException("No OptionsProvider under " + OPTIONS_PROVIDER_CLASS_NAME_KEY, e));
            }
        }
        return Tasks.forResult(sharedInstance);
    }

    public static synchronized CastContext getSharedInstance(Context context) throws Exception {
        if (sharedInstance == null) sharedInstance = new CastContext(loadOptions(context.getApplicationContext()));
        return sharedInstance;
    }

    private static CastOptions loadOptions(Context context) throws Exception {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String name = metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
        OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
        return provider.getCastOptions(context);
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
