package me.melvinor.smsgateway.madriin.dashboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ImageViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.DateFormat
import java.util.Date
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.databinding.ItemSheetRecipientBinding
import me.melvinor.smsgateway.databinding.ItemSheetRowBinding
import me.melvinor.smsgateway.databinding.SheetMessageDetailsBinding
import me.melvinor.smsgateway.domain.ProcessingState
import me.melvinor.smsgateway.madriin.notifications.NotificationLogic
import me.melvinor.smsgateway.ui.styles.getColor

/** The bottom sheet of one message's details: recipients, timeline, ids, and copy buttons. */
object MessageDetailsSheet {

    fun show(activity: AppCompatActivity, message: DashboardMessage) {
        val binding = SheetMessageDetailsBinding.inflate(activity.layoutInflater)
        val msg = message.message
        val numbers = message.recipients.map { it.phoneNumber }
        val created = time(msg.createdAt)

        binding.titleTo.text = if (numbers.size == 1) {
            activity.getString(R.string.sheet_to_one, numbers[0])
        } else {
            activity.getString(R.string.sheet_to_many, numbers.size)
        }
        tint(binding.stateDot, msg.state)
        binding.textState.text = msg.state.name
        binding.textWhen.text = created
        val failure = if (msg.state == ProcessingState.Failed) {
            NotificationLogic.shortReason(message.recipients.firstOrNull { it.error != null }?.error)
        } else {
            null
        }
        if (failure != null) {
            binding.textFailure.text = failure
            binding.textFailure.visibility = View.VISIBLE
        }
        val text = msg.text.ifBlank { activity.getString(R.string.sheet_no_content) }
        binding.textMessage.text = text

        for (recipient in message.recipients) {
            val row = ItemSheetRecipientBinding.inflate(activity.layoutInflater, binding.recipients, true)
            tint(row.recipientDot, recipient.state)
            row.recipientNumber.text = recipient.phoneNumber
            row.recipientState.text = recipient.state.name
            if (recipient.error != null) {
                row.recipientError.text = recipient.error
                row.recipientError.visibility = View.VISIBLE
            }
        }
        val timeline = message.states.sortedBy { it.updatedAt }.map { it.state.name to time(it.updatedAt) }
        timeline.forEach { (state, at) -> addRow(activity, binding.timeline, state, at) }
        val details = listOf(
            activity.getString(R.string.label_id) to msg.id,
            activity.getString(R.string.sheet_created) to created,
        )
        details.forEach { (label, value) -> addRow(activity, binding.details, label, value) }

        binding.buttonCopyNumbers.setOnClickListener {
            copy(activity, "numbers", numbers.joinToString("\n"))
        }
        binding.buttonCopyDetails.setOnClickListener {
            // The same facts the sheet shows, one a line, ready to paste into a support message.
            val lines = buildList {
                add(binding.titleTo.text.toString())
                add(msg.state.name)
                failure?.let { add(it) }
                add("${activity.getString(R.string.sheet_message)}: $text")
                message.recipients.forEach { r ->
                    add(listOfNotNull(r.phoneNumber, r.state.name, r.error).joinToString(" · "))
                }
                timeline.forEach { (state, at) -> add("$state: $at") }
                details.forEach { (label, value) -> add("$label: $value") }
            }
            copy(activity, "details", lines.joinToString("\n"))
        }

        BottomSheetDialog(activity).apply {
            setContentView(binding.root)
            show()
        }
    }

    private fun time(millis: Long): String =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(Date(millis))

    private fun tint(dot: ImageView, state: ProcessingState) =
        ImageViewCompat.setImageTintList(dot, ColorStateList.valueOf(state.getColor()))

    private fun addRow(activity: AppCompatActivity, parent: LinearLayout, label: String, value: String) {
        val row = ItemSheetRowBinding.inflate(activity.layoutInflater, parent, true)
        row.rowLabel.text = label
        row.rowValue.text = value
    }

    private fun copy(activity: AppCompatActivity, label: String, text: String) {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(activity, R.string.sheet_copied, Toast.LENGTH_SHORT).show()
    }
}
