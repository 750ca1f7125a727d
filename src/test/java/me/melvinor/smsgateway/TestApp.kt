package me.melvinor.smsgateway

import me.melvinor.smsgateway.madriin.storage.SecureStorage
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

        /** Started once per Robolectric sandbox, before MadriinConfig is first read. */
        val standIns: StandIns by lazy {
            KeystoreStandIn.install()
            StandIns.start(OPERATOR_EMAIL, OPERATOR_PASSWORD)
        }
    }
}
