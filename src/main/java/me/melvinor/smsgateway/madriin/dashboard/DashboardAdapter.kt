/*
 * Lists DashboardMessage rows in a RecyclerView. Diff treats two rows as the same item when their
 * message ids match and rebinds only when the whole value differs. Holder.bind turns each row into
 * a recipient label, a date or time, a state text and a tinted dot. A tap passes the row's current
 * item to onClick.
 */
package me.melvinor.smsgateway.madriin.dashboard

import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.databinding.ItemDashboardMessageBinding
import me.melvinor.smsgateway.domain.ProcessingState
import me.melvinor.smsgateway.ui.styles.getColor

class DashboardAdapter(
  private val onClick: (DashboardMessage) -> Unit,
) : ListAdapter<DashboardMessage, DashboardAdapter.Holder>(Diff) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
    val binding = ItemDashboardMessageBinding.inflate(
      LayoutInflater.from(parent.context),
      parent,
      false
    )
    return Holder(binding).apply {
      // The listener is set once per holder and reads the position at click time, so it stays
      // correct after rebinds and moves; NO_POSITION, as during a removal, is ignored.
      itemView.setOnClickListener {
        val position = adapterPosition
        if (position != RecyclerView.NO_POSITION) {
          onClick(getItem(position))
        }
      }
    }
  }

  override fun onBindViewHolder(holder: Holder, position: Int) {
    holder.bind(getItem(position))
  }

  class Holder(private val binding: ItemDashboardMessageBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: DashboardMessage) {
      val context = binding.root.context
      val message = item.message
      val phones = item.recipients.map { it.phoneNumber }

      // With no recipients the label is the first 8 characters of the message id. With one
      // recipient it is that number. With three it is the first number plus and_n_more formatted
      // with 2.
      binding.textPhone.text = when {
        phones.isEmpty() -> message.id.take(8)
        phones.size == 1 -> phones[0]
        else -> "${phones[0]} ${context.getString(R.string.and_n_more, phones.size - 1)}"
      }

      val time = message.createdAt
      // Today's messages show only the time; older ones add an abbreviated date.
      binding.textTime.text = if (DateUtils.isToday(time)) {
        DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME)
      } else {
        DateUtils.formatDateTime(
          context,
          time,
          DateUtils.FORMAT_SHOW_DATE or
            DateUtils.FORMAT_SHOW_TIME or
            DateUtils.FORMAT_ABBREV_ALL
        )
      }

      // Takes the error of the first recipient that has one. It is shown, as "Failed: <error>",
      // only when the message state is Failed.
      val error = item.recipients.firstOrNull { it.error != null }?.error
      binding.textState.text = if (message.state == ProcessingState.Failed && error != null) {
        "${message.state.name}: $error"
      } else {
        message.state.name
      }
      ImageViewCompat.setImageTintList(binding.stateDot, ColorStateList.valueOf(message.state.getColor()))
    }
  }

  private object Diff : DiffUtil.ItemCallback<DashboardMessage>() {
    override fun areItemsTheSame(a: DashboardMessage, b: DashboardMessage): Boolean =
      a.message.id == b.message.id

    /**
     * Data-class equality also compares the recipients and states lists, so a change in either one
     * rebinds the row.
     */
    override fun areContentsTheSame(a: DashboardMessage, b: DashboardMessage): Boolean = a == b
  }
}
