package me.melvinor.smsgateway.madriin.admin

import android.os.SystemClock

/**
 * Short-lived in-process session that allows performing "administration"
 * actions after PIN entry, without asking for the PIN again.
 */
object AdminSession {
    private const val TIMEOUT_MS = 5L * 60 * 1000

    @Volatile
    private var unlockedUntil: Long = 0

    /**
     * elapsedRealtime counts from boot and ignores wall-clock changes; 0 always reads as locked.
     */
    fun isUnlocked(): Boolean = SystemClock.elapsedRealtime() < unlockedUntil

    fun touch() {
        // Sliding window: each call restarts the full 5 minutes.
        unlockedUntil = SystemClock.elapsedRealtime() + TIMEOUT_MS
    }

    fun lock() {
        unlockedUntil = 0
    }
}
