package me.melvinor.smsgateway.modules.gateway

/**
 * SKELETON (gateway helper fills in): OkHttp + Gson client of the SMSGate server at [baseUrl].
 */
class GatewayApi(private val baseUrl: String, private val privateToken: String?) {
    data class DeviceRegisterResponse(val id: String, val token: String, val login: String, val password: String)

    fun register(name: String, pushToken: String?): DeviceRegisterResponse = TODO()

    /** Throws when the server refuses the token or can't be reached. */
    fun getDevice(token: String): Any = TODO()
}
