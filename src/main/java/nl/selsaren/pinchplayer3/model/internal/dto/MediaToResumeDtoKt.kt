/*
 * Maps the resume model to its JSON DTO and back. Arguments are passed by position, so both
 * constructors must keep the same four parameters in the same order.
 */
@file:JvmName("MediaToResumeDtoKt")

package nl.selsaren.pinchplayer3.model.internal.dto

import nl.selsaren.pinchplayer3.model.MediaToResume

fun MediaToResume.toDto(): MediaToResumeDto = MediaToResumeDto(
  currentItemId,
  currentItemIndex,
  positionMs,
  mediaIds
)

fun MediaToResumeDto.fromDto(): MediaToResume = MediaToResume(
  currentItemId,
  currentItemIndex,
  positionMs,
  mediaIds
)
