/*
 * Unchecked error with a fixed message: the builder may run only once, at startup, because it
 * installs a shared singleton.
 */
package nl.selsaren.pinchplayer3.pinchplayer.exception

internal class PinchPlayerAlreadyInitialisedException : RuntimeException("PinchPlayer.Builder.build() should only be called once during the runtime of an app, at app startup. It installs a singleton that can subsequently accessed through PinchPlayer.instance. See https://docs.example/player/README.md#builder")
