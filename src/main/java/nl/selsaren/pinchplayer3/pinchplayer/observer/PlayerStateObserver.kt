/*
 * Single-method callback that receives the Media3 Player instance passed to it.
 */
package nl.selsaren.pinchplayer3.pinchplayer.observer

import androidx.media3.common.Player

internal interface PlayerStateObserver {
    fun onPlayerChanged(player: Player)
}
