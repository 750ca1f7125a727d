package me.melvinor.smsgateway.madriin.dashboard

import androidx.appcompat.app.AppCompatActivity

/** SKELETON (screens helper fills in): the bottom sheet of one message's details. */
object MessageDetailsSheet {
    fun show(activity: AppCompatActivity, message: DashboardMessage): Unit = TODO()
}
