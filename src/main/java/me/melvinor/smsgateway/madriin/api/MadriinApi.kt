/*
 * Wraps the three gateway provisioning calls in suspend functions. Each one serializes a request
 * object with Gson, POSTs it through one shared OkHttpClient on the IO dispatcher, and decodes the
 * reply into a typed result. login and completePairing send no Authorization header, while
 * heartbeat sends either a bearer token or Basic credentials. Non-2xx replies are searched for an
 * error code and message, then turned into a MadriinApiException whose kind comes from that code
 * first and the HTTP status second. Transport failures become the Network kind.
 */
package me.melvinor.smsgateway.madriin.api

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.melvinor.smsgateway.madriin.config.MadriinConfig
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * HTTP client for the Madriin provisioning endpoints consumed by the Android
 * gateway:
 *
 *   POST {base}/api/sms-gateway/login            — login → pairing payload
 *   POST {base}/api/sms-gateway/pair/complete    — redeem pairing code
 *   POST {base}/api/sms-gateway/heartbeat        — device status snapshot
 *
 * Error bodies may carry `{ "error": { "code", "message" } }` or top-level
 * `code` / `message` fields. These surface as [MadriinApiException].
 */
class MadriinApi(private val baseUrl: String = MadriinConfig.apiBaseUrl) {

    /**
     * One client serves every call on this instance: connecting may take up to 15 seconds, and
     * reading and writing up to 20 seconds each.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()

    // ── Login ───────────────────────────────────────────────────────────────

    data class LoginRequest(val email: String, val password: String)

    /** The login response data: pairing code plus server token. */
    data class PairingPayload(
        val pairingCode: String? = null,
        val serverToken: String? = null,
    ) {
        // Both fields must be non-null and contain more than whitespace, so a pairingCode of "  "
        // makes this false.
        fun isComplete(): Boolean = !pairingCode.isNullOrBlank() && !serverToken.isNullOrBlank()
    }

    suspend fun login(email: String, password: String): PairingPayload =
        post(MadriinConfig.LOGIN_PATH, LoginRequest(email, password), null, PairingPayload::class.java)

    // ── Pair complete ───────────────────────────────────────────────────────

    data class PairCompleteRequest(
        val pairingCode: String,
        val gatewayLogin: String,
        val gatewayPassword: String,
        val deviceName: String,
    )

    /** The gateway identity returned once pairing is redeemed. */
    data class PairCompleteResponse(
        val gatewayId: String? = null,
        val heartbeatToken: String? = null,
    )

    suspend fun completePairing(request: PairCompleteRequest): PairCompleteResponse =
        post(MadriinConfig.PAIR_COMPLETE_PATH, request, null, PairCompleteResponse::class.java)

    // ── Heartbeat ───────────────────────────────────────────────────────────

    data class HeartbeatRequest(
        val battery: Int?,
        val charging: Boolean,
        val signal: Int?,
        val pendingCount: Long,
        val failedCount: Long,
        val appVersion: String,
        val liveConnection: String,
        val smsLimitRaised: Boolean,
        val batteryOptimizationExempt: Boolean,
        val deviceName: String,
        val sentAt: String,
    )

    /** Auth for requests after pairing. */
    sealed class HeartbeatAuth {
        data class Bearer(val token: String) : HeartbeatAuth()
        data class Basic(val login: String, val password: String) : HeartbeatAuth()
    }

    /**
     * Passing Unit::class.java makes post skip decoding, so any 2xx reply counts as success
     * whatever its body holds.
     */
    suspend fun heartbeat(request: HeartbeatRequest, auth: HeartbeatAuth) =
        post(MadriinConfig.HEARTBEAT_PATH, request, auth, Unit::class.java)

    // ── Plumbing ────────────────────────────────────────────────────────────

