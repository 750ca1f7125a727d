package me.melvinor.smsgateway.modules.gateway

import android.content.Context
import android.os.Build
import android.telephony.SmsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Date
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.melvinor.smsgateway.data.AppDatabase
import me.melvinor.smsgateway.data.entities.Message
import me.melvinor.smsgateway.data.entities.MessageRecipient
import me.melvinor.smsgateway.data.entities.MessageState
import me.melvinor.smsgateway.domain.ProcessingState
import me.melvinor.smsgateway.madriin.status.LiveConnection
import me.melvinor.smsgateway.modules.logs.LogsService
import me.melvinor.smsgateway.modules.logs.db.LogEntry

/**
 * This phone's side of the SMSGate server: its registration, the sending of the messages the
 * server queues for it, and the live connection (server-sent events) that announces them.
 */
class GatewayService(
    context: Context,
    private val settings: GatewaySettings,
    private val db: AppDatabase,
    private val logs: LogsService,
) {
    enum class RegistrationMode { Anonymous }

    private var api: GatewayApi? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val active = MutableLiveData(false)

    // Both guarded by this; the stream is kept so that stop() can interrupt its blocking read.
    private var liveJob: Job? = null
    private var stream: GatewayApi.EventStream? = null

    /** Registers this phone and stores the registration in [settings]; throws on failure. */
    suspend fun registerDevice(context: Context, pushToken: String?, mode: RegistrationMode) {
        val response = withContext(Dispatchers.IO) {
            api().register("${Build.MANUFACTURER} ${Build.MODEL}", pushToken)
        }
        settings.registrationInfo =
            GatewaySettings.RegistrationInfo(response.token, response.login, response.password)
        logs.insert(LogEntry.Priority.INFO, TAG, "Registered ($mode) as ${response.login}")
    }

    /** Drops the cached client, so the next call uses the current URL and token. */
    @Synchronized
    fun resetApi() {
        api = null
    }

    @Synchronized
    private fun api(): GatewayApi =
        api ?: GatewayApi(settings.serverUrl, settings.privateToken).also { api = it }

    /** Claims, stores and sends the messages the server has queued for this phone. */
    suspend fun getNewMessages(context: Context) = withContext(Dispatchers.IO) {
        val token = checkNotNull(settings.registrationInfo?.token) { "Not registered" }
        for (message in api().getMessages(token)) {
            if (store(message)) send(context, message)
        }
    }

    /** Stores [message] as Pending; false when it is already stored (claimed by an earlier pull). */
    private fun store(message: GatewayApi.Message): Boolean = db.runInTransaction<Boolean> {
        val dao = db.messagesDao()
        val now = System.currentTimeMillis()
        val row = Message(message.id, message.message, ProcessingState.Pending, now, message.deliveryTime ?: Date(now))
        if (dao.insert(row) == -1L) return@runInTransaction false
        dao.insertRecipients(message.phoneNumbers.map { MessageRecipient(message.id, it, ProcessingState.Pending) })
        dao.insertState(MessageState(message.id, ProcessingState.Pending, now))
        true
    }

    /** Hands the text to the SMS service for each recipient and records each outcome. */
    private fun send(context: Context, message: GatewayApi.Message) {
        val sms = smsManager(context)
        val dao = db.messagesDao()
        var failed = false
        for (phone in message.phoneNumbers) {
            val error = try {
                val parts = sms.divideMessage(message.message)
                if (parts.size > 1) {
                    sms.sendMultipartTextMessage(phone, null, parts, null, null)
                } else {
                    sms.sendTextMessage(phone, null, message.message, null, null)
                }
                null
            } catch (e: Exception) {
                e.message ?: e.javaClass.simpleName
            }
            if (error != null) {
                failed = true
                logs.insert(LogEntry.Priority.ERROR, TAG, "Message ${message.id} to $phone failed: $error")
            }
            dao.updateRecipient(message.id, phone, if (error == null) ProcessingState.Sent else ProcessingState.Failed, error)
        }
        val state = if (failed) ProcessingState.Failed else ProcessingState.Sent
        db.runInTransaction(Runnable {
            dao.updateState(message.id, state)
            dao.insertState(MessageState(message.id, state, System.currentTimeMillis()))
        })
    }

    @Suppress("DEPRECATION")
    private fun smsManager(context: Context): SmsManager =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) context.getSystemService(SmsManager::class.java) else null)
            ?: SmsManager.getDefault()

    /** Starts the live connection; calling it again while it runs does nothing. */
    @Synchronized
    fun start(context: Context) {
        if (liveJob?.isActive == true) return
        LiveConnection.set(LiveConnection.State.Connecting)
        active.postValue(true)
        liveJob = scope.launch { runLive(context) }
    }

    @Synchronized
    fun stop(context: Context) {
        liveJob?.cancel()
        liveJob = null
        stream?.close()
        stream = null
        LiveConnection.set(LiveConnection.State.Off)
        active.postValue(false)
    }

    /** True while the live connection is started. */
    fun isActiveLiveData(context: Context): LiveData<Boolean> = active

    /** Connects, pulls on every event, and after a failure or the end of the stream retries after a pause. */
    private suspend fun runLive(context: Context) {
        val job = checkNotNull(coroutineContext[Job])
        while (coroutineContext.isActive) {
            try {
                val token = checkNotNull(settings.registrationInfo?.token) { "Not registered" }
                val events = api().events(token)
                if (!attach(job, events)) return
                events.use {
                    it.open()
                    report(job, LiveConnection.State.Connected)
                    while (it.next() != null) pull(context)
                }
            } catch (e: Exception) {
                if (!coroutineContext.isActive) return
                logs.insert(LogEntry.Priority.WARN, TAG, "Live connection failed: ${e.message}")
            }
            report(job, LiveConnection.State.Reconnecting)
            delay(RECONNECT_DELAY_MS)
        }
    }

    private suspend fun pull(context: Context) {
        try {
            getNewMessages(context)
        } catch (e: Exception) {
            logs.insert(LogEntry.Priority.WARN, TAG, "Pull after an event failed: ${e.message}")
        }
    }

    /** Makes [events] the stream stop() closes; false when [job] was stopped meanwhile. */
    @Synchronized
    private fun attach(job: Job, events: GatewayApi.EventStream): Boolean {
        if (liveJob !== job) return false
        stream = events
        return true
    }

    /** Sets [state] unless [job] was stopped, so a stopped connection stays Off. */
    @Synchronized
    private fun report(job: Job, state: LiveConnection.State) {
        if (liveJob === job) LiveConnection.set(state)
    }

    companion object {
        private const val TAG = "Gateway"
        private const val RECONNECT_DELAY_MS = 5_000L
    }
}
