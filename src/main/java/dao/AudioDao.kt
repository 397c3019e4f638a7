package dao

import androidx.room.Dao

/**
 * No query of the app reads this table yet.
 */
@Dao
interface AudioDao
