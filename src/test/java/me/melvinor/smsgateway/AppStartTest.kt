/*
 * Checks that launching the manifest's launcher activity on a fresh, unpaired install finishes
 * that activity and starts PairingActivity instead.
 */
package me.melvinor.smsgateway

import android.app.Activity
import android.content.Intent
import me.melvinor.smsgateway.madriin.pairing.PairingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @After
    fun tearDown() {
        // Koin's context is global, so it is stopped after each test.
        stopKoin()
    }

    @Test
    fun unpairedAppOpensThePairingScreen() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.resolveActivity(main, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(
            Class.forName(launcher) as Class<Activity>, main.setClassName(app, launcher)
        ).create().get()

        // Only create has run, so the activity must finish during onCreate.
        assertTrue(activity.isFinishing)
        assertEquals(PairingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
