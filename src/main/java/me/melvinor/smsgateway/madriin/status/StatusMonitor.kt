package me.melvinor.smsgateway.madriin.status

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import me.melvinor.smsgateway.modules.connection.ConnectionService
import me.melvinor.smsgateway.modules.gateway.GatewayApi
import me.melvinor.smsgateway.modules.gateway.GatewaySettings

/** Observes the gateway's connection, server, battery and signal state and
 *  exposes each as LiveData. Battery and signal come from a broadcast receiver
 *  and listeners (no polling); the server is probed on demand. */
class StatusMonitor(
    private val context: Context,
    private val settings: GatewaySettings,
    private val connection: ConnectionService,
) {
    enum class LiveStatus { Off, Connecting, Connected, Reconnecting, Push }

    enum class ServerStatus { Unknown, Connected, Disconnected }

    data class Battery(val percent: Int, val charging: Boolean)

    // --- server probe (result cached in `server`) ---
    private val _server = MutableLiveData(ServerStatus.Unknown)
    val server: LiveData<ServerStatus> = _server

    private var api: GatewayApi? = null
    private var apiKey: Pair<String, String?>? = null

    /** Probe the server via getDevice(token) and cache the result.
     *  The request runs on the IO dispatcher with a timeout. */
    suspend fun probeServer() {
        val token = settings.registrationInfo?.token
        // Without a registration token there is nothing to probe, so the state is Unknown, not
        // Disconnected.
        if (token == null) {
            _server.postValue(ServerStatus.Unknown)
            return
        }
        // If the system reports no network, the real probe below can only
        // fail anyway, so short-circuit to Disconnected without the timeout wait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            connection.status.value == false) {
            _server.postValue(ServerStatus.Disconnected)
            return
        }
        val result = try {
            withContext(Dispatchers.IO) {
                // A timeout throws, and the catch below turns it into Disconnected.
                withTimeout(PROBE_TIMEOUT_MS) { client().getDevice(token) }
            }
            ServerStatus.Connected
        } catch (e: Exception) {
            Log.w(TAG, "Server probe failed: ${e.message}")
            ServerStatus.Disconnected
        }
        _server.postValue(result)
    }

    /** Returns the cached API client, recreating it when the server URL or token changed. */
    @Synchronized private fun client(): GatewayApi {
        val key = settings.serverUrl to settings.privateToken
        var c = api
        // Pair equality compares both strings, so changing either the URL or the token rebuilds
        // the client.
        if (c == null || apiKey != key) {
            c = GatewayApi(key.first, key.second)
            api = c
            apiKey = key
        }
        return c
    }

    /** The live connection status. _live tracks LiveConnection.state and
     *  connection.status and recomputes on every change of either. The
     *  heartbeat reads the same fact via liveForHeartbeat() — both go through
     *  resolveLive(), so they agree. */
    private val _live = MediatorLiveData<LiveStatus>()
    val live: LiveData<LiveStatus> = _live

    init {
        // Re-resolve the live status whenever the socket state or the network
        // status changes.
        _live.addSource(LiveConnection.state) { _live.value = resolveLive() }
        _live.addSource(connection.status) { _live.value = resolveLive() }
    }

    fun resolveLive(): LiveStatus {
        val current = LiveConnection.current
        // Without network an active socket can only be reconnecting.
        val online = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ||
            (connection.status.value != false)
        // Off is checked before network, so a stopped socket reports Push or Off even offline;
        // network is checked before Connected, so offline always wins over a Connected socket.
        return when {
            // No live socket: report Push when push delivery is configured.
            current == LiveConnection.State.Off -> when {
                settings.enabled && settings.registrationInfo != null &&
                    settings.fcmToken != null &&
                    settings.notificationChannel != GatewaySettings.NotificationChannel.SSE_ONLY ->
                    LiveStatus.Push
                else -> LiveStatus.Off
            }
            !online -> LiveStatus.Reconnecting
            current == LiveConnection.State.Connected -> LiveStatus.Connected
            current == LiveConnection.State.Reconnecting -> LiveStatus.Reconnecting
            else -> LiveStatus.Connecting  // socket is mid-connect not yet Connected
        }
    }

    /** The live status as a lowercase string for the heartbeat; same source
     *  as `live`, so they can't disagree. */
    fun liveForHeartbeat(): String = resolveLive().name.lowercase()

    // --- sticky battery (ACTION_BATTERY_CHANGED: read on demand, no polling) ---
    private val _battery = MutableLiveData<Battery?>()
    val battery: LiveData<Battery?> = _battery

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            _battery.postValue(parseBattery(intent))
        }
    }

    private fun parseBattery(intent: Intent?): Battery? {
        intent ?: return null
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // A non-positive scale would divide by zero below.
        if (level < 0 || scale <= 0) return null
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery is reported as charging.
        val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
        // Integer division truncates, e.g. level 199 of scale 200 gives 99.
        return Battery(percent = level * 100 / scale, charging = charging)
    }

    /**
     * Registering a null receiver returns the last sticky battery broadcast without registering
     * anything. This covers the time before the receiver delivers; the result is null when no
     * broadcast exists.
     */
    fun currentBattery(): Battery? =
        _battery.value ?: parseBattery(
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)))

    // --- signal strength (listener; permission-gated, so deferred) ---
    private val _signal = MutableLiveData<Int?>(null)
    /**
     * Null until the first callback; after that, SignalStrength.level, from 0 to 4.
     */
    val signal: LiveData<Int?> = _signal
    private var signalRegistered = false

    /** Register the signal listener if READ_PHONE_STATE is granted. The
     *  registration is posted to the main Looper, so this method is callable
     *  from any thread. Registers at most once; a failed registration can be
     *  retried. */
    fun startSignal() {
        // Below M and without the permission the flag stays false, so a later call, for example
        // after the permission is granted, can still register.
        if (signalRegistered || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
        ) return
        // Set before posting, so a second call made before the posted block runs returns early
        // instead of queueing another registration.
        signalRegistered = true
        mainHandler.post {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    SignalApi31.register(context, tm) { level -> _signal.postValue(level) }
                } else {
                    @Suppress("DEPRECATION")
                    tm.listen(object : PhoneStateListener() {
                        @Deprecated("Deprecated in Java")
                        override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                            _signal.postValue(signalStrength.level)
                        }
                    }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Signal monitoring unavailable: ${e.message}")
                // Cleared so a later startSignal() tries again.
                signalRegistered = false
            }
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private object SignalApi31 {
        fun register(context: Context, tm: TelephonyManager, onLevel: (Int) -> Unit) {
            tm.registerTelephonyCallback(
                ContextCompat.getMainExecutor(context),
                object : TelephonyCallback(), TelephonyCallback.SignalStrengthsListener {
                    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
                        onLevel(signalStrength.level)
                    }
                })
        }
    }

    companion object {
        private const val TAG = "StatusMonitor"
        private const val PROBE_TIMEOUT_MS = 10_000L
    }

    /**
     * Runs after mainHandler and batteryReceiver are initialized only because it follows them;
     * moved above them, it would post to an uninitialized handler.
     */
    init {
        // ACTION_BATTERY_CHANGED fires whenever the battery level or charging
        // state changes, so registering a receiver keeps `battery` live.
        // Guarded: if registration fails, only live battery updates are lost.
        mainHandler.post {
            try {
                context.registerReceiver(
                    batteryReceiver,
                    IntentFilter(Intent.ACTION_BATTERY_CHANGED),
                )
            } catch (e: Exception) {
                Log.w(TAG, "Battery monitoring unavailable: ${e.message}")
            }
        }
        // startSignal() is a no-op without READ_PHONE_STATE, so calling it
        // here is always safe.
        startSignal()
    }
}
