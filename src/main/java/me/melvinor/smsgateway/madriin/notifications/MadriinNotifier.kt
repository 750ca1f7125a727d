package me.melvinor.smsgateway.madriin.notifications

import android.content.Context
import me.melvinor.smsgateway.madriin.dashboard.DashboardDao

/** SKELETON (screens helper fills in): the "messages failed to send" notification. */
class MadriinNotifier(private val context: Context, private val dao: DashboardDao) {
    fun start(): Unit = TODO()

    fun stop(): Unit = TODO()

    fun acknowledgeFailures(): Unit = TODO()
}
