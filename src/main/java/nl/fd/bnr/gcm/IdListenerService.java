/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch the new token
 * and register it again.
 */
package nl.fd.bnr.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class IdListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
