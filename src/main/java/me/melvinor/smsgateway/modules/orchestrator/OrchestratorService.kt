package me.melvinor.smsgateway.modules.orchestrator

import android.content.Context
import me.melvinor.smsgateway.madriin.runtime.MadriinRuntime
import me.melvinor.smsgateway.modules.gateway.GatewayService
import me.melvinor.smsgateway.modules.gateway.GatewaySettings

/** SKELETON (gateway helper fills in): when enabled, starts the live connection and the runtime. */
class OrchestratorService(
    private val settings: GatewaySettings,
    private val gateway: GatewayService,
    private val runtime: MadriinRuntime,
) {
    fun start(context: Context, userInitiated: Boolean): Unit = TODO()
}
