package me.melvinor.smsgateway.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import me.melvinor.smsgateway.data.entities.Message
import me.melvinor.smsgateway.data.entities.MessageRecipient
import me.melvinor.smsgateway.data.entities.MessageState
import me.melvinor.smsgateway.domain.ProcessingState

/** Writes of the gateway's messages, their recipients and their state timeline. */
@Dao
interface MessagesDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(message: Message): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecipients(recipients: List<MessageRecipient>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertState(state: MessageState)

    @Query("UPDATE messages SET state = :state WHERE id = :id")
    fun updateState(id: String, state: ProcessingState)

    @Query(
        "UPDATE message_recipients SET state = :state, error = :error " +
            "WHERE message_id = :id AND phoneNumber = :phoneNumber"
    )
    fun updateRecipient(id: String, phoneNumber: String, state: ProcessingState, error: String?)
}
