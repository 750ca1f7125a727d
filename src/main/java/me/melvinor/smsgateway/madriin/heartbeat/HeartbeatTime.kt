package me.melvinor.smsgateway.madriin.heartbeat

/** SKELETON (pairing helper fills in). */
object HeartbeatTime {
    /** The UTC ISO-8601 time of [millis], as the heartbeat's sentAt carries it. */
    fun iso(millis: Long): String = TODO()
}
