/*
 * Shows the home screen only when the device is paired; otherwise it opens pairing, finishes, and
 * leaves the view binding unset, which is why the later lifecycle callbacks check it first.
 * Counters, filter chips and status chips are bound once in onCreate to LiveData from the view
 * model and the status monitor, and the message list goes into the adapter. onStart marks the
 * dashboard visible, starts signal monitoring, probes the server and makes sure the service runs.
 * onResume refreshes the day, reapplies the SMS limit and rebuilds the notice rows. A filter can
 * also arrive as an intent extra, both at creation and through onNewIntent.
 */
package me.melvinor.smsgateway.madriin.dashboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import me.melvinor.smsgateway.MainActivity
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.databinding.ActivityDashboardBinding
import me.melvinor.smsgateway.databinding.ItemNoticeBinding
import me.melvinor.smsgateway.databinding.ViewCounterBinding
import me.melvinor.smsgateway.helpers.LocaleHelper
import me.melvinor.smsgateway.madriin.admin.AdminPin
import me.melvinor.smsgateway.madriin.admin.PinDialogs
import me.melvinor.smsgateway.madriin.notifications.MadriinNotifier
import me.melvinor.smsgateway.madriin.pairing.PairingActivity
import me.melvinor.smsgateway.madriin.pairing.PairingStore
import me.melvinor.smsgateway.madriin.runtime.MadriinRuntime
import me.melvinor.smsgateway.madriin.status.StatusMonitor
import me.melvinor.smsgateway.madriin.system.SetupFlow
import me.melvinor.smsgateway.madriin.system.SmsLimitHelper
import me.melvinor.smsgateway.modules.gateway.GatewayService
import me.melvinor.smsgateway.modules.gateway.GatewaySettings
import me.melvinor.smsgateway.modules.orchestrator.OrchestratorService

/** The Madriin home screen: counters, status chips, and the messages list. */
class DashboardActivity : AppCompatActivity() {

    /**
     * Set only on the paired path of onCreate, so every other use after onCreate checks
     * isInitialized first.
     */
    private lateinit var binding: ActivityDashboardBinding
    private val viewModel: DashboardViewModel by viewModel()
    private val status: StatusMonitor by inject()
    private val runtime: MadriinRuntime by inject()
    private val adminPin: AdminPin by inject()
    private val gatewaySettings: GatewaySettings by inject()
    private val gatewayService: GatewayService by inject()
    private val orchestrator: OrchestratorService by inject()
    private val pairingStore: PairingStore by inject()
    private val smsLimit: SmsLimitHelper by inject()
    private val notifier: MadriinNotifier by inject()
    /**
     * Created with the activity; tapping a row opens the details sheet for that row's item.
     */
    private val adapter = DashboardAdapter { MessageDetailsSheet.show(this, it) }
    /**
     * run is called at the end of onCreate; the notice buttons call its permission retry and
     * battery exemption methods.
     */
    private val setupFlow = SetupFlow(this)

    /** How many times the permission notice's fix button has been used. */
    private var permissionRetries = 0

    override fun attachBaseContext(newBase: Context) {
        // The context passed to super is the one returned by LocaleHelper.onAttach, not newBase
        // itself.
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before anything is inflated, so an unpaired device never sets up the dashboard
        // UI or observers.
        if (!pairingStore.isPaired(gatewaySettings)) {
            startActivity(Intent(this, PairingActivity::class.java))
            finish()
            return
        }

        binding = ActivityDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Long-press the logo opens the main app after the admin PIN check
        binding.logo.setOnLongClickListener {
            PinDialogs.requestAdmin(this, adminPin) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            // Returning true marks the long press as handled.
            true
        }

        binding.recyclerView.adapter = adapter
        bindCounters()
        bindChips()
        bindStatus()
        // Runs after bindChips, so the chip listener is already registered when the chip is
        // checked.
        applyFilterExtra(intent)

        viewModel.messages.observe(this) {
            adapter.submitList(it)
            // An empty list shows the empty-state text instead of the list.
            binding.textEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }

        // Runs last, after all views and observers are bound.
        setupFlow.run()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so later calls to getIntent see it.
        setIntent(intent)
        // An instance that finished early for pairing has no views to update.
        if (::binding.isInitialized) applyFilterExtra(intent)
    }

