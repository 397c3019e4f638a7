package nl.selsaren.pinchplayer3.pinchplayer

/**
 * States with read and write properties
 *
 */
interface PlayerStatesReadWrite : PlayerStatesRead, PlayerStatesWrite
