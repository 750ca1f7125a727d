/*
 * Room access to the logs table: inserts entries and reads the newest ones as observable LiveData.
 */
package me.melvinor.smsgateway.modules.logs.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LogEntriesDao {
    @Insert
    fun insert(entry: LogEntry)

    /** Newest first. */
    @Query("SELECT * FROM logs ORDER BY id DESC LIMIT :limit")
    fun selectLast(limit: Int): LiveData<List<LogEntry>>
}