    /** Apply a filter passed in the intent extras. */
    private fun applyFilterExtra(intent: Intent?) {
        val name = intent?.getStringExtra(EXTRA_FILTER) ?: return
        // Removing the extra keeps the same intent from applying the filter a second time.
        intent.removeExtra(EXTRA_FILTER)
        // Matching is by exact enum name: "Failed" matches, "failed" does not, and an unknown name
        // changes nothing.
        val filter = MessageFilter.entries.find { it.name == name } ?: return
        val chipId = when (filter) {
            MessageFilter.All -> binding.chipAll.id
            MessageFilter.Sent -> binding.chipSent.id
            MessageFilter.Pending -> binding.chipPending.id
            MessageFilter.Failed -> binding.chipFailed.id
        }
        binding.chipGroup.check(chipId)
        viewModel.setFilter(filter)
        // Choosing the Failed filter also acknowledges failures through the notifier.
        if (filter == MessageFilter.Failed) notifier.acknowledgeFailures()
    }

    override fun onStart() {
        super.onStart()
        if (!::binding.isInitialized) return
        // Stays true from here until onStop sets it back to false.
        runtime.dashboardVisible = true
        status.startSignal()
        // probeServer runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { status.probeServer() }
        ensureServiceRunning()
    }

    override fun onResume() {
        super.onResume()
        if (!::binding.isInitialized) return
        viewModel.refreshDay()
        smsLimit.apply()
        // Rebuilt after smsLimit.apply, so the SMS limit notice reads the state that call leaves.
        refreshNotices()
    }

    override fun onStop() {
        // Cleared before super.onStop, and with no binding check, so it is reset even on the
        // early-finish path.
        runtime.dashboardVisible = false
        super.onStop()
    }

    /**
     * Sets a counter card's label, hint and value colour; the value text itself comes later from
     * the observers.
     */
    private fun setupCounter(counter: ViewCounterBinding, label: Int, hint: Int, color: Int) {
        counter.counterLabel.setText(label)
        counter.counterHint.setText(hint)
        counter.counterValue.setTextColor(ContextCompat.getColor(this, color))
    }

    private fun bindCounters() {
        setupCounter(binding.cardSent, R.string.dash_sent, R.string.dash_today, R.color.status_sent)
        setupCounter(binding.cardPending, R.string.dash_pending, R.string.dash_in_queue, R.color.status_pending)
        setupCounter(binding.cardFailed, R.string.dash_failed, R.string.dash_today, R.color.status_failed)
        // Each counter shows its LiveData value as plain text through the string template.
        viewModel.sentToday.observe(this) { binding.cardSent.counterValue.text = "$it" }
        viewModel.pending.observe(this) { binding.cardPending.counterValue.text = "$it" }
        viewModel.failedToday.observe(this) { binding.cardFailed.counterValue.text = "$it" }
    }

    private fun bindChips() {
        val chips = mapOf(
            binding.chipAll.id to MessageFilter.All,
            binding.chipSent.id to MessageFilter.Sent,
            binding.chipPending.id to MessageFilter.Pending,
            binding.chipFailed.id to MessageFilter.Failed,
        )
        binding.chipGroup.setOnCheckedStateChangeListener { _, checkedIds ->
            val filter = checkedIds.firstOrNull()?.let { chips[it] } ?: return@setOnCheckedStateChangeListener
            viewModel.setFilter(filter)
        }
    }

    private fun bindStatus() {
        status.server.observe(this) { health ->
            when (health) {
                StatusMonitor.ServerStatus.Connected ->
                    setStatus(binding.statusServer, R.string.status_server_connected, R.color.status_sent)
                StatusMonitor.ServerStatus.Disconnected ->
                    setStatus(binding.statusServer, R.string.status_server_disconnected, R.color.status_failed)
                else ->
                    setStatus(binding.statusServer, R.string.status_server_unknown, R.color.grey_700)
            }
        }
        status.live.observe(this) { live ->
            when (live) {
                // Connected and Push both show green; Reconnecting and Connecting show the pending
                // colour; any other state shows as off in red.
                StatusMonitor.LiveStatus.Connected ->
                    setStatus(binding.statusLive, R.string.status_live_connected, R.color.status_sent)
                StatusMonitor.LiveStatus.Push ->
                    setStatus(binding.statusLive, R.string.status_live_push, R.color.status_sent)
                StatusMonitor.LiveStatus.Reconnecting ->
                    setStatus(binding.statusLive, R.string.status_live_reconnecting, R.color.status_pending)
                StatusMonitor.LiveStatus.Connecting ->
                    setStatus(binding.statusLive, R.string.status_live_connecting, R.color.status_pending)
                else ->
                    setStatus(binding.statusLive, R.string.status_live_off, R.color.status_failed)
            }
        }
        status.battery.observe(this) { battery ->
            if (battery == null) {
                setStatus(binding.statusBattery, R.string.status_battery_unknown, R.color.grey_700)
            } else {
                // The chosen string is formatted with the percentage, using the charging variant
                // while charging.
                val label = getString(
                    if (battery.charging) R.string.status_battery_charging else R.string.status_battery,
                    battery.percent,
                )
                // Charging always shows green; otherwise below 15 is red, 15 to 29 amber, 30 and
                // up green. For example, 20% not charging gives amber, while 10% charging gives
                // green.
                val color = when {
                    battery.charging -> R.color.status_sent
                    battery.percent < 15 -> R.color.status_failed
                    battery.percent < 30 -> R.color.status_pending
                    else -> R.color.status_sent
                }
                setStatus(binding.statusBattery, label, color)
            }
        }
        status.signal.observe(this) { rssi ->
            if (rssi == null) {
                setStatus(binding.statusSignal, R.string.status_signal_unknown, R.color.grey_700)
            } else {
                // Values 0 to 3 map to none, poor, fair and good; any other value falls to great.
                val (level, color) = when (rssi) {
                    0 -> R.string.signal_none to R.color.status_failed
                    1 -> R.string.signal_poor to R.color.status_pending
                    2 -> R.string.signal_fair to R.color.status_pending
                    3 -> R.string.signal_good to R.color.status_sent
                    else -> R.string.signal_great to R.color.status_sent
                }
                // The level word is resolved first and then formatted into the signal template.
                setStatus(binding.statusSignal, getString(R.string.status_signal, getString(level)), color)
            }
        }
    }

