/*
 * Makes play on a live item first seek to the default position; all other calls pass through
 * unchanged.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player

@androidx.media3.common.util.UnstableApi
class CustomForwardingPlayer(val player: Player) : ForwardingPlayer(player) {
    private fun isLive() = player.isCurrentMediaItemLive

    override fun play() {
        if (isLive()) seekToDefaultPosition()
        super.play()
    }
}
