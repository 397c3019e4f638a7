/*
 * Public unchecked error that puts the rejected implementation class into its message and advises
 * removing the manifest service entry.
 */
package nl.selsaren.pinchplayer3.pinchplayer.exception

class UnsupportedPinchPlayerImplementationException(claz: Class<*>) : RuntimeException("Unsupported PinchPlayer implementation detected: $claz. The service does not support custom implementations at this time. When using a custom implementation, be sure to remove the service entry from the manifest. See https://docs.example/player/README.md#custom-implementation")
