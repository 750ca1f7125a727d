package me.melvinor.smsgateway

import me.melvinor.smsgateway.data.AppDatabase
import me.melvinor.smsgateway.madriin.storage.SecureKeyValueStorage
import me.melvinor.smsgateway.madriin.storage.SecureStorage
import me.melvinor.smsgateway.modules.connection.ConnectionService
import me.melvinor.smsgateway.modules.gateway.GatewayService
import me.melvinor.smsgateway.modules.gateway.GatewaySettings
import me.melvinor.smsgateway.modules.logs.LogsService
import me.melvinor.smsgateway.modules.orchestrator.OrchestratorService
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/** The app's base services, which the Madriin module builds on. */
val appModule =
    module {
        single { AppDatabase.getDatabase(androidContext()) }
        single { GatewaySettings(SecureKeyValueStorage(SecureStorage.get(androidContext()), "gateway")) }
        singleOf(::LogsService)
        singleOf(::ConnectionService)
        singleOf(::GatewayService)
        singleOf(::OrchestratorService)
    }