    private suspend fun <T> post(
        path: String,
        body: Any?,
        auth: HeartbeatAuth?,
        responseType: Class<T>,
    ): T = withContext(Dispatchers.IO) {
        // baseUrl and path are joined by plain concatenation, so the slash between them must come
        // from one of the two strings.
        val builder = Request.Builder()
            .url(baseUrl + path)
            .header("Accept", "application/json")

        when (auth) {
            is HeartbeatAuth.Bearer -> builder.header("Authorization", "Bearer ${auth.token}")
            is HeartbeatAuth.Basic -> builder.header("Authorization", Credentials.basic(auth.login, auth.password))
            null -> Unit
        }

        // Gson writes a null body as the JSON text "null", so a body is always sent.
        val json = gson.toJson(body)
        val request = builder.post(json.toRequestBody(JSON)).build()

        try {
            // use closes the response on every exit, including the exceptions thrown inside the
            // block.
            client.newCall(request).execute().use { response ->
                val raw = response.body?.string().orEmpty()
                // The body is read before the status check so that toException can inspect the
                // error payload.
                if (!response.isSuccessful) throw toException(response.code, raw)
                if (responseType == Unit::class.java) return@use Unit as T
                // An empty body still yields an instance with default fields.
                if (raw.isBlank()) return@use gson.fromJson("{}", responseType)
                // Any decoding failure becomes Kind.Unexpected, carrying the HTTP status but no
                // error code.
                try {
                    gson.fromJson(raw, responseType)
                } catch (e: Exception) {
                    throw MadriinApiException(
                        MadriinApiException.Kind.Unexpected,
                        null,
                        "Unreadable server response",
                        response.code,
                    )
                }
            }
        } catch (e: IOException) {
            // I/O failures while executing the call or reading the body carry neither a code nor a
            // status, and fall back to a fixed message when the exception has none.
            throw MadriinApiException(MadriinApiException.Kind.Network, null, e.message ?: "Network error", null)
        }
    }

    private fun toException(status: Int, body: String): MadriinApiException {
        var code: String? = null
        var message: String? = null
        // runCatching swallows parse failures such as an HTML error page or an empty body. Code
        // and message then stay null, and the kind depends on the status alone.
        runCatching {
            val root = JsonParser.parseString(body).asJsonObject
            val err = root.get("error")
            // A nested error object takes precedence. Top-level fields are read only when "error"
            // is missing or not an object, and only if they are primitives, so a code sent as an
            // array is ignored.
            if (err != null && err.isJsonObject) {
                code = err.asJsonObject.get("code")?.asString
                message = err.asJsonObject.get("message")?.asString
            } else {
                code = root.get("code")?.takeIf { it.isJsonPrimitive }?.asString
                message = root.get("message")?.takeIf { it.isJsonPrimitive }?.asString
            }
        }
        // Branches are tested in order, so a known server code outranks the status. A 401 with
        // PAIRING_CODE_EXPIRED becomes CodeExpired, while a 404 with no code becomes CodeInvalid.
        // A 400 or 422 reaches CodeInvalid only when no earlier branch matched.
        val kind = when {
            code == "MFA_REQUIRED" -> MadriinApiException.Kind.MfaRequired
            code == "PAIRING_CODE_EXPIRED" || status == 410 -> MadriinApiException.Kind.CodeExpired
            code == "PAIRING_CODE_USED" || status == 409 -> MadriinApiException.Kind.CodeUsed
            code == "PAIRING_CODE_INVALID" || status == 404 -> MadriinApiException.Kind.CodeInvalid
            status == 401 || status == 403 -> MadriinApiException.Kind.InvalidCredentials
            status == 429 -> MadriinApiException.Kind.RateLimited
            status in 500..599 -> MadriinApiException.Kind.Server
            status == 400 || status == 422 -> MadriinApiException.Kind.CodeInvalid
            else -> MadriinApiException.Kind.Unexpected
        }
        // When no message was found, one is built from the status, for example "HTTP 503".
        return MadriinApiException(kind, code, message ?: "HTTP $status", status)
    }

    companion object {
        /**
         * This single media type labels every request body this class sends.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
