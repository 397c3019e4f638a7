/*
 * Reads and writes MediaToResumeDto as a JSON object, using one adapter per property type taken
 * from the Moshi instance at construction. fromJson gathers each known key into a nullable local
 * and builds the DTO only after the object closes, so the order of keys in the input does not
 * matter. toJson writes all four keys in a fixed order.
 */
package nl.selsaren.pinchplayer3.model.internal.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MediaToResumeDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaToResumeDto>() {
  /**
   * selectName returns a name's index in this list, so this order must match branches 0 to 3 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("current_item_id", "current_item_index",
      "position_ms", "mediaIds")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "currentItemId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "currentItemIndex")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "positionMs")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "mediaIds")

  override fun toString(): String =
      StringBuilder(38).append("GeneratedJsonAdapter(MediaToResumeDto)").toString()

  /**
   * An explicit JSON null for any field throws at once, while an absent key throws only after the
   * whole object is read; if a key repeats, its last value wins.
   */
  override fun fromJson(reader: JsonReader): MediaToResumeDto {
    var currentItemId: String? = null
    var currentItemIndex: Int? = null
    var positionMs: Long? = null
    var mediaIds: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> currentItemId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("currentItemId", "current_item_id", reader)
        1 -> currentItemIndex = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("currentItemIndex", "current_item_index", reader)
        2 -> positionMs = longAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("positionMs", "position_ms", reader)
        3 -> mediaIds = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("mediaIds", "mediaIds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its value are both consumed so that the next hasNext and selectName start
          // at the following pair.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object holding only "position_ms": 5000 reaches this point and fails on
    // currentItemId, the first missing field checked.
    return MediaToResumeDto(
        currentItemId = currentItemId ?: throw Util.missingProperty("currentItemId",
            "current_item_id", reader),
        currentItemIndex = currentItemIndex ?: throw Util.missingProperty("currentItemIndex",
            "current_item_index", reader),
        positionMs = positionMs ?: throw Util.missingProperty("positionMs", "position_ms", reader),
        mediaIds = mediaIds ?: throw Util.missingProperty("mediaIds", "mediaIds", reader)
    )
  }

  /**
   * A null value is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: MediaToResumeDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_item_id")
    stringAdapter.toJson(writer, value_.currentItemId)
    writer.name("current_item_index")
    intAdapter.toJson(writer, value_.currentItemIndex)
    writer.name("position_ms")
    longAdapter.toJson(writer, value_.positionMs)
    writer.name("mediaIds")
    listOfStringAdapter.toJson(writer, value_.mediaIds)
    writer.endObject()
  }
}
