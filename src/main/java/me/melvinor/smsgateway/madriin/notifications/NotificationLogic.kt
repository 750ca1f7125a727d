package me.melvinor.smsgateway.madriin.notifications

/**
 * Pure helpers for the notification triggers, with no Android dependencies.
 */
object NotificationLogic {

    /** Low-threshold battery alert fires below this percent (unless charging). */
    const val LOW_BATTERY_PERCENT = 15

    /** The low-battery state counts as recovered only once this high (hysteresis above 15). */
    const val BATTERY_RECOVERED_PERCENT = 25

    /**
     * New messages since the last evaluation, floored at 0 so a drop in the count
     * never produces a negative number.
     */
    fun newMessages(current: Int, last: Int): Int = (current - last).coerceAtLeast(0)

    /**
     * New failures relative to the acknowledged baseline, floored at 0; 0 once the
     * baseline has caught up with the current count.
     */
    fun newFailures(current: Int, baseline: Int): Int = (current - baseline).coerceAtLeast(0)

    /**
     * When sending resumes after the limit: [lastProcessedAt] plus [periodMillis], or
     * null if the limit is disabled, not reached, or no time is known.
     */
    fun limitResumesAt(
        enabled: Boolean,
        limit: Int,
        processedInPeriod: Int,
        lastProcessedAt: Long?,
        periodMillis: Long,
    ): Long? {
        // A limit of 0 or less never yields a resume time. With limit 100, 100 processed, last at
        // 1000 and a period of 60000, sending resumes at 61000.
        if (!enabled || limit <= 0 || processedInPeriod < limit) return null
        // If the limit is reached but no time is known, this returns null, the same as not
        // limited.
        return lastProcessedAt?.plus(periodMillis)
    }

    /** True below the low threshold and not charging. */
    fun batteryLow(percent: Int?, charging: Boolean): Boolean =
        percent != null && percent < LOW_BATTERY_PERCENT && !charging

    /** True once charging again or at/above the recovery threshold. */
    fun batteryRecovered(percent: Int?, charging: Boolean): Boolean =
        charging || (percent != null && percent >= BATTERY_RECOVERED_PERCENT)

    /**
     * User-facing reason for a failed message. Maps known carrier/device error codes
     * to plain language; for anything unknown, drops the " (…)" suffix and clips
     * to 60 characters.
     */
    fun shortReason(error: String?): String {
        // Null and whitespace-only input both become empty and map to "Unknown error".
        val t = error?.trim().orEmpty()
        return when {
            t.isEmpty() -> "Unknown error"
            // Matching ignores case and the first match wins, so an error naming two codes gets
            // the earlier label.
            t.contains("GENERIC_FAILURE", true) -> "Generic failure (often no airtime)"
            t.contains("NO_SERVICE", true) -> "No service"
            t.contains("RADIO_OFF", true) -> "Radio off"
            t.contains("NULL_PDU", true) -> "Invalid number"
            t.contains("LIMIT_EXCEEDED", true) -> "Sending limit reached"
            t.contains("TTL expired", true) -> "Expired before it could be sent"
            else -> t.substringBefore(" (").take(60)
        }
    }

    /**
     * Repeated generic failures combined with zero successes, which suggest the SIM
     * can't send (most commonly no airtime).
     */
    fun airtimeLikely(genericFailures: Int, succeeded: Int): Boolean =
        genericFailures >= AIRTIME_FAILURE_THRESHOLD && succeeded == 0

    /** Threshold of repeated GENERIC_FAILUREs (with no success) that hints at airtime. */
    const val AIRTIME_FAILURE_THRESHOLD = 5

    /**
     * Cooldown gate for repeated notifications. [last] <= 0 means never notified.
     * True → cooled down, safe to post again.
     */
    fun cooldownOver(now: Long, last: Long, cooldownMillis: Long): Boolean =
        last <= 0L || now - last >= cooldownMillis
}
