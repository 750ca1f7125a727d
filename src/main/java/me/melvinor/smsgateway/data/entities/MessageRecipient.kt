package me.melvinor.smsgateway.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import me.melvinor.smsgateway.domain.ProcessingState

/** One phone number of a message, with its own state; [error] is null unless it failed. */
@Entity(
    tableName = "message_recipients",
    primaryKeys = [MessageRecipient.COLUMN_MESSAGE_ID, "phoneNumber"],
)
data class MessageRecipient(
    @ColumnInfo(name = COLUMN_MESSAGE_ID)
    val messageId: String,
    val phoneNumber: String,
    val state: ProcessingState,
    val error: String? = null,
) {
    companion object {
        const val COLUMN_MESSAGE_ID = "message_id"
    }
}
