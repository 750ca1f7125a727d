package me.melvinor.smsgateway.madriin.heartbeat

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** The heartbeat's timestamp format: UTC, always with milliseconds, e.g. 2026-12-17T10:15:30.123Z. */
object HeartbeatTime {
    private val FORMAT: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

    /** The UTC ISO-8601 time of [millis], as the heartbeat's sentAt carries it. */
    fun iso(millis: Long): String = FORMAT.format(Instant.ofEpochMilli(millis))
}
