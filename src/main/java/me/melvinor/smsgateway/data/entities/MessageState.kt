package me.melvinor.smsgateway.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import me.melvinor.smsgateway.domain.ProcessingState

/** One row per state a message entered, for its timeline. */
@Entity(
    tableName = "message_states",
    primaryKeys = [MessageState.COLUMN_MESSAGE_ID, "state"],
)
data class MessageState(
    @ColumnInfo(name = COLUMN_MESSAGE_ID)
    val messageId: String,
    val state: ProcessingState,
    val updatedAt: Long,
) {
    companion object {
        const val COLUMN_MESSAGE_ID = "message_id"
    }
}
