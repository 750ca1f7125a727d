package me.melvinor.smsgateway.modules.logs

import androidx.lifecycle.LiveData
import me.melvinor.smsgateway.data.AppDatabase
import me.melvinor.smsgateway.modules.logs.db.LogEntry

/** The app's log: entries are stored in AppDatabase and read back newest first. */
class LogsService(db: AppDatabase) {
    private val dao = db.logDao()

    fun insert(priority: LogEntry.Priority, module: String, message: String) {
        dao.insert(LogEntry(priority, module, message))
    }

    fun selectLast(limit: Int): LiveData<List<LogEntry>> = dao.selectLast(limit)
}
