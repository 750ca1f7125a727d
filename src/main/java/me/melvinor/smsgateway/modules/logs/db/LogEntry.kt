package me.melvinor.smsgateway.modules.logs.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One line of the app's log, kept in AppDatabase. */
@Entity(tableName = "logs")
data class LogEntry(
    val priority: Priority,
    val module: String,
    val message: String,
    val createdAt: Long = System.currentTimeMillis(),
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
) {
    enum class Priority { DEBUG, INFO, WARN, ERROR }
}