    /**
     * Resolves the string resource and passes it to the String overload.
     */
    private fun setStatus(view: TextView, text: Int, color: Int) =
        setStatus(view, getString(text), color)

    private fun setStatus(view: TextView, text: String, color: Int) {
        view.text = text
        // Tints the compound drawables so the icon takes the status colour.
        TextViewCompat.setCompoundDrawableTintList(
            view,
            ColorStateList.valueOf(ContextCompat.getColor(this, color)),
        )
    }

    private fun refreshNotices() {
        // Cleared and rebuilt on every resume, so notices follow the current state and never pile
        // up.
        binding.notices.removeAllViews()
        if (SetupFlow.missingPermissions(this).isNotEmpty()) {
            addNotice(R.string.notice_permissions, R.string.notice_fix) {
                // The first tap re-requests in place; later taps open the app's settings.
                if (permissionRetries++ == 0) {
                    setupFlow.retryPermissions()
                } else {
                    startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:$packageName"),
                        ),
                    )
                }
            }
        }
        // Shown only in the PermissionMissing state, and its button shows a command rather than
        // fixing anything directly.
        if (smsLimit.current == SmsLimitHelper.State.PermissionMissing) {
            addNotice(R.string.notice_sms_limit, R.string.notice_show_command) { showAdbCommand() }
        }
        if (!SetupFlow.isBatteryExempt(this)) {
            // Passes true to requestBatteryExemption when the notice button is tapped.
            addNotice(R.string.notice_battery, R.string.notice_fix) { setupFlow.requestBatteryExemption(true) }
        }
    }

    private fun showAdbCommand() {
        val command = SmsLimitHelper.adbCommand(packageName)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.adb_title)
            .setMessage(getString(R.string.adb_message, command))
            .setPositiveButton(R.string.adb_copy) { _, _ ->
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The clip label is "adb" and the clip text is the command shown in the dialog.
                clipboard.setPrimaryClip(ClipData.newPlainText("adb", command))
                Toast.makeText(this, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun addNotice(text: Int, button: Int, onClick: () -> Unit) {
        // Inflates with the notices container as parent but does not attach; addView attaches it
        // afterwards.
        val item = ItemNoticeBinding.inflate(LayoutInflater.from(this), binding.notices, false)
        item.noticeText.setText(text)
        item.noticeButton.setText(button)
        item.noticeButton.setOnClickListener { onClick() }
        binding.notices.addView(item.root)
    }

    /**
     * Re-reads the pairing store on each access rather than caching the result.
     */
    private val isPaired: Boolean get() = pairingStore.isPaired(gatewaySettings)

    /** Start the runtime service if it is not already running. */
    private fun ensureServiceRunning() {
        if (!isPaired) return
        // Re-enables the gateway setting on every start while paired.
        gatewaySettings.enabled = true
        val live = gatewayService.isActiveLiveData(applicationContext)
        // One-shot observer: it removes itself on the first value it receives and starts the
        // orchestrator only if that value says the service is not active.
        live.observe(this, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                live.removeObserver(this)
                if (!value) orchestrator.start(applicationContext, false)
            }
        })
    }

    companion object {
        /** Extra carrying a [MessageFilter] name. */
        const val EXTRA_FILTER = "filter"
    }
}
