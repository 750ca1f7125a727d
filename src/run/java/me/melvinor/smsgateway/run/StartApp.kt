/*
 * Runs the whole app under Robolectric from its launcher activity through a scripted list of
 * actions, and prints and saves each screen. start launches the launcher activity and settles.
 * Then, for each action, it applies the action, settles again and shows the result. settle pumps
 * the main looper and routes each started activity: the app's own activities go to launch, which
 * pushes them onto shown, and any other is kept in outside for a later scan. top prefers a showing
 * dialog over the last unfinished activity, so find and show see what a user would see.
 */
package me.melvinor.smsgateway.run

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.io.File
import me.melvinor.smsgateway.App
import me.melvinor.smsgateway.modules.gateway.GatewaySettings
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import standin.KeystoreStandIn
import standin.StandIns

/**
 * Starts the app as Android does (its Application, then the manifest's launcher activity) against
 * the stand-ins on 127.0.0.1, prints each screen's texts and saves it as a PNG in target/screens.
 * -Dstart.actions="type:viewId=text;tap:viewId;scan[:payload];queue:phones=text" drives it as a user
 * would; scan hands the QR scanner's result back (the payload, or a fresh one from the account
 * stand-in), as the camera's activity would; queue has the operator queue an SMS for the paired phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Controllers in launch order. The last unfinished one is the screen on top.
     */
    private val shown = ArrayList<ActivityController<out Activity>>()
    /**
     * Counts the screens shown, numbering both the printed headers and the PNG file names.
     */
    private var screens = 0
    /**
     * The last activity started from outside the app's package. It waits here until a scan action
     * answers it, and is then cleared.
     */
    private var outside: Intent? = null

    @After
    fun tearDown() {
        // Koin's context is global, so it is stopped after each test.
        stopKoin()
    }

    @Test
    fun start() {
        // The phone's SIM: its default SMS subscription is 1 (Robolectric has no SMS service to ask).
        ReflectionHelpers.setField(app.getSystemService(SmsManager::class.java), "mSubId", 1)
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolves the launcher activity from the manifest and names it in the intent, so that
        // launch can load its class.
        launch(main.setClassName(app, app.packageManager.resolveActivity(main, 0)!!.activityInfo.name))
        // false gives the one-second window instead of WAIT_MS.
        settle(false)
        show("start")
        // Actions are split on ';' and blank ones are skipped, so an empty property leaves only
        // the start screen. For "tap:buttonSend" the verb is "tap" and the arg is "buttonSend". A
        // bare "scan" gets an empty arg, so a fresh qrPayload is used.
        for (action in System.getProperty("start.actions", "").split(';').filter { it.isNotBlank() }) {
            val verb = action.trim().substringBefore(':')
            val arg = action.trim().substringAfter(':', "")
            when (verb) {
                "type" -> arg.split('=', limit = 2).let { (id, text) -> find<EditText>(id).setText(text) }
                "tap" -> find<View>(arg).performClick()
                "scan" -> shadowOf(shown.last().get()).receiveResult(
                    outside ?: error("no scanner open"), Activity.RESULT_OK,
                    Intent().putExtra("SCAN_RESULT", arg.ifEmpty { standIns.account.qrPayload() })
                ).also { outside = null }
                // the operator queues an SMS for this phone on the SMSGate stand-in
                "queue" -> arg.split('=', limit = 2).let { (phones, text) ->
                    val login = GlobalContext.get().get<GatewaySettings>().registrationInfo?.login ?: error("not paired")
                    // Phones are comma-separated, so "queue:+111,+222=hi" queues "hi" for two
                    // numbers under this phone's login.
                    standIns.gateway.queue(login, phones.split(','), text)
                }
                else -> error("unknown action $action")
            }
            // Typing starts nothing and gets the one-second settle. Every other action may start
            // activities or network work, so it gets WAIT_MS.
            settle(verb != "type")
            show(action)
        }
        println("Account stand-in: " + standIns.account.describe())
    }

    private fun launch(intent: Intent) {
        // Pauses and stops the screen being covered, and also destroys it if it had finished.
        shown.lastOrNull()?.let { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).create()
        // An activity that finishes during onCreate, as the launcher does when it forwards
        // elsewhere, is not taken further through its lifecycle.
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        shown += controller
    }

    /** Runs the main looper, lets background work and network finish, follows started activities. */
    private fun settle(wait: Boolean) {
        // Keeps looping for the whole window instead of stopping at the first idle, so late
        // network replies and the activities they start are still caught.
        val end = System.currentTimeMillis() + if (wait) WAIT_MS else 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            when {
                // Sleeps only when nothing was started, so follow-on activities are picked up at
                // once.
                next == null -> Thread.sleep(50)
                // the app's own screens start; another's (the camera's scanner) stays outside
                next.component?.className?.startsWith(App::class.java.`package`!!.name) == true -> launch(next)
                // An intent with no component is only printed, never launched or kept.
                next.component != null -> outside = next
            }
            next?.let { println("-> " + (it.component?.className ?: it.action)) }
        }
        // Drops destroyed controllers, so shown holds only live screens.
        shown.removeAll { it.get().isDestroyed }
    }

    private fun top(): View {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // A showing dialog covers the activity, so its window is searched and drawn instead.
        if (dialog != null && dialog.isShowing) return dialog.window!!.decorView
        return shown.last { !it.get().isFinishing }.get().window.decorView
    }

    /**
     * Looks the id up by its resource name in the app's package, so actions name views as the
     * layouts do.
     */
    private fun <T : View> find(name: String): T =
        top().findViewById(app.resources.getIdentifier(name, "id", app.packageName))
            ?: error("no view $name on the screen")

    private fun show(step: String) {
        val root = top()
        val name = shown.lastOrNull { !it.get().isFinishing }?.get()?.javaClass?.simpleName
        println("\n=== screen ${++screens}: $name (after $step) ===")
        texts(root)
        // Draws the top view into a bitmap of its laid-out size. This depends on the NATIVE
        // graphics mode set on the class.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // For example, screen 3 on MainActivity is saved as target/screens/03-MainActivity.png.
        val file = File("target/screens/%02d-%s.png".format(screens, name))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }

    private fun texts(view: View) {
        if (!view.isShown) return
        // Names are printed only for views with a positive id. An id with no resource entry prints
        // blank.
        val id = if (view.id > 0) runCatching { app.resources.getResourceEntryName(view.id) }.getOrNull() else null
        when {
            // An empty field prints its hint instead.
            view is EditText -> println("[edit ${id ?: ""}] ${view.text.ifEmpty { view.hint ?: "" }}")
            view is Button -> println("[button ${id ?: ""}] ${view.text}")
            view is TextView && view.text.isNotBlank() -> println(view.text)
        }
        // Recurses into children, but the isShown check above skips hidden views and everything
        // under them.
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i))
    }

    companion object {
        private const val WAIT_MS = 5000L
        lateinit var standIns: StandIns

        @BeforeClass
        @JvmStatic
        fun startStandIns() {
            // Operator credentials use these defaults unless -Dstart.email or -Dstart.password is
            // given.
            val email = System.getProperty("start.email", "operator@example.com")
            val password = System.getProperty("start.password", "operator-password")
            KeystoreStandIn.install()
            standIns = StandIns.start(email, password)
            println("Stand-ins on ${standIns.baseUrl()}, operator $email / $password")
        }

        @AfterClass
        @JvmStatic
        fun stopStandIns() {
            standIns.close()
        }
    }
}
