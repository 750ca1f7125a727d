package me.melvinor.smsgateway

import android.app.Application
import me.melvinor.smsgateway.madriin.crash.CrashReporter
import me.melvinor.smsgateway.madriin.madriinModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/** Installs the crash screen and starts Koin; the ":crash" process only shows that screen. */
open class App : Application() {
    override fun onCreate() {
        super.onCreate()
        if (CrashReporter.isCrashProcess()) return
        CrashReporter.install(this)
        startKoin {
            androidContext(this@App)
            modules(appModule, madriinModule)
        }
    }
}
