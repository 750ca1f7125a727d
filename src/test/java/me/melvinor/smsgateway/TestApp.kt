package me.melvinor.smsgateway

import me.melvinor.smsgateway.madriin.runtime.MadriinRuntime
import me.melvinor.smsgateway.madriin.storage.SecureStorage
import me.melvinor.smsgateway.modules.gateway.GatewayService
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import standin.KeystoreStandIn
import standin.StandIns

/** The app as tests run it: the device keystore and the servers are stand-ins on 127.0.0.1. */
class TestApp : App() {
    override fun onCreate() {
        standIns
        // Each test gets a fresh data directory, so the encrypted store an earlier test of this
        // sandbox opened (and SecureStorage caches) is dropped.
        SecureStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }

    companion object {
        const val OPERATOR_EMAIL = "operator@example.com"
        const val OPERATOR_PASSWORD = "operator-password"

        /** Ends what the test's app runs in the background (live connection, runtime), then Koin. */
        fun stop() {
            GlobalContext.get().run {
                get<GatewayService>().stop(get())
                get<MadriinRuntime>().stop()
            }
            stopKoin()
        }

        /** Started once per Robolectric sandbox, before MadriinConfig is first read. */
        val standIns: StandIns by lazy {
            KeystoreStandIn.install()
            StandIns.start(OPERATOR_EMAIL, OPERATOR_PASSWORD)
        }
    }
}
