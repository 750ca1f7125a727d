package me.melvinor.smsgateway.madriin.runtime

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import me.melvinor.smsgateway.madriin.heartbeat.HeartbeatSender
import me.melvinor.smsgateway.madriin.notifications.MadriinNotifier
import me.melvinor.smsgateway.madriin.status.StatusMonitor
import me.melvinor.smsgateway.madriin.system.SmsLimitHelper
import me.melvinor.smsgateway.modules.connection.ConnectionService
import me.melvinor.smsgateway.modules.gateway.GatewayService
import me.melvinor.smsgateway.modules.gateway.GatewaySettings
import me.melvinor.smsgateway.modules.logs.LogsService
import me.melvinor.smsgateway.modules.logs.db.LogEntry

/**
 * Single Madriin runtime loop: one 60s cadence that fans out to the slow checks.
 *
 * Checks are gated by pairing state and by whether the dashboard is currently visible.
 */
class MadriinRuntime(
    private val context: Context,
    private val settings: GatewaySettings,
    private val gateway: GatewayService,
    private val status: StatusMonitor,
    private val connection: ConnectionService,
    private val logs: LogsService,
    private val heartbeat: HeartbeatSender,
    private val smsLimit: SmsLimitHelper,
    private val notifier: MadriinNotifier,
) {
    @Volatile
    var dashboardVisible: Boolean = false

    @Volatile
    private var job: Job? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val pullLock = Mutex()

    private val mainHandler = Handler(Looper.getMainLooper())

    /** null until the first callback — that first value is not a transition */
    private var wasOnline: Boolean? = null

    /**
     * This runs on the main thread. Only an offline-to-online change triggers a pull, never the
     * first value or repeated online values.
     */
    private val networkObserver = Observer<Boolean> { online ->
        val prev = wasOnline
        wasOnline = online
        if (prev == false && online) {
            // connectivity returned: pull right away
            scope.launch { backupPull("network recovered") }
        }
    }

    @Synchronized
    fun start() {
        // Calling start again while the loop runs does nothing, so the observer is not added
        // twice.
        if (job?.isActive == true) return
        smsLimit.apply()
        notifier.start()
        // ConnectionService.status is a LiveData: observeForever needs the main looper
        mainHandler.post { connection.status.observeForever(networkObserver) }
        job = scope.launch {
            var tick = 0L
            while (isActive) {
                try {
                    if (isPaired()) {
                        // Probe every tick while the dashboard is visible; full checks on slow ticks.
                        val slow = tick % SLOW_EVERY == 0L
                        if (slow || dashboardVisible) {
                            status.probeServer()
                            if (slow) {
                                backupPull("periodic")
                                heartbeat.send()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A failed check is logged and the loop keeps going. One bad tick does not end
                    // the cadence.
                    Log.w(TAG, "Tick failed", e)
                }
                // The delay comes after the work, so each period is 60s plus the time the checks
                // took.
                delay(TICK_MS)
                tick++
            }
        }
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
        notifier.stop()
        // This is posted to the same handler as the add, so a start followed by a stop removes the
        // observer after it was added.
        mainHandler.post { connection.status.removeObserver(networkObserver) }
    }

    /**
     * Claims and dispatches anything the gateway has queued. Calls are serialized by
     * [pullLock]; failures are logged, not thrown.
     */
    suspend fun backupPull(reason: String) {
        if (!isPaired()) return
        // Periodic and network-recovery pulls wait on each other instead of overlapping.
        pullLock.lock()
        try {
            gateway.getNewMessages(context)
        } catch (e: Exception) {
            logs.insert(
                LogEntry.Priority.WARN,
                TAG,
                "Backup poll failed ($reason): ${e.message}",
            )
        } finally {
            pullLock.unlock()
        }
    }

    /**
     * Unlike the pairing store's check, this uses the gateway's enabled flag and ignores the
     * stored completion flag.
     */
    private fun isPaired(): Boolean = settings.enabled && settings.registrationInfo != null

    companion object {
        private const val TAG = "MadriinRuntime"
        private const val TICK_MS = 60_000L

        /** Slow checks (poll + heartbeat) run every 5th tick = every 5 minutes. */
        private val SLOW_EVERY = 5L
    }
}
