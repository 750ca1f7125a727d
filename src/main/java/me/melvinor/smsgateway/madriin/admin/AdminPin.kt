/*
 * Keeps an administrator PIN as a salted PBKDF2 hash in SecureStorage preferences and checks
 * attempts against it with timed lockouts. verify first consults lockedForSeconds, then rehashes
 * the attempt with the stored salt. The failure count and lockout deadline live in the same
 * preferences, and both a correct PIN and set clear them.
 */
package me.melvinor.smsgateway.madriin.admin

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import me.melvinor.smsgateway.madriin.storage.SecureStorage

/**
 * 4-8 digit PIN with PBKDF2 hash.
 * Repeated failures trigger an exponentially growing lockout.
 */
class AdminPin(context: Context) {

    private val prefs = SecureStorage.get(context)

    fun isSet(): Boolean = prefs.contains(KEY_HASH)

    fun set(pin: String) {
        require(isValidFormat(pin)) { "PIN must be 4-8 digits" }
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        // One editor writes the salt, the hash and the cleared counters together, so setting a PIN
        // also lifts any lockout.
        prefs.edit()
            .putString(KEY_SALT, Base64.encodeToString(salt, Base64.NO_WRAP))
            .putString(KEY_HASH, Base64.encodeToString(hash(pin, salt), Base64.NO_WRAP))
            .putInt(KEY_FAILS, 0)
            .putLong(KEY_LOCKED_UNTIL, 0)
            .apply()
    }

    /** Remaining lockout seconds, 0 if not locked. */
    fun lockedForSeconds(now: Long = System.currentTimeMillis()): Long {
        val until = prefs.getLong(KEY_LOCKED_UNTIL, 0)
        // Integer division truncates: 59 999 ms left gives 59, and a past deadline gives 0.
        return ((until - now) / 1000).coerceAtLeast(0)
    }

    sealed class Result {
        object Ok : Result()
        data class Wrong(val triesLeft: Int) : Result()
        data class Locked(val seconds: Long) : Result()
    }

    fun verify(pin: String): Result {
        val locked = lockedForSeconds()
        if (locked > 0) return Result.Locked(locked)

        // A missing salt or hash yields Wrong(0) without counting a failure.
        val saltB64 = prefs.getString(KEY_SALT, null) ?: return Result.Wrong(0)
        val hashB64 = prefs.getString(KEY_HASH, null) ?: return Result.Wrong(0)
        val expected = Base64.decode(hashB64, Base64.NO_WRAP)
        val salt = Base64.decode(saltB64, Base64.NO_WRAP)
        val actual = hash(pin, salt)

        return if (MessageDigest.isEqual(expected, actual)) {
            prefs.edit().putInt(KEY_FAILS, 0).putLong(KEY_LOCKED_UNTIL, 0).apply()
            Result.Ok
        } else {
            // Lockouts never reset this count, so it keeps climbing across lockout rounds.
            val fails = prefs.getInt(KEY_FAILS, 0) + 1
            val editor = prefs.edit().putInt(KEY_FAILS, fails)
            // Every 5 failures, lock out for 1 minute, doubling each time, capped at 15 minutes
            if (fails % MAX_TRIES == 0) {
                // Round n = fails/5 gives 2^(n-1) minutes, with the shift capped at 4: fails 5 →
                // 1, 10 → 2, 20 → 8, and 25 or more → 16, which the next line caps to 15.
                val multiplier = (1L shl ((fails / MAX_TRIES) - 1).coerceAtMost(4))
                val minutes = (1 * multiplier).coerceAtMost(15)
                editor.putLong(KEY_LOCKED_UNTIL, System.currentTimeMillis() + minutes * 60_000L)
                editor.apply()
                Result.Locked(minutes * 60L)
            } else {
                editor.apply()
                // Tries left in the current round: fails 3 → 2, and fails 6 → 4.
                Result.Wrong(MAX_TRIES - (fails % MAX_TRIES))
            }
        }
    }

    private fun hash(pin: String, salt: ByteArray): ByteArray {
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        // The 256-bit output makes hashes 32 bytes; changing the iterations, the length or the
        // algorithm stops stored hashes from matching.
        val spec = PBEKeySpec(pin.toCharArray(), salt, ITERATIONS, 256)
        return factory.generateSecret(spec).encoded
    }

    companion object {
        private const val KEY_SALT = "admin_pin_salt"
        private const val KEY_HASH = "admin_pin_hash"
        private const val KEY_FAILS = "admin_pin_fails"
        private const val KEY_LOCKED_UNTIL = "admin_pin_locked_until"
        private const val ITERATIONS = 20_000
        private const val MAX_TRIES = 5

        const val MIN_LENGTH = 4
        const val MAX_LENGTH = 8

        /** 4-8 digits. */
        fun isValidFormat(pin: String): Boolean =
            pin.length in MIN_LENGTH..MAX_LENGTH && pin.all { it in '0'..'9' }
    }
}
