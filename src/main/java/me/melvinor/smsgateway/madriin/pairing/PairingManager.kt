package me.melvinor.smsgateway.madriin.pairing

import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.madriin.api.MadriinApi
import me.melvinor.smsgateway.madriin.api.MadriinApiException
import me.melvinor.smsgateway.modules.gateway.GatewayService
import me.melvinor.smsgateway.modules.gateway.GatewaySettings
import me.melvinor.smsgateway.modules.logs.LogsService
import me.melvinor.smsgateway.modules.logs.db.LogEntry
import me.melvinor.smsgateway.modules.orchestrator.OrchestratorService

/**
 * Drives the one-time Madriin pairing flow from the app.
 *
 * Both the QR scan and the email/password login end at the same step:
 * register this phone on the SMSGate server with an *anonymous* identity,
 * complete the pairing with Madriin using the pairing code, and drop all of it
 * again if either step fails.
 */
class PairingManager(
    context: Context,
    private val settings: GatewaySettings,
    private val gatewayService: GatewayService,
    private val orchestrator: OrchestratorService,
    private val api: MadriinApi,
    private val store: PairingStore,
    private val logs: LogsService,
) {

    sealed class Result {
        object Success : Result()
        /**
         * detail carries the raw exception message alongside the string resource.
         */
        data class Failure(@param:StringRes val message: Int, val detail: String? = null) : Result()
    }

    /** Application context. */
    private val appContext: Context = context.applicationContext

    // One pairing at a time.
    private val lock = Mutex()

    private val gson = Gson()

    /** Pairs using the contents of a scanned QR code. */
    suspend fun pairWithQr(raw: String): Result {
        val payload = parseQr(raw) ?: return Result.Failure(R.string.pair_error_qr_invalid)
        return pair(payload)
    }

    /** Pairs after signing in to Madriin with email and password. */
    suspend fun pairWithLogin(email: String, password: String): Result {
        val payload = try {
            // Only the email is trimmed; the password is sent exactly as typed.
            api.login(email.trim(), password)
        } catch (e: MadriinApiException) {
            return failure(e)
        }

        if (!payload.isComplete()) return Result.Failure(R.string.pair_error_server_reply)
        return pair(payload)
    }

    /**
     * Pair with Madriin using the given payload.
     *
     * Any failure rolls back everything the attempt changed.
     */
    suspend fun pair(payload: MadriinApi.PairingPayload): Result = lock.withLock {
        // Both entry points check isComplete before calling this; a payload with a null code or
        // token throws here instead of returning a Failure.
        val code = payload.pairingCode!!.trim()
        val serverToken = payload.serverToken!!.trim()
        val deviceName = deviceName()

        // Clears anything left by an earlier attempt, so this attempt starts from an empty state.
        resetLocalState()

        // The new token and enabled flag are written before resetApi and registration, which run
        // next.
        settings.privateToken = serverToken
        settings.enabled = true
        gatewayService.resetApi()

        // 1) Register this phone on the SMSGate server.
        try {
            gatewayService.registerDevice(appContext, null, GatewayService.RegistrationMode.Anonymous)
        } catch (e: Exception) {
            logs.insert(LogEntry.Priority.ERROR, TAG, "Registration on the SMSGate server failed: ${e.message}")
            resetLocalState()
            return Result.Failure(R.string.pair_error_gateway_server, e.message)
        }

        val credentials = settings.registrationInfo
        val password = credentials?.password

        // The password is needed for pair/complete, so an empty one counts as no credentials.
        if (credentials == null || password.isNullOrEmpty()) {
            resetLocalState()
            return Result.Failure(R.string.pair_error_server_reply, "no credentials returned")
        }

        // 2) Complete the pairing with Madriin.
        val response = try {
            completeWithRetry(MadriinApi.PairCompleteRequest(code, credentials.login, password, deviceName))
        } catch (e: MadriinApiException) {
            logs.insert(LogEntry.Priority.ERROR, TAG, "pair/complete failed: ${e.kind} ${e.message}")
            resetLocalState()
            return failure(e)
        }

        // The pairing is recorded only after Madriin accepted it; every earlier failure has
        // already reset local state.
        store.markCompleted(deviceName, response.gatewayId, response.heartbeatToken)
        orchestrator.start(appContext, userInitiated = false)

        logs.insert(LogEntry.Priority.INFO, TAG, "Paired with Madriin as $deviceName")
        return Result.Success
    }

    /**
     * Retries transient failures up to [MAX_ATTEMPTS] times, waiting a little
     * longer after each attempt.
     */
    private suspend fun completeWithRetry(
        request: MadriinApi.PairCompleteRequest,
    ): MadriinApi.PairCompleteResponse {
        var attempt = 0
        while (true) {
            try {
                return api.completePairing(request)
            } catch (e: MadriinApiException) {
                attempt++
                if (!e.isTransient || attempt >= MAX_ATTEMPTS) throw e
                delay(RETRY_DELAY_MS * attempt)
            }
        }
    }

    /**
     * Forget everything belonging to a pairing that was not completed.
     */
    private fun resetLocalState() {
        try {
            // A failing stop is swallowed so the remaining settings and the store are still
            // cleared.
            gatewayService.stop(appContext)
        } catch (_: Exception) {
            // Stopping is best effort.
        }
        settings.registrationInfo = null
        settings.privateToken = null
        settings.fcmToken = null
        settings.enabled = false
        gatewayService.resetApi()
        store.clear()
    }

    private fun failure(e: MadriinApiException): Result.Failure {
        // As an expression this when must cover every Kind, so a new Kind will not compile until
        // it gets a message.
        val message = when (e.kind) {
            MadriinApiException.Kind.Network -> R.string.pair_error_network
            MadriinApiException.Kind.InvalidCredentials -> R.string.pair_error_credentials
            MadriinApiException.Kind.MfaRequired -> R.string.pair_error_mfa
            MadriinApiException.Kind.CodeInvalid -> R.string.pair_error_code_invalid
            MadriinApiException.Kind.CodeExpired -> R.string.pair_error_code_expired
            MadriinApiException.Kind.CodeUsed -> R.string.pair_error_code_used
            MadriinApiException.Kind.RateLimited -> R.string.pair_error_rate_limited
            MadriinApiException.Kind.Server -> R.string.pair_error_madriin_server
            MadriinApiException.Kind.Unexpected -> R.string.pair_error_unexpected
        }
        return Result.Failure(message, e.message)
    }

    /** Returns null for an oversized, malformed or incomplete QR payload. */
    fun parseQr(raw: String): MadriinApi.PairingPayload? {
        // The length is checked before trimming or parsing, so oversized input is never parsed.
        if (raw.length > MAX_QR_LENGTH) return null
        return try {
            gson.fromJson(raw.trim(), MadriinApi.PairingPayload::class.java)
                ?.takeIf { it.isComplete() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Manufacturer and model, without repeating the manufacturer when the
     * model already starts with it.
     */
    fun deviceName(): String {
        val manufacturer = Build.MANUFACTURER.orEmpty().replaceFirstChar { it.uppercase() }
        val model = Build.MODEL.orEmpty()
        // Manufacturer "abc" with model "ABC X1" gives "ABC X1"; with model "X1" it gives "Abc
        // X1".
        return if (model.startsWith(manufacturer, ignoreCase = true)) model
        else "$manufacturer $model"
    }

    companion object {
        private const val TAG = "Pairing"
        private const val MAX_ATTEMPTS = 3
        private const val RETRY_DELAY_MS = 2_000L
        private const val MAX_QR_LENGTH = 4096
    }
}
