/*
 * Keeps the gateway's settings as properties whose getters and setters go straight to
 * KeyValueStorage under fixed keys. Nothing is cached, so each read sees the latest write. A
 * missing value falls back to a default: false for enabled, MadriinConfig.gatewayServerUrl for the
 * server URL and AUTO for the notification channel. The username and password are read from the
 * stored registrationInfo, so they follow it and become null when it is cleared.
 */
package me.melvinor.smsgateway.modules.gateway

import me.melvinor.smsgateway.madriin.config.MadriinConfig
import me.melvinor.smsgateway.modules.settings.KeyValueStorage

/** The SMSGate server's settings and this phone's registration there. */
class GatewaySettings(private val storage: KeyValueStorage) {
    enum class NotificationChannel { AUTO, SSE_ONLY }

    /** What the server returned when it registered this phone. */
    data class RegistrationInfo(val token: String, val login: String, val password: String?)

    /**
     * Read as the boxed Boolean type, so a missing key can come back as null and then turn into
     * false.
     */
    var enabled: Boolean
        get() = storage.get<Boolean>(KEY_ENABLED, Boolean::class.javaObjectType) ?: false
        set(value) = storage.set(KEY_ENABLED, value)

    /**
     * The token, login and password are stored together as one value under one key.
     */
    var registrationInfo: RegistrationInfo?
        get() = storage.get(KEY_REGISTRATION, RegistrationInfo::class.java)
        set(value) = storage.set(KEY_REGISTRATION, value)

    /** The server token that authorizes registering a device. */
    var privateToken: String?
        get() = storage.get(KEY_PRIVATE_TOKEN, String::class.java)
        set(value) = storage.set(KEY_PRIVATE_TOKEN, value)

    var fcmToken: String?
        get() = storage.get(KEY_FCM_TOKEN, String::class.java)
        set(value) = storage.set(KEY_FCM_TOKEN, value)

    var serverUrl: String
        get() = storage.get(KEY_SERVER_URL, String::class.java) ?: MadriinConfig.gatewayServerUrl
        set(value) = storage.set(KEY_SERVER_URL, value)

    val username: String? get() = registrationInfo?.login
    val password: String? get() = registrationInfo?.password

    var notificationChannel: NotificationChannel
        get() = storage.get(KEY_NOTIFICATION_CHANNEL, NotificationChannel::class.java) ?: NotificationChannel.AUTO
        set(value) = storage.set(KEY_NOTIFICATION_CHANNEL, value)

    /**
     * These strings are the storage keys. Renaming one leaves any value saved under the old key
     * unread.
     */
    companion object {
        private const val KEY_ENABLED = "enabled"
        private const val KEY_REGISTRATION = "registration"
        private const val KEY_PRIVATE_TOKEN = "private_token"
        private const val KEY_FCM_TOKEN = "fcm_token"
        private const val KEY_SERVER_URL = "server_url"
        private const val KEY_NOTIFICATION_CHANNEL = "notification_channel"
    }
}
