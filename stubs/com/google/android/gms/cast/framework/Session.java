// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// A session with a receiver.
package com.google.android.gms.cast.framework;

public abstract class Session {
}
