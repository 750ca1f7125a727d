package me.melvinor.smsgateway.modules.gateway

import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.SmsManager
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import me.melvinor.smsgateway.TestApp
import me.melvinor.smsgateway.domain.ProcessingState
import me.melvinor.smsgateway.madriin.api.MadriinApi
import me.melvinor.smsgateway.madriin.dashboard.DashboardDao
import me.melvinor.smsgateway.madriin.status.LiveConnection
import me.melvinor.smsgateway.madriin.status.StatusMonitor
import me.melvinor.smsgateway.modules.orchestrator.OrchestratorService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class GatewayTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val koin get() = GlobalContext.get()
    private val settings get() = koin.get<GatewaySettings>()
    private val gateway get() = koin.get<GatewayService>()
    private val dao get() = koin.get<DashboardDao>()
    private val standIn get() = TestApp.standIns.gateway

    private val sms get() = app.getSystemService(SmsManager::class.java)

    /** The phone's default SMS subscription is 1: Robolectric has no SMS service to ask for it. */
    @Before
    fun setUp() = ReflectionHelpers.setField(sms, "mSubId", 1)

    @After
    fun tearDown() = TestApp.stop()

    /** Registers this phone with a server token the account stand-in issued at login. */
    private fun register(): GatewaySettings.RegistrationInfo = runBlocking {
        settings.privateToken = koin.get<MadriinApi>().login(TestApp.OPERATOR_EMAIL, TestApp.OPERATOR_PASSWORD).serverToken
        gateway.resetApi()
        gateway.registerDevice(app, null, GatewayService.RegistrationMode.Anonymous)
        settings.registrationInfo!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The system reports the default network lost or back, as ConnectivityManager calls back. */
    private fun network(online: Boolean) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = ShadowNetwork.newInstance(1)
        shadowOf(connectivity).networkCallbacks.forEach { if (online) it.onAvailable(network) else it.onLost(network) }
        idle()
    }

    private fun lastSms() = shadowOf(sms).lastSentTextMessageParams

    @Test
    fun registrationStoresCredentialsAndARefusedOneThrows() {
        val info = register()
        assertTrue(info.login.isNotEmpty() && !info.password.isNullOrEmpty())
        assertEquals(info.login, settings.username)

        settings.privateToken = "not-issued"
        gateway.resetApi()
        assertThrows(Exception::class.java) {
            runBlocking { gateway.registerDevice(app, null, GatewayService.RegistrationMode.Anonymous) }
        }
        assertEquals(info, settings.registrationInfo)
    }

    @Test
    fun pullStoresAndSendsQueuedMessagesAndRecordsFailures() {
        val login = register().login
        standIn.queue(login, listOf("+15550101"), "Hello")
        val failed = standIn.queue(login, listOf("+15550102", ""), "No number")

        runBlocking { gateway.getNewMessages(app) }

        assertEquals("+15550102", lastSms().destinationAddress)
        assertEquals("No number", lastSms().text)
        assertEquals(1, dao.countSucceededSinceNow(0))
        val message = dao.lastFailedNow(10).single()
        assertEquals(failed, message.message.id)
        assertEquals(
            listOf(ProcessingState.Pending, ProcessingState.Failed),
            message.states.sortedBy { it.updatedAt }.map { it.state },
        )
        val recipients = message.recipients.associateBy { it.phoneNumber }
        assertEquals(ProcessingState.Sent, recipients.getValue("+15550102").state)
        assertEquals(ProcessingState.Failed, recipients.getValue("").state)
        assertTrue(recipients.getValue("").error!!.isNotBlank())
        assertEquals(0, standIn.queuedCount(login))
    }

    @Test
    fun probeReportsConnectedAndDisconnectedWhenRefusedOrOffline() {
        val info = register()
        val status = koin.get<StatusMonitor>()
        fun probe(): StatusMonitor.ServerStatus? {
            runBlocking { status.probeServer() }
            idle()
            return status.server.value
        }
        assertEquals(StatusMonitor.ServerStatus.Connected, probe())

        settings.registrationInfo = info.copy(token = "unknown")
        assertEquals(StatusMonitor.ServerStatus.Disconnected, probe())

        settings.registrationInfo = info
        network(online = false)
        assertEquals(StatusMonitor.ServerStatus.Disconnected, probe())
    }

    @Test
    fun liveConnectionConnectsAndPullsOnAnEvent() {
        val login = register().login
        gateway.start(app)
        waitUntil("Connected") { LiveConnection.current == LiveConnection.State.Connected }

        standIn.queue(login, listOf("+15550103"), "Live")
        waitUntil("the SMS") { lastSms()?.destinationAddress == "+15550103" }

        gateway.stop(app)
        assertEquals(LiveConnection.State.Off, LiveConnection.current)
    }

    @Test
    fun networkComingBackPullsAtOnceButItsFirstValueDoesNot() {
        val login = register().login
        settings.enabled = true
        // What the runtime's first tick pulls shows when that tick is done.
        standIn.queue(login, listOf("+15550104"), "First tick")
        koin.get<OrchestratorService>().start(app, userInitiated = false)
        waitUntil("the first tick's pull") { lastSms()?.destinationAddress == "+15550104" }
        // Without the live connection only the runtime pulls.
        gateway.stop(app)

        standIn.queue(login, listOf("+15550105"), "After recovery")
        idle()
        Thread.sleep(300)
        assertEquals(1, standIn.queuedCount(login))

        network(online = false)
        network(online = true)
        waitUntil("the pull on recovery") { lastSms()?.destinationAddress == "+15550105" }
    }
}
