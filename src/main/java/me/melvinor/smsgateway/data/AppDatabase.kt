package me.melvinor.smsgateway.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import java.util.Date
import me.melvinor.smsgateway.data.entities.Message
import me.melvinor.smsgateway.data.entities.MessageRecipient
import me.melvinor.smsgateway.data.entities.MessageState
import me.melvinor.smsgateway.madriin.dashboard.DashboardDao
import me.melvinor.smsgateway.modules.logs.db.LogEntriesDao
import me.melvinor.smsgateway.modules.logs.db.LogEntry

@Database(
    entities = [Message::class, MessageRecipient::class, MessageState::class, LogEntry::class],
    version = 1,
    exportSchema = false,
)
@TypeConverters(AppDatabase.Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun dashboardDao(): DashboardDao
    abstract fun messagesDao(): MessagesDao
    abstract fun logDao(): LogEntriesDao

    /** Dates are stored as epoch milliseconds. */
    class Converters {
        @TypeConverter
        fun fromDate(date: Date?): Long? = date?.time

        @TypeConverter
        fun toDate(millis: Long?): Date? = millis?.let { Date(it) }
    }

    companion object {
        /** Point-in-time DAO calls come from the main thread too (pairing, notifications). */
        fun getDatabase(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "gateway.db")
                .allowMainThreadQueries()
                .build()
    }
}
