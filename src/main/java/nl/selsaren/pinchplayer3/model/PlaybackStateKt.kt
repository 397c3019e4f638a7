/*
 * Adds state checks on PlaybackState; the JvmName annotation sets the Java class name to
 * PlaybackStateKt.
 */
@file:JvmName("PlaybackStateKt")

package nl.selsaren.pinchplayer3.model

val PlaybackState.isPlaying get() = this == PlaybackState.Playing
val PlaybackState.isBuffering get() = this == PlaybackState.Buffering
/**
 * True for Buffering as well as Playing, unlike isPlaying, which is false while buffering.
 */
val PlaybackState.isPlayingOrBuffering get() =
    this == PlaybackState.Playing || this == PlaybackState.Buffering
