/*
 * Exercises DashboardActivity as a user would: the message list and its detail sheet, the filter
 * chips, the status chips, the notices, the admin PIN, failure notifications and the crash screen.
 * Each test seeds data through Koin-provided services and the database. It builds the activity
 * with dashboard, which marks the phone paired and registered before setup, and then polls with
 * waitFor while background work and the main looper catch up. texts flattens a view tree into the
 * strings a user sees, and most assertions compare against that list.
 */
package me.melvinor.smsgateway.madriin

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import java.util.Date
import me.melvinor.smsgateway.MainActivity
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.TestApp
import me.melvinor.smsgateway.data.AppDatabase
import me.melvinor.smsgateway.data.entities.Message
import me.melvinor.smsgateway.data.entities.MessageRecipient
import me.melvinor.smsgateway.data.entities.MessageState
import me.melvinor.smsgateway.domain.ProcessingState
import me.melvinor.smsgateway.madriin.admin.AdminSession
import me.melvinor.smsgateway.madriin.crash.CrashActivity
import me.melvinor.smsgateway.madriin.crash.CrashReporter
import me.melvinor.smsgateway.madriin.dashboard.DashboardActivity
import me.melvinor.smsgateway.madriin.pairing.PairingStore
import me.melvinor.smsgateway.madriin.system.SetupFlow
import me.melvinor.smsgateway.madriin.system.SmsLimitHelper
import me.melvinor.smsgateway.modules.gateway.GatewaySettings
import me.melvinor.smsgateway.modules.logs.LogsService
import me.melvinor.smsgateway.modules.logs.db.LogEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.SignalStrengthBuilder

