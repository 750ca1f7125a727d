package me.melvinor.smsgateway

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Date
import me.melvinor.smsgateway.helpers.LocaleHelper
import me.melvinor.smsgateway.modules.logs.LogsService
import me.melvinor.smsgateway.modules.logs.db.LogEntry
import org.koin.android.ext.android.inject

/** The main app behind the admin PIN: the newest entries of the app's log, newest first. */
class MainActivity : AppCompatActivity() {

    private val logs: LogsService by inject()

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val adapter = LogAdapter()
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            this.adapter = adapter
        }
        logs.selectLast(LIMIT).observe(this) { adapter.submitList(it) }
    }

    private class LogAdapter : ListAdapter<LogEntry, LogAdapter.Holder>(Diff) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_log_entry, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(getItem(position))

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            private val priority: ImageView = view.findViewById(R.id.imageViewPriority)
            private val date: TextView = view.findViewById(R.id.textViewDate)
            private val module: TextView = view.findViewById(R.id.textViewModule)
            private val message: TextView = view.findViewById(R.id.textViewMessage)

            fun bind(entry: LogEntry) {
                val color = when (entry.priority) {
                    LogEntry.Priority.DEBUG -> R.color.grey_700
                    LogEntry.Priority.INFO -> R.color.status_sent
                    LogEntry.Priority.WARN -> R.color.status_pending
                    LogEntry.Priority.ERROR -> R.color.status_failed
                }
                ImageViewCompat.setImageTintList(
                    priority,
                    ColorStateList.valueOf(ContextCompat.getColor(itemView.context, color)),
                )
                val time = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM)
                    .format(Date(entry.createdAt))
                date.text = "$time · ${entry.priority.name}"
                module.text = entry.module
                message.text = entry.message
            }
        }

        private object Diff : DiffUtil.ItemCallback<LogEntry>() {
            override fun areItemsTheSame(a: LogEntry, b: LogEntry): Boolean = a.id == b.id

            override fun areContentsTheSame(a: LogEntry, b: LogEntry): Boolean = a == b
        }
    }

    companion object {
        private const val LIMIT = 50
    }
}
