package me.melvinor.smsgateway.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date
import me.melvinor.smsgateway.domain.ProcessingState

/** An outgoing SMS handed to this phone by the gateway server. */
@Entity(tableName = "messages")
data class Message(
    @PrimaryKey
    @ColumnInfo(name = COLUMN_ID)
    val id: String,
    val text: String,
    val state: ProcessingState,
    @ColumnInfo(name = "CREATED_AT")
    val createdAt: Long,
    /** When the message is due; the creation time when the gateway gives none. */
    @ColumnInfo(name = "DELIVERY_TIME")
    val deliveryTime: Date,
) {
    companion object {
        const val COLUMN_ID = "id"
    }
}
