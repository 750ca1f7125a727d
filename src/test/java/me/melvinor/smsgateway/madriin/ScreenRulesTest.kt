package me.melvinor.smsgateway.madriin

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import me.melvinor.smsgateway.madriin.admin.AdminPin
import me.melvinor.smsgateway.madriin.notifications.NotificationLogic
import me.melvinor.smsgateway.madriin.storage.SecureStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The rules behind the admin PIN and the notifications. */
@RunWith(RobolectricTestRunner::class)
class ScreenRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun adminPinFormatTriesAndGrowingLockouts() {
        assertEquals(
            listOf(false, true, true, false, false),
            listOf("123", "1234", "12345678", "123456789", "12a4").map(AdminPin::isValidFormat),
        )
        val pin = AdminPin(app)
        pin.set("2468")
        repeat(3) { pin.verify("0000") }
        // A right PIN clears the failures, so the count starts again from five.
        assertEquals(AdminPin.Result.Ok, pin.verify("2468"))
        assertEquals(AdminPin.Result.Wrong(4), pin.verify("0000"))

        val minutes = List(6) {
            var result: AdminPin.Result
            do result = pin.verify("0000") while (result is AdminPin.Result.Wrong)
            // Lets the lockout run out without waiting for it.
            SecureStorage.get(app).edit().putLong("admin_pin_locked_until", 0).commit()
            (result as AdminPin.Result.Locked).seconds / 60
        }
        assertEquals(listOf(1L, 2L, 4L, 8L, 15L, 15L), minutes)
    }

    @Test
    fun shortReasonNamesKnownCodesAndClipsTheRest() {
        assertEquals("Unknown error", NotificationLogic.shortReason(null))
        assertEquals("Unknown error", NotificationLogic.shortReason("   "))
        assertEquals("Radio off", NotificationLogic.shortReason("error radio_off"))
        assertEquals(
            "Generic failure (often no airtime)",
            NotificationLogic.shortReason("RESULT_ERROR_GENERIC_FAILURE after NO_SERVICE"),
        )
        assertEquals("Expired before it could be sent", NotificationLogic.shortReason("TTL expired"))
        assertEquals("Carrier refused", NotificationLogic.shortReason(" Carrier refused (code 42) "))
        assertEquals("x".repeat(60), NotificationLogic.shortReason("x".repeat(80)))
    }

    @Test
    fun limitBatteryCooldownAndAirtimeThresholds() {
        assertEquals(61_000L, NotificationLogic.limitResumesAt(true, 100, 100, 1_000, 60_000))
        assertNull(NotificationLogic.limitResumesAt(false, 100, 100, 1_000, 60_000))
        assertNull(NotificationLogic.limitResumesAt(true, 0, 5, 1_000, 60_000))
        assertNull(NotificationLogic.limitResumesAt(true, 100, 99, 1_000, 60_000))
        assertNull(NotificationLogic.limitResumesAt(true, 100, 100, null, 60_000))

        assertTrue(NotificationLogic.batteryLow(14, false))
        assertFalse(NotificationLogic.batteryLow(15, false))
        assertFalse(NotificationLogic.batteryLow(5, true))
        assertFalse(NotificationLogic.batteryLow(null, false))
        assertFalse(NotificationLogic.batteryRecovered(24, false))
        assertTrue(NotificationLogic.batteryRecovered(25, false))
        assertTrue(NotificationLogic.batteryRecovered(null, true))

        assertTrue(NotificationLogic.cooldownOver(1_000, 0, 60_000))
        assertFalse(NotificationLogic.cooldownOver(60_999, 1_000, 60_000))
        assertTrue(NotificationLogic.cooldownOver(61_000, 1_000, 60_000))
        assertEquals(0, NotificationLogic.newFailures(3, 5))

        assertTrue(NotificationLogic.airtimeLikely(5, 0))
        assertFalse(NotificationLogic.airtimeLikely(4, 0))
        assertFalse(NotificationLogic.airtimeLikely(9, 1))
    }
}
