package me.melvinor.smsgateway.madriin.config

/**
 * App-level endpoint configuration.
 *
 * The app talks to two distinct backends:
 *  - [apiBaseUrl], the account/pairing API, called with the paths below.
 *  - [gatewayServerUrl], the sms-gateway device backend.
 */
object MadriinConfig {
    /**
     * Account/pairing API origin. A trailing slash (if any) is stripped so the request paths
     * ([LOGIN_PATH], [PAIR_COMPLETE_PATH], [HEARTBEAT_PATH]) join cleanly.
     */
    val apiBaseUrl: String = System.getProperty("madriin.api.url", "https://api.sms-relay.example").trimEnd('/')

    /** sms-gateway device-API base. */
    val gatewayServerUrl: String =
        System.getProperty("madriin.gateway.url", "https://gateway.sms-relay.example/api/mobile/v1").trimEnd('/')

    // Endpoints on the account/pairing API above.
    const val LOGIN_PATH = "/api/sms-gateway/login"
    const val PAIR_COMPLETE_PATH = "/api/sms-gateway/pair/complete"
    const val HEARTBEAT_PATH = "/api/sms-gateway/heartbeat"

    /** How often an already-registered phone sends a heartbeat. */
    const val HEARTBEAT_INTERVAL_MS: Long = 5L * 60L * 1000L
}
