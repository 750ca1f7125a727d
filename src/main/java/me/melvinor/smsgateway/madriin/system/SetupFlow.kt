/*
 * Runs first-launch setup from an activity: first the runtime permissions, then the
 * battery-optimization exemption. run asks for missing permissions once. When that dialog returns,
 * its callback moves on to the battery request, so the two prompts come in sequence.
 * SharedPreferences flags record whether each prompt has been shown, so later calls to run skip
 * it. retryPermissions and requestBatteryExemption(force = true) bypass those flags.
 */
package me.melvinor.smsgateway.madriin.system

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit

/**
 * Onboarding: requests the runtime permissions the gateway needs and the
 * battery-optimization exemption.
 */
class SetupFlow(private val activity: AppCompatActivity) {
    private val prefs: SharedPreferences by lazy {
        activity.getSharedPreferences("madriin_setup", Context.MODE_PRIVATE)
    }

    /**
     * registerForActivityResult must be called before the activity is started, so this class has
     * to be constructed during activity creation.
     */
    private val permissionsLauncher: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            Log.d(TAG, "Permissions result: $it")
            // The result is only logged. Setup moves on to the battery request whether or not the
            // permissions were granted.
            requestBatteryExemption(force = false)
        }

    private val batteryLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Log.d(TAG, "Battery exemption granted: ${isBatteryExempt(activity)}")
        }

    fun run() {
        val missing = missingPermissions(activity)
        when {
            // The flag is set before launching, so a denied dialog is not shown again
            // automatically by run. Only retryPermissions will ask again.
            missing.isNotEmpty() && !prefs.getBoolean(KEY_PERMISSIONS_ASKED, false) -> {
                prefs.edit { putBoolean(KEY_PERMISSIONS_ASKED, true) }
                permissionsLauncher.launch(missing.toTypedArray())
            }

            else -> requestBatteryExemption(force = false)
        }
    }

    /** Re-requests any permissions that are still missing. */
    fun retryPermissions() {
        val missing = missingPermissions(activity)
        if (missing.isNotEmpty()) {
            permissionsLauncher.launch(missing.toTypedArray())
        }
    }

    /** Without [force], asks at most once. */
    fun requestBatteryExemption(force: Boolean) {
        // An app that is already exempt returns here without setting the asked flag.
        if (isBatteryExempt(activity)) {
            return
        }
        if (!force && prefs.getBoolean(KEY_BATTERY_ASKED, false)) {
            return
        }
        // The flag is set before the launch attempt, so a launch that fails is not retried unless
        // force is true.
        prefs.edit { putBoolean(KEY_BATTERY_ASKED, true) }

        try {
            batteryLauncher.launch(
                Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:${activity.packageName}"),
                ),
            )
        } catch (e: Exception) {
            Log.w(TAG, "Direct battery dialog unavailable", e)
            try {
                // The fallback opens the general settings list. batteryLauncher's callback is not
                // triggered on this path.
                activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (e: Exception) {
                Log.w(TAG, "Battery settings unavailable", e)
            }
        }
    }

    companion object {
        private const val TAG = "SetupFlow"
        private const val KEY_PERMISSIONS_ASKED = "permissions_asked"
        private const val KEY_BATTERY_ASKED = "battery_asked"

        fun isBatteryExempt(context: Context): Boolean {
            // Below Android M there is no battery optimization to exempt from, so the app counts
            // as exempt.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true
            }
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return pm.isIgnoringBatteryOptimizations(context.packageName)
        }

        /**
         * Version-gated entries become null and listOfNotNull drops them. For example, API 30
         * yields six permissions, API 33 yields seven, and API 24 yields five.
         */
        fun requiredPermissions(): List<String> =
            listOfNotNull(
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_PHONE_STATE,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Manifest.permission.READ_PHONE_NUMBERS
                } else {
                    null
                },
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Manifest.permission.POST_NOTIFICATIONS
                } else {
                    null
                },
            )

        fun missingPermissions(context: Context): List<String> =
            requiredPermissions().filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
    }
}
