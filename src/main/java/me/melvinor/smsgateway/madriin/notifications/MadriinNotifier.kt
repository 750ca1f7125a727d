package me.melvinor.smsgateway.madriin.notifications

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import androidx.lifecycle.Observer
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.madriin.dashboard.DashboardActivity
import me.melvinor.smsgateway.madriin.dashboard.DashboardDao
import me.melvinor.smsgateway.madriin.dashboard.MessageFilter

/**
 * The "messages failed to send" notification. It watches the count of Failed messages and posts
 * when the count rises above the acknowledged count, which is kept in preferences so it outlives
 * the process (the Dismiss action may arrive in a fresh one).
 */
class MadriinNotifier(private val context: Context, private val dao: DashboardDao) {

    private val prefs = context.getSharedPreferences("madriin_notifier", Context.MODE_PRIVATE)
    private val manager = NotificationManagerCompat.from(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val failedCount = dao.countByStates(MessageFilter.Failed.stateNames)

    /** The new-failure count last posted; Room re-emits the count on every change of the table. */
    private var posted = 0

    private val observer = Observer<Int> { count ->
        // The first count ever seen counts as acknowledged, so failures older than the notifier
        // are not announced.
        if (!prefs.contains(KEY_ACKNOWLEDGED)) prefs.edit { putInt(KEY_ACKNOWLEDGED, count) }
        val new = NotificationLogic.newFailures(count, prefs.getInt(KEY_ACKNOWLEDGED, count))
        if (new > posted) post(new)
        posted = new
    }

    /** Watches the failed count; the LiveData is observed forever, which needs the main looper. */
    fun start() {
        mainHandler.post { failedCount.observeForever(observer) }
    }

    fun stop() {
        mainHandler.post { failedCount.removeObserver(observer) }
    }

    /** Takes the current failed count as seen and removes the notification. */
    fun acknowledgeFailures() {
        prefs.edit { putInt(KEY_ACKNOWLEDGED, dao.countByStatesNow(MessageFilter.Failed.stateNames)) }
        posted = 0
        manager.cancel(NOTIFICATION_ID)
    }

    @SuppressLint("MissingPermission")
    private fun post(new: Int) {
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(context.getString(R.string.notif_channel_failed))
                .setDescription(context.getString(R.string.notif_channel_failed_desc))
                .build(),
        )
        val lines = dao.lastFailedNow(minOf(new, MAX_LINES)).map { failed ->
            val recipient = failed.recipients.firstOrNull { it.error != null } ?: failed.recipients.firstOrNull()
            val reason = NotificationLogic.shortReason(recipient?.error)
            if (recipient == null) reason else "${recipient.phoneNumber}: $reason"
        }
        val style = NotificationCompat.InboxStyle()
        lines.forEach { style.addLine(it) }
        if (new > lines.size) style.setSummaryText(context.getString(R.string.notif_failed_more, new - lines.size))

        val open = Intent(context, DashboardActivity::class.java)
            .putExtra(DashboardActivity.EXTRA_FILTER, MessageFilter.Failed.name)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val dismiss = Intent(context, NotificationActionReceiver::class.java)
            .setAction(NotificationActionReceiver.ACTION_FAILED_DISMISSED)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setContentTitle(context.resources.getQuantityString(R.plurals.notif_failed_title, new, new))
            .setContentText(lines.firstOrNull())
            .setStyle(style)
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, 0, open, flags))
            .addAction(0, DISMISS, PendingIntent.getBroadcast(context, 0, dismiss, flags))
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        private const val CHANNEL_ID = "madriin_failed"
        private const val NOTIFICATION_ID = 4201
        private const val KEY_ACKNOWLEDGED = "failed_acknowledged"
        private const val MAX_LINES = 3
        private const val DISMISS = "Dismiss"
    }
}
