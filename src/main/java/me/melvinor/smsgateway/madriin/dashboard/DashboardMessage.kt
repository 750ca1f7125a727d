/*
 * Holds a message row together with its recipient and state rows, which Room joins by message id.
 * The Transaction queries in DashboardDao return these rows, and DashboardAdapter displays them.
 */
package me.melvinor.smsgateway.madriin.dashboard

import androidx.room.Embedded
import androidx.room.Relation
import me.melvinor.smsgateway.data.entities.Message
import me.melvinor.smsgateway.data.entities.MessageRecipient
import me.melvinor.smsgateway.data.entities.MessageState

/**
 * A message with no matching rows gets empty lists.
 */
data class DashboardMessage(
  @Embedded
  val message: Message,
  @Relation(
    parentColumn = Message.COLUMN_ID,
    entityColumn = MessageRecipient.COLUMN_MESSAGE_ID
  )
  val recipients: List<MessageRecipient>,
  @Relation(
    parentColumn = Message.COLUMN_ID,
    entityColumn = MessageState.COLUMN_MESSAGE_ID
  )
  val states: List<MessageState>,
)
