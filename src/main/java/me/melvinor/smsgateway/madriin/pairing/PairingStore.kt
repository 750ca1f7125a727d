/*
 * Keeps the pairing facts in the encrypted preferences from SecureStorage: a completed flag,
 * device name, gateway id, heartbeat token and pairing time. markCompleted writes them all in one
 * edit, clear removes them, and both commit asynchronously with apply(). The getters read the
 * stored value on each access and fall back to defaults when a key is absent.
 */
package me.melvinor.smsgateway.madriin.pairing

import android.content.Context
import android.content.SharedPreferences
import me.melvinor.smsgateway.madriin.storage.SecureStorage
import me.melvinor.smsgateway.modules.gateway.GatewaySettings

/** Persists what Madriin needs to remember about the pairing (encrypted). */
class PairingStore(context: Context) {

    private val prefs: SharedPreferences = SecureStorage.get(context)

    var completed: Boolean
        get() = prefs.getBoolean(KEY_COMPLETED, false)
        private set(value) {
            prefs.edit().putBoolean(KEY_COMPLETED, value).apply()
        }
    /**
     * Reads 0L when the device has never been paired or after clear.
     */
    val pairedAt: Long get() = prefs.getLong(KEY_PAIRED_AT, 0L)
    val deviceName: String? get() = prefs.getString(KEY_DEVICE_NAME, null)
    val heartbeatToken: String? get() = prefs.getString(KEY_HEARTBEAT_TOKEN, null)
    val gatewayId: String? get() = prefs.getString(KEY_GATEWAY_ID, null)

    /** Paired = pairing completed AND the gateway holds credentials. */
    fun isPaired(settings: GatewaySettings): Boolean =
        completed && settings.registrationInfo != null

    /**
     * A null gatewayId or heartbeatToken removes that key instead of storing a value, so the
     * matching getter then returns null.
     */
    fun markCompleted(deviceName: String, gatewayId: String?, heartbeatToken: String?) {
        prefs.edit()
            .putString(KEY_DEVICE_NAME, deviceName)
            .putString(KEY_GATEWAY_ID, gatewayId)
            .putString(KEY_HEARTBEAT_TOKEN, heartbeatToken)
            .putLong(KEY_PAIRED_AT, System.currentTimeMillis())
            .putBoolean(KEY_COMPLETED, true)
            .apply()
    }

    /** Forget the pairing memory. */
    fun clear() {
        // Writing false here gives the same reading as an absent key.
        prefs.edit()
            .remove(KEY_DEVICE_NAME)
            .remove(KEY_GATEWAY_ID)
            .remove(KEY_HEARTBEAT_TOKEN)
            .remove(KEY_PAIRED_AT)
            .putBoolean(KEY_COMPLETED, false)
            .apply()
    }

    companion object {
        private const val KEY_COMPLETED = "pairing_completed"
        private const val KEY_DEVICE_NAME = "pairing_device_name"
        private const val KEY_GATEWAY_ID = "pairing_gateway_id"
        private const val KEY_HEARTBEAT_TOKEN = "pairing_heartbeat_token"
        private const val KEY_PAIRED_AT = "pairing_paired_at"
    }
}
