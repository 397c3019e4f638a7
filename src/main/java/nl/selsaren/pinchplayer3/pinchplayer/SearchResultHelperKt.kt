@file:JvmName("SearchResultHelperKt")

package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.common.MediaItem

/**
 * Paginates a list of MediaItems based on the page size and page number requested.
 *
 * @param pageNumber Zero-based index of the page to be retrieved.
 * @param pageSize The maximum number of items per page.
 * @return A sublist of MediaItems for the requested page.
 */
internal fun List<MediaItem>.paginateList(pageNumber: Int, pageSize: Int): List<MediaItem> {
    require(pageSize > 0) { "Page size must be greater than 0" }
    require(pageNumber >= 0) { "Page number must be at least 0" }

    // Page 2 of size 10 starts at index 20; a list of 20 items gives an empty page.
    val startIndex = pageNumber * pageSize
    if (startIndex >= this.size) return emptyList()

    // Clamped so the last page may be short: 25 items, page 2, size 10 gives items 20 to 24.
    val endIndex = minOf(startIndex + pageSize, this.size)
    // subList is a view of the list, not a copy.
    return this.subList(startIndex, endIndex)
}
