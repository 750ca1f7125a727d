package me.melvinor.smsgateway.modules.orchestrator

import android.content.Context
import me.melvinor.smsgateway.madriin.runtime.MadriinRuntime
import me.melvinor.smsgateway.modules.gateway.GatewayService
import me.melvinor.smsgateway.modules.gateway.GatewaySettings

/** Starts the gateway's work: the live connection and the Madriin runtime, when the gateway is enabled. */
class OrchestratorService(
    private val settings: GatewaySettings,
    private val gateway: GatewayService,
    private val runtime: MadriinRuntime,
) {
    /** Both starts do nothing when already running, so calling this again is harmless. */
    fun start(context: Context, userInitiated: Boolean) {
        if (!settings.enabled) return
        gateway.start(context)
        runtime.start()
    }
}
