/*
 * Registers the madriin feature's objects with Koin so they can be injected by type. Each object
 * is built on its first request, except the status monitor, which is built when Koin starts. All
 * of them except the dashboard view model are singletons shared by every consumer.
 */
package me.melvinor.smsgateway.madriin

import me.melvinor.smsgateway.data.AppDatabase
import me.melvinor.smsgateway.madriin.admin.AdminPin
import me.melvinor.smsgateway.madriin.api.MadriinApi
import me.melvinor.smsgateway.madriin.dashboard.DashboardViewModel
import me.melvinor.smsgateway.madriin.heartbeat.HeartbeatSender
import me.melvinor.smsgateway.madriin.notifications.MadriinNotifier
import me.melvinor.smsgateway.madriin.pairing.PairingManager
import me.melvinor.smsgateway.madriin.pairing.PairingStore
import me.melvinor.smsgateway.madriin.runtime.MadriinRuntime
import me.melvinor.smsgateway.madriin.status.StatusMonitor
import me.melvinor.smsgateway.madriin.system.SmsLimitHelper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Constructor arguments are resolved by type from the container, so each type they need must have
 * a definition there.
 */
val madriinModule =
    module {
        // Status monitor singleton, created at start.
        single(createdAtStart = true) { StatusMonitor(get(), get(), get()) }
        // Dashboard DAO sourced from AppDatabase.
        single { get<AppDatabase>().dashboardDao() }
        // Notification helper.
        singleOf(::MadriinNotifier)
        // Runtime.
        singleOf(::MadriinRuntime)
        // Admin PIN helper.
        single { AdminPin(get()) }
        // singleOf fills every constructor parameter by type, the same way explicit get() calls
        // do.
        singleOf(::SmsLimitHelper)
        singleOf(::HeartbeatSender)

        // API client and pairing store.
        single { MadriinApi() }
        // There is one shared instance, so any state it holds is seen by every consumer.
        singleOf(::PairingStore)
        // Pairing manager.
        singleOf(::PairingManager)

        // Dashboard view model.
        viewModel { DashboardViewModel(get()) }
    }
