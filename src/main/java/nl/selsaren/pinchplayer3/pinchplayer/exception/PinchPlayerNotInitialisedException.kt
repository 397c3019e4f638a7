/*
 * Unchecked error whose fixed message points to missing eager player initialisation at startup.
 */
package nl.selsaren.pinchplayer3.pinchplayer.exception

internal class PinchPlayerNotInitialisedException : RuntimeException("Did you forget to initialise the PinchPlayer eagerly (at app startup)? See https://docs.example/player/README.md#builder")
