// Stand-in for Google Cast (a device framework that no registry serves; no receiver is ever found).
// Makes sessions of a kind the framework doesn't know; only named as a type here.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
