/*
 * Fetches a GCM token for the configured sender ID on the service's worker thread. It stores the
 * token under "deviceToken" in private preferences named after the class, then hands it to the
 * injected registrar on a background task. A failed fetch ends the work with nothing stored, and a
 * failed registration is dropped without retry.
 */
package nl.fd.bnr.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

import registration.TokenRegistrar;

import configuration.ConfigProvider;

import nl.fd.bnr.BNRApplication;

import tasks.TaskExecutor;

import errors.TokenRegistrationException;

import com.google.android.gms.iid.InstanceID;

import javax.inject.Inject;

public class RegistrationIntentService extends IntentService {

    private static final String serviceName = RegistrationIntentService.class.getName();

    @Inject
    protected ConfigProvider config;
    @Inject
    protected TokenRegistrar registrar;

    /**
     * Static so other code can read the stored token from the same preference file this service
     * writes to.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(serviceName, Context.MODE_PRIVATE);
    }

    public RegistrationIntentService() {
        super(serviceName);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injects config and registrar; onHandleIntent dereferences both, so this must run
        // before any intent is handled.
        BNRApplication.Companion.getAppComponent().inject(RegistrationIntentService.this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        InstanceID instanceIdManager = InstanceID.getInstance(getApplicationContext());
        final String token;

        try {
            token = instanceIdManager.getToken(config.getSenderId(), "GCM", null);
        } catch (IOException e) {
            return;
        }

        SharedPreferences sp = getPrefs(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("deviceToken", token);
        editor.apply();

        // Registration runs on a separate background task; the preference write was already
        // applied above, so the token stays stored even if registration fails.
        TaskExecutor.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    registrar.registerToken(token);
                } catch (TokenRegistrationException e) {
                    return null;
                }
                return null;
            }
        }, new Void[]{});

    }

}
