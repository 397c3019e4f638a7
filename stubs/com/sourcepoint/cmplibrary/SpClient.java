// Stand-in for the Sourcepoint consent library (not served here): it shows no message and reports
// consent ready with no grants.
package com.sourcepoint.cmplibrary;

import android.view.View;

import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure;
import com.sourcepoint.cmplibrary.model.ConsentAction;
import com.sourcepoint.cmplibrary.model.exposed.SPConsents;

import org.json.JSONObject;

/** The app's callbacks from the consent library. */
public interface SpClient {
    void onUIReady(View view);

    void onNoIntentActivitiesFound(String url);

    ConsentAction onAction(View view, ConsentAction consentAction);

    void onMessageReady(JSONObject message);

    void onError(Throwable error);

    void onConsentReady(SPConsents consent);

    void onUIFinished(View view);

    void onSpFinished(SPConsents sPConsents);

    void onNativeMessageReady(MessageStructure message, NativeMessageController messageController);
}
