package me.melvinor.smsgateway.madriin.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Handles the "Dismiss" action on the "messages failed to send" notification by
 * acknowledging the current failures through [MadriinNotifier], resolved from Koin.
 */
class NotificationActionReceiver : BroadcastReceiver(), KoinComponent {
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (intent.action == ACTION_FAILED_DISMISSED) {
            // The notifier is looked up from Koin on each broadcast, so it must be registered
            // before the action can fire.
            get<MadriinNotifier>().acknowledgeFailures()
        }
    }

    companion object {
        const val ACTION_FAILED_DISMISSED = "com.madriin.smsgateway.action.FAILED_DISMISSED"
    }
}
