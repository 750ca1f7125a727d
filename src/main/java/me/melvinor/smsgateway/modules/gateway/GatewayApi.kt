package me.melvinor.smsgateway.modules.gateway

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Closeable
import java.io.IOException
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSource

/**
 * Client of the SMSGate server's device API at [baseUrl]:
 *
 *   POST {base}/device    — register this phone (Bearer [privateToken]) → id, token, login, password
 *   GET  {base}/device    — this phone's record (Bearer device token)
 *   GET  {base}/message   — claim the messages queued for this phone (Bearer device token)
 *   GET  {base}/events    — server-sent events, one when a message is queued (Bearer device token)
 *
 * Calls block; callers run them on an IO thread. A refusal or an unreachable server throws
 * IOException.
 */
class GatewayApi(private val baseUrl: String, private val privateToken: String?) {
    data class DeviceRegisterRequest(val name: String, val pushToken: String?)

    data class DeviceRegisterResponse(val id: String, val token: String, val login: String, val password: String)

    data class Device(val id: String, val name: String, val login: String)

    /** A queued SMS: [message] goes to each of [phoneNumbers]; [deliveryTime] is null unless scheduled. */
    data class Message(
        val id: String,
        val message: String,
        val phoneNumbers: List<String>,
        val deliveryTime: Date? = null,
    )

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .build()

    // Events can be any time apart, so the stream has no read timeout.
    private val eventsClient = client.newBuilder().readTimeout(0, TimeUnit.MILLISECONDS).build()

    private val gson = Gson()

    fun register(name: String, pushToken: String?): DeviceRegisterResponse {
        val body = gson.toJson(DeviceRegisterRequest(name, pushToken)).toRequestBody(JSON)
        return execute(request("/device", privateToken).post(body).build(), DeviceRegisterResponse::class.java)
    }

    /** Throws when the server refuses the token or can't be reached. */
    fun getDevice(token: String): Device = execute(request("/device", token).build(), Device::class.java)

    /** The server hands each queued message out once. */
    fun getMessages(token: String): List<Message> =
        execute(request("/message", token).build(), object : TypeToken<List<Message>>() {}.type)

    /** The events stream, not yet opened; [EventStream.close] ends it from any thread. */
    fun events(token: String): EventStream =
        EventStream(eventsClient.newCall(request("/events", token).header("Accept", "text/event-stream").build()))

    class EventStream(private val call: Call) : Closeable {
        private var source: BufferedSource? = null

        /** Connects; throws when the server refuses or can't be reached. */
        fun open() {
            val response = call.execute()
            if (!response.isSuccessful) {
                response.use { throw IOException("SMSGate server answered ${it.code}: ${it.body?.string()}") }
            }
            source = response.body!!.source()
        }

        /** Blocks until the next event and returns its data; null once the server ends the stream. */
        fun next(): String? {
            val source = checkNotNull(source) { "Stream not open" }
            val data = StringBuilder()
            var hasData = false
            while (true) {
                val line = source.readUtf8Line() ?: return null
                when {
                    // A blank line ends an event; one without data lines is not an event.
                    line.isEmpty() -> if (hasData) return data.toString()
                    line.startsWith("data:") -> {
                        if (hasData) data.append('\n')
                        data.append(line.removePrefix("data:").removePrefix(" "))
                        hasData = true
                    }
                    // Comments (":") and the other fields carry nothing the phone uses.
                }
            }
        }

        override fun close() = call.cancel()
    }

    private fun request(path: String, token: String?): Request.Builder {
        val builder = Request.Builder().url(baseUrl + path).header("Accept", "application/json")
        if (token != null) builder.header("Authorization", "Bearer $token")
        return builder
    }

    private fun <T> execute(request: Request, type: Type): T =
        client.newCall(request).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw IOException("SMSGate server answered ${response.code}: $raw")
            gson.fromJson<T>(raw, type) ?: throw IOException("Empty reply from the SMSGate server")
        }

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
