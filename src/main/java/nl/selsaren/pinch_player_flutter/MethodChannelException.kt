/*
 * Error raised when a Flutter method call returns an error reply.
 */
package nl.selsaren.pinch_player_flutter

data class MethodChannelException(
    val code: Int,
    override val message: String,
    val description: String
) : Exception()