/** The dashboard's jobs, driven through the activities as a user would (on a tall screen, so rows fit). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class DashboardScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Fetches a dependency from the running global Koin context.
     */
    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    @After
    fun tearDown() = TestApp.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 500 times. Each round advances the main looper by 10 ms and sleeps 10 ms, so it
     * waits at least five seconds of wall time before failing with the given description.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Marks pairing done and stores a registration before setup runs onCreate, so the activity
     * starts as it would on a paired phone.
     */
    private fun dashboard(intent: Intent = Intent(app, DashboardActivity::class.java)) =
        Robolectric.buildActivity(DashboardActivity::class.java, intent).also {
            koin<PairingStore>().markCompleted("Phone", "gw-1", "hb-1")
            koin<GatewaySettings>().registrationInfo = GatewaySettings.RegistrationInfo("token", "login", "pw")
        }.setup()

    /**
     * Every recipient gets the message's state and its own optional error. The message also gets a
     * Pending state 5 s before its final one, so its timeline has two entries, Pending then the
     * given state.
     */
    private fun insert(id: String, state: ProcessingState, vararg recipients: Pair<String, String?>) {
        val dao = koin<AppDatabase>().messagesDao()
        val now = System.currentTimeMillis()
        dao.insert(Message(id, "Text of $id", state, now, Date(now)))
        dao.insertRecipients(recipients.map { (phone, error) -> MessageRecipient(id, phone, state, error) })
        dao.insertState(MessageState(id, state, now))
        dao.insertState(MessageState(id, ProcessingState.Pending, now - 5_000))
    }

    private fun rows(activity: DashboardActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /** The texts of the visible views under [group], in layout order. */
    private fun texts(group: View): List<String> = when {
        group.visibility != View.VISIBLE -> emptyList()
        group is TextView -> listOf(group.text.toString())
        group is ViewGroup -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The text of the first item on the clipboard. This fails if nothing has been copied.
     */
    private fun clip() = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun rowOpensSheetWithRecipientsAndTimelineAndCopiesNumbers() {
        // Two recipients, one with a raw error code, should give the many-recipients title, a
        // readable "No service" failure and both numbers in the copied text.
        insert("m-1", ProcessingState.Failed, "+111" to null, "+222" to "RESULT_ERROR_NO_SERVICE (code 4)")
        val activity = dashboard().get()
        // The list loads asynchronously, so the first row is awaited before it is tapped.
        waitFor("the row") { rows(activity).findViewHolderForAdapterPosition(0) != null }
        rows(activity).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        assertEquals(app.getString(R.string.sheet_to_many, 2), sheet.findViewById<TextView>(R.id.titleTo)!!.text)
        assertEquals("No service", sheet.findViewById<TextView>(R.id.textFailure)!!.text)
        val recipients = sheet.findViewById<ViewGroup>(R.id.recipients)!!
        // Each recipient shows its phone and state, and shows the raw error only when there is
        // one.
        assertEquals(listOf("+111", "Failed", "+222", "Failed", "RESULT_ERROR_NO_SERVICE (code 4)"), texts(recipients))
        val timeline = texts(sheet.findViewById(R.id.timeline)!!)
        // Entries 0 and 2 are the two state labels, Pending before Failed, because the states were
        // inserted 5 s apart.
        assertEquals(listOf("Pending", "Failed"), listOf(timeline[0], timeline[2]))
        assertEquals(listOf(app.getString(R.string.label_id), "m-1"), texts(sheet.findViewById(R.id.details)!!).take(2))

        sheet.findViewById<View>(R.id.buttonCopyNumbers)!!.performClick()
        // The numbers are joined by newlines in recipient order.
        assertEquals("+111\n+222", clip())
        assertEquals(app.getString(R.string.sheet_copied), ShadowToast.getTextOfLatestToast())
        sheet.findViewById<View>(R.id.buttonCopyDetails)!!.performClick()
        assertTrue(clip().contains("No service") && clip().contains("Text of m-1") && clip().contains("m-1"))
    }

    @Test
    fun filterChipsNarrowTheList() {
        // One message per state, each told apart by its phone number. Each chip should leave just
        // its own message, and All should bring back all three.
        insert("m-sent", ProcessingState.Sent, "+111" to null)
        insert("m-pending", ProcessingState.Pending, "+222" to null)
        insert("m-failed", ProcessingState.Failed, "+333" to "NULL_PDU")
        val activity = dashboard().get()
        waitFor("all three") { rows(activity).adapter!!.itemCount == 3 }
        for ((chip, phone) in listOf(R.id.chipFailed to "+333", R.id.chipPending to "+222", R.id.chipSent to "+111")) {
            activity.findViewById<Chip>(chip).performClick()
            waitFor("only $phone") {
                rows(activity).adapter!!.itemCount == 1 &&
                    rows(activity).findViewHolderForAdapterPosition(0)?.let { texts(it.itemView).contains(phone) } == true
            }
        }
        activity.findViewById<Chip>(R.id.chipAll).performClick()
        waitFor("all again") { rows(activity).adapter!!.itemCount == 3 }
    }

    @Test
    fun statusChipsShowServerBatteryAndSignal() {
        // Granted so the signal chip can read the phone's telephony state.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val activity = dashboard().get()
        val server = activity.findViewById<TextView>(R.id.statusServer)
        // The stand-in gateway does not know the paired token, so the probe reports it unreachable.
        waitFor("the server probe") { server.text == app.getString(R.string.status_server_disconnected) }

        fun tint(view: TextView) = TextViewCompat.getCompoundDrawableTintList(view)!!.defaultColor
        val battery = activity.findViewById<TextView>(R.id.statusBattery)
        // EXTRA_SCALE is 200, so a level of 29 shows as 14%, since 29 * 100 / 200 = 14.5 and is
        // truncated.
        fun batteryChanged(level: Int, status: Int) = app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, status),
        )
        batteryChanged(29, BatteryManager.BATTERY_STATUS_DISCHARGING)
        waitFor("14%") { battery.text == app.getString(R.string.status_battery, 14) }
        // At 14%, a discharging battery is tinted as failed, while the same level with a full
        // status is tinted as sent.
        assertEquals(app.getColor(R.color.status_failed), tint(battery))
        batteryChanged(29, BatteryManager.BATTERY_STATUS_FULL)
        waitFor("14% charging") { battery.text == app.getString(R.string.status_battery_charging, 14) }
        assertEquals(app.getColor(R.color.status_sent), tint(battery))

        val signal = activity.findViewById<TextView>(R.id.statusSignal)
        // An LTE signal with RSRP -60 is expected to rate as great and to be tinted as sent.
        val lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(-60).setRssnr(300).build()
        shadowOf(app.getSystemService(TelephonyManager::class.java))
            .setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(listOf(lte)).build())
        waitFor("the signal") { signal.text != app.getString(R.string.status_signal_unknown) }
        assertEquals(app.getString(R.string.status_signal, app.getString(R.string.signal_great)), signal.text)
        assertEquals(app.getColor(R.color.status_sent), tint(signal))
    }

    @Test
    fun noticesOfferFixesAndGoWhenFixed() {
        val controller = dashboard()
        val activity = controller.get()
        val notices = activity.findViewById<ViewGroup>(R.id.notices)
        // A fresh app shows three notices, permissions, SMS limit and battery, and each has its
        // own button text.
        assertEquals(
            listOf(R.string.notice_permissions, R.string.notice_fix, R.string.notice_sms_limit, R.string.notice_show_command,
                R.string.notice_battery, R.string.notice_fix).map { app.getString(it) },
            texts(notices),
        )
        val started = shadowOf(activity)
        // Drains the activities started during setup, so later reads see only what a tap starts.
        while (started.nextStartedActivity != null) Unit
        // Each notice is one child of notices: index 0 is permissions, 1 is the SMS limit and 2 is
        // battery.
        fun tapNotice(index: Int) = notices.getChildAt(index).findViewById<View>(R.id.noticeButton).performClick()

        // The first Fix asks for the permissions again, the next one opens the app's settings.
        val asked = started.lastRequestedPermission
        tapNotice(0)
        assertNotSame(asked, started.lastRequestedPermission)
        tapNotice(0)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.nextStartedActivity.action)

        tapNotice(1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles so the work queued by the dialog's button has run before the clipboard is read.
        idle()
        assertEquals(SmsLimitHelper.adbCommand(app.packageName), clip())

        tapNotice(2)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.nextStartedActivity.action)

        // WRITE_SECURE_SETTINGS is granted besides the setup permissions, which lets the SMS
        // limits checked below be written into Settings.Global.
        shadowOf(app).grantPermissions(*(SetupFlow.requiredPermissions() + Manifest.permission.WRITE_SECURE_SETTINGS).toTypedArray())
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // Pausing and resuming makes the activity check the notices again, and they should all be
        // gone.
        controller.pause().resume()
        assertEquals(0, notices.childCount)
        assertEquals(SmsLimitHelper.MAX_COUNT, Settings.Global.getInt(app.contentResolver, SmsLimitHelper.KEY_MAX_COUNT))
        assertEquals(SmsLimitHelper.INTERVAL_MS, Settings.Global.getInt(app.contentResolver, SmsLimitHelper.KEY_INTERVAL_MS))
    }

    @Test
    fun adminPinCreatesUnlocksMainAppAndLocksOut() {
        // Two entries, the older one first, for checking the log list's newest-first order later.
        koin<LogsService>().insert(LogEntry.Priority.INFO, "Older", "first entry")
        koin<LogsService>().insert(LogEntry.Priority.ERROR, "Newer", "second entry")
        // Starts from a locked admin session, so the long press asks for a PIN.
        AdminSession.lock()
        val activity = dashboard().get()
        val logo = activity.findViewById<View>(R.id.logo)

        // The first dialog has no PIN stored yet, so it asks for the PIN and a confirmation.
        logo.performLongClick()
        idle()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fun enter(pin: String, confirm: String? = null) {
            dialog.findViewById<EditText>(R.id.editPin)!!.setText(pin)
            confirm?.let { dialog.findViewById<EditText>(R.id.editPinConfirm)!!.setText(it) }
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        fun error(layout: Int) = dialog.findViewById<TextInputLayout>(layout)!!.error?.toString()
        // A PIN with a non-digit is refused on its format, a mismatched confirmation is refused on
        // the confirm field, and a valid matching pair closes the dialog.
        enter("12a4", "12a4")
        assertEquals(app.getString(R.string.pin_invalid_format), error(R.id.pinLayout))
        enter("1234", "1243")
        assertEquals(app.getString(R.string.pin_mismatch), error(R.id.confirmLayout))
        enter("1234", "1234")
        assertFalse(dialog.isShowing)

        // Accepting the PIN starts MainActivity, whose list shows the logs.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.list)
        // The app logs too, so the two entries are looked for among the others, newest first.
        waitFor("the log entries") { texts(list).contains("first entry") }
        val shown = texts(list)
        // In each row, the module name comes just before its message.
        assertEquals(listOf("Newer", "second entry"), shown.subList(shown.indexOf("second entry") - 1, shown.indexOf("second entry") + 1))
        assertTrue(shown.indexOf("second entry") < shown.indexOf("Older"))

        AdminSession.lock()
        logo.performLongClick()
        idle()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // After the PIN is set, four wrong tries count the attempts left down from 4 to 1. The
        // fifth wrong try shows the locked message with the value 1.
        for (left in 4 downTo 1) {
            enter("9999")
            assertEquals(app.getString(R.string.pin_wrong, left), error(R.id.pinLayout))
        }
        enter("9999")
        assertEquals(app.getString(R.string.pin_locked, 1), error(R.id.pinLayout))
        // While locked out even the right PIN is refused.
        enter("1234")
        assertEquals(app.getString(R.string.pin_locked, 1), error(R.id.pinLayout))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun failuresPostNotificationThatDismissesAndOpensFailedFilter() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A sent message that exists before the dashboard starts, alongside the failures added
        // later.
        insert("m-sent", ProcessingState.Sent, "+100" to null)
        dashboard()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Returns the single posted notification only if its title is the plural for count,
        // otherwise null, so each wait can match one specific batch.
        fun posted(count: Int): Notification? = notifications.allNotifications.singleOrNull()?.takeIf {
            it.extras.getString(Notification.EXTRA_TITLE) ==
                app.resources.getQuantityString(R.plurals.notif_failed_title, count, count)
        }

        insert("f-1", ProcessingState.Failed, "+101" to "RESULT_ERROR_NO_SERVICE")
        waitFor("the first notification") { posted(1) != null }
        assertEquals(listOf("+101: No service"), posted(1)!!.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.map { "$it" })
        // Fires the notification's only action, which should remove it.
        posted(1)!!.actions.single().actionIntent.send()
        waitFor("Dismiss to remove it") { notifications.allNotifications.isEmpty() }

        // Phones +102 to +105 fail with the generic error, giving four failures.
        for (i in 2..5) insert("f-$i", ProcessingState.Failed, "+10$i" to "RESULT_ERROR_GENERIC_FAILURE")
        waitFor("the second notification") { posted(4) != null }
        val second = posted(4)!!
        // Four failures but only three lines; the summary reports the one left over.
        assertEquals(3, second.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.size)
        assertEquals(app.getString(R.string.notif_failed_more, 1), second.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT))

        // Tapping it opens the dashboard on the Failed filter, which takes the failures as seen.
        val tapped = dashboard(shadowOf(second.contentIntent).savedIntent).get()
        assertTrue(tapped.findViewById<Chip>(R.id.chipFailed).isChecked)
        waitFor("the five failures only") { rows(tapped).adapter!!.itemCount == 5 }
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun crashShowsTheReport() {
        // Calls the app's default handler directly, as an uncaught exception would reach it, but
        // without throwing.
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("broken on purpose"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CrashActivity::class.java.name, intent.component!!.className)
        val report = intent.getStringExtra(CrashReporter.EXTRA_REPORT)!!
        assertTrue(report.contains("IllegalStateException: broken on purpose"))
        val screen = Robolectric.buildActivity(CrashActivity::class.java, intent).setup().get()
        // The full report appears as one text on the crash screen.
        assertTrue(texts(screen.window.decorView).contains(report))
    }
}
