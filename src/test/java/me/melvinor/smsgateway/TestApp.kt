package me.melvinor.smsgateway

import standin.KeystoreStandIn
import standin.StandIns

/** The app as tests run it: the device keystore and the servers are stand-ins on 127.0.0.1. */
class TestApp : App() {
    override fun onCreate() {
        standIns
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
