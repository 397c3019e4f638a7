// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// A session with a cast receiver and the client that controls its media.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    /** A session exists only while its receiver is connected. */
    public boolean isConnected() {
        // Fixed true here, unlike the framework.
        return true;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }
}
