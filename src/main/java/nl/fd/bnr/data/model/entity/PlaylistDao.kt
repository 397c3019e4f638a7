/*
 * Gives Room access to the playlistItemsV2 table. Reads list items ordered by archive_order and
 * looks up single items by id. Inserts replace a row with the same id, and updates and deletes
 * target rows by id. Methods without suspend run on the calling thread.
 */
package nl.fd.bnr.data.model.entity

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PlaylistDao {

    /**
     * Sorts descending and keeps one row, so the result is the largest archive_order; e.g. stored
     * orders 1, 4, 2 give 4.
     */
    @Query("select archive_order from playlistItemsV2 order by archive_order desc limit 1")
    fun getSortOrder(): Int

    @Query("select * from playlistItemsV2 order by archive_order")
    fun getPlaylistItems(): List<PlaylistItemV2>

    /**
     * Compares the type column with the given string exactly.
     */
    @Query("select * from playlistItemsV2 where type=:type order by archive_order")
    fun getPlaylistItemsForType(type: String): List<PlaylistItemV2>

    /**
     * Returns null when no row has this id.
     */
    @Query("select * from playlistItemsV2 where id=:id")
    fun getPlaylistItem(id: String): PlaylistItemV2?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylistItem(item: PlaylistItemV2)

    /**
     * REPLACE lets an item whose id is already stored overwrite that row instead of raising a
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylistItems(items: List<PlaylistItemV2>)

    /**
     * Not suspend: it runs on the caller's thread.
     */
    @Query("update playlistItemsV2 set play_pos_sec=:position where id=:guid")
    fun updatePosition(guid: String, position: Long)

    /**
     * Matches the stored row by its primary key id; if no row has that id, nothing changes.
     */
    @Update
    fun updatePlaylistItem(item : PlaylistItemV2)

    @Query("update playlistItemsV2 set played=(:played) where id=:guid")
    suspend fun markPlaylistItemAsPlayed(guid: String, played: Boolean)

    @Query("delete from playlistItemsV2")
    suspend fun deletePlaylistItems()

    @Query("delete from playlistItemsV2 where id=:guid")
    suspend fun deletePlaylistItem(guid: String)
}
