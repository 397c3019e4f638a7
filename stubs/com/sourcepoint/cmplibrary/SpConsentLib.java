// Stand-in for the Sourcepoint consent library (not served here): it shows no message and reports
// consent ready with no grants.
package com.sourcepoint.cmplibrary;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sourcepoint.cmplibrary.model.exposed.SPConsents;
import com.sourcepoint.cmplibrary.model.exposed.SpConfig;

/** Loads the consent message for the activity; here there is never a message to show. */
public class SpConsentLib {
    private final Activity activity;
    private final SpClient client;
    private final SpConfig config;
    private boolean disposed;

    public SpConsentLib(Activity activity, SpClient client, SpConfig config) {
        this.activity = activity;
        this.client = client;
        this.config = config;
    }

    /** No message: the client hears at once that consent is ready, with no grants, and that the flow ended. */
    public void loadMessage() {
        if (disposed) return;
        SPConsents consents = new SPConsents();
        client.onConsentReady(consents);
        client.onSpFinished(consents);
    }

    public void showView(View view) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
    }

    public void removeView(View view) {
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(view);
    }

    public void dispose() {
        disposed = true;
    }
}
