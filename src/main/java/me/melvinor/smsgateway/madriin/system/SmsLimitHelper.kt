/*
 * apply checks for WRITE_SECURE_SETTINGS, writes both Global settings, and records the outcome as
 * a State. The result is published twice: through LiveData for observers and through a volatile
 * field for immediate reads. Both start as Unknown until apply has run.
 */
package me.melvinor.smsgateway.madriin.system

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Raises the platform's outgoing SMS limits. Both keys live in [Settings.Global], so the
 * app can only write them once `WRITE_SECURE_SETTINGS` has been granted via ADB
 * (see [adbCommand]).
 */
class SmsLimitHelper(private val context: Context) {
    enum class State { Unknown, Raised, PermissionMissing, Failed }

    private val _state = MutableLiveData(State.Unknown)
    val state: LiveData<State> = _state

    @Volatile
    var current: State = State.Unknown
        private set

    fun apply() {
        val result = try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SECURE_SETTINGS)
                != PackageManager.PERMISSION_GRANTED
            ) {
                State.PermissionMissing
            } else {
                val resolver = context.contentResolver
                val maxSet = Settings.Global.putInt(resolver, KEY_MAX_COUNT, MAX_COUNT)
                val intervalSet = Settings.Global.putInt(resolver, KEY_INTERVAL_MS, INTERVAL_MS)
                // Raised requires both putInt calls to report success. If only one succeeds, the
                // result is Failed, even though that one value was written.
                if (maxSet && intervalSet) State.Raised else State.Failed
            }
        } catch (e: Exception) {
            Log.w(TAG, "Cannot raise the SMS limit: ${e.message}")
            State.Failed
        }
        // current changes immediately, while postValue delivers the same state to observers later
        // on the main thread. This lets apply run on any thread, but observers may briefly lag
        // behind current.
        current = result
        _state.postValue(result)
    }

    companion object {
        private const val TAG = "SmsLimitHelper"
        const val KEY_MAX_COUNT = "sms_outgoing_check_max_count"
        const val KEY_INTERVAL_MS = "sms_outgoing_check_interval_ms"
        const val MAX_COUNT = 5000
        /**
         * INTERVAL_MS is in milliseconds, so 60_000 is one minute.
         */
        const val INTERVAL_MS = 60_000

        fun adbCommand(packageName: String): String =
            "adb shell pm grant $packageName android.permission.WRITE_SECURE_SETTINGS"
    }
}
