package me.melvinor.smsgateway.madriin.pairing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.client.android.Intents
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.TestApp
import me.melvinor.smsgateway.madriin.api.MadriinApi
import me.melvinor.smsgateway.madriin.dashboard.DashboardActivity
import me.melvinor.smsgateway.madriin.heartbeat.HeartbeatSender
import me.melvinor.smsgateway.modules.gateway.GatewaySettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PairingTest {
    private val koin get() = GlobalContext.get()
    private val store get() = koin.get<PairingStore>()
    private val settings get() = koin.get<GatewaySettings>()
    private val account get() = TestApp.standIns.account

    @After
    fun tearDown() = TestApp.stop()

    private fun open(): PairingActivity = Robolectric.buildActivity(PairingActivity::class.java).setup().get()

    private fun signIn(activity: PairingActivity, email: String, password: String) {
        activity.findViewById<View>(R.id.buttonLogin).performClick()
        activity.findViewById<EditText>(R.id.editEmail).setText(email)
        activity.findViewById<EditText>(R.id.editPassword).setText(password)
        activity.findViewById<View>(R.id.buttonSubmit).performClick()
    }

    /** Hands [payload] back as the QR scanner activity returns a scanned code. */
    private fun scan(activity: PairingActivity, payload: String) {
        activity.findViewById<View>(R.id.buttonScan).performClick()
        val request = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .first { it.intent.action == Intents.Scan.ACTION }
        shadowOf(activity).receiveResult(
            request.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, payload)
        )
    }

    /** Runs the main looper (and its clock) until pairing ends; returns the error shown, if any. */
    private fun settle(activity: PairingActivity): String? {
        val error = activity.findViewById<TextView>(R.id.textError)
        val deadline = System.currentTimeMillis() + 30_000
        while (!activity.isFinishing && error.visibility != View.VISIBLE) {
            check(System.currentTimeMillis() < deadline) { "pairing did not end" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        return if (error.visibility == View.VISIBLE) error.text.toString() else null
    }

    private fun assertDashboardOpened(activity: PairingActivity) {
        val started = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className == DashboardActivity::class.java.name }
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        assertTrue(store.isPaired(settings))
        assertTrue(settings.enabled)
    }

    private fun assertError(activity: PairingActivity, message: Int) {
        val shown = settle(activity)
        assertTrue("shown: $shown", shown!!.startsWith(activity.getString(message)))
        assertFalse(store.completed)
        assertNull(settings.registrationInfo)
        assertFalse(settings.enabled)
    }

    private fun pairByLogin(): PairingActivity = open().also {
        signIn(it, TestApp.OPERATOR_EMAIL, TestApp.OPERATOR_PASSWORD)
        assertNull(settle(it))
    }

    private fun accountGateway(): JsonObject = JsonParser.parseString(account.describe()).asJsonObject
        .getAsJsonArray("gateways").map { it.asJsonObject }
        .single { it["gatewayId"].asString == store.gatewayId }

    @Test
    fun signingInPairsAndOpensTheDashboard() {
        val activity = pairByLogin()
        assertDashboardOpened(activity)
        assertEquals("", activity.findViewById<EditText>(R.id.editPassword).text.toString())
        val registration = settings.registrationInfo!!
        assertNotNull(store.heartbeatToken)
        // The account knows the gateway by the login the SMSGate server gave this phone.
        val gateway = accountGateway()
        assertEquals(registration.login, gateway["gatewayLogin"].asString)
        assertEquals(store.deviceName, gateway["deviceName"].asString)
    }

    @Test
    fun anEmptyFieldOrAWrongPasswordShowsItsMessage() {
        val activity = open()
        signIn(activity, "   ", "secret")
        assertError(activity, R.string.pair_error_fill_in)
        signIn(activity, TestApp.OPERATOR_EMAIL, TestApp.OPERATOR_PASSWORD + "x")
        assertError(activity, R.string.pair_error_credentials)
    }

    @Test
    fun anUnreachableServerShowsTheNetworkMessage() {
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        loadKoinModules(module { single { MadriinApi("http://127.0.0.1:$closedPort") } })
        val activity = open()
        signIn(activity, TestApp.OPERATOR_EMAIL, TestApp.OPERATOR_PASSWORD)
        assertError(activity, R.string.pair_error_network)
    }

    @Test
    fun aScannedQrPairsAndAMalformedOneIsRefused() {
        val activity = open()
        scan(activity, """{"pairingCode":"ABC"}""")
        assertError(activity, R.string.pair_error_qr_invalid)
        scan(activity, account.qrPayload())
        assertNull(settle(activity))
        assertDashboardOpened(activity)
    }

    @Test
    fun aUsedCodeRollsBackTheGatewayRegistration() {
        val payload = account.qrPayload()
        val code = JsonParser.parseString(payload).asJsonObject["pairingCode"].asString
        runBlocking(Dispatchers.IO) {
            koin.get<MadriinApi>().completePairing(MadriinApi.PairCompleteRequest(code, "other", "pw", "Other phone"))
        }
        val activity = open()
        scan(activity, payload)
        assertError(activity, R.string.pair_error_code_used)
        assertNull(settings.privateToken)
    }

    @Test
    fun pairCompleteIsRetriedAfterATransientFailure() {
        account.failNextPairCompletes(2)
        assertDashboardOpened(pairByLogin())
    }

    @Test
    fun heartbeatReachesTheAccountWithTheTokenElseBasic() {
        pairByLogin()
        val sender = koin.get<HeartbeatSender>()
        runBlocking(Dispatchers.IO) { sender.send() }
        var gateway = accountGateway()
        assertEquals("Bearer", gateway["lastHeartbeatAuth"].asString)
        val heartbeat = gateway["lastHeartbeat"].asJsonObject
        assertEquals(store.deviceName, heartbeat["deviceName"].asString)
        assertTrue(heartbeat["sentAt"].asString.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""")))

        store.markCompleted(store.deviceName!!, store.gatewayId, null)
        runBlocking(Dispatchers.IO) { sender.send() }
        gateway = accountGateway()
        assertEquals("Basic", gateway["lastHeartbeatAuth"].asString)
    }
}
