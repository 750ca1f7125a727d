/*
 * Provides one process-wide encrypted SharedPreferences, opened on the first get and reused
 * afterwards. get uses double-checked locking on a volatile field, so threads calling it at the
 * same time still create the file handle only once. create calls open and, on any exception,
 * deletes the file and opens it again.
 */
package me.melvinor.smsgateway.madriin.storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

// Lazily opened encrypted preferences; an unreadable file is deleted and recreated.
object SecureStorage {
    private const val FILE_NAME = "madriin_secure_prefs"
    private const val TAG = "SecureStorage"

    @Volatile
    private var instance: SharedPreferences? = null

    fun get(context: Context): SharedPreferences =
        instance ?: synchronized(this) {
            // The application context is cached with the singleton rather than the caller's
            // context, which may be short-lived.
            instance ?: create(context.applicationContext).also { instance = it }
        }

    private fun create(context: Context): SharedPreferences =
        try {
            open(context)
        } catch (e: Exception) {
            Log.e(TAG, "Encrypted storage is unreadable, resetting it", e)
            // Deleting the file discards every stored value. If the second open also throws, the
            // exception reaches the caller of get.
            context.deleteSharedPreferences(FILE_NAME)
            open(context)
        }

    private fun open(context: Context): SharedPreferences {
        // Entry names use deterministic AES256_SIV so the same key always encrypts to the same
        // name and can be looked up. Values use AES256_GCM.
        val masterKeyAlias = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            context,
            FILE_NAME,
            masterKeyAlias,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }
}
