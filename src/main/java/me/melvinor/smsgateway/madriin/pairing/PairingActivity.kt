/*
 * Drives the pairing screen: a QR scan result or a submitted email and password goes to
 * runPairing, which calls the injected PairingManager in a coroutine and then either opens
 * DashboardActivity or shows the failure text. A single busy flag, changed only through setBusy,
 * keeps one attempt at a time by gating runPairing, submitLogin and back presses while buttons are
 * disabled. The screen switches between a choices panel and a login form by toggling both
 * visibilities together. SetupFlow is created with the activity and run at the end of onCreate,
 * after every listener is wired.
 */
package me.melvinor.smsgateway.madriin.pairing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.launch
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.databinding.ActivityPairingBinding
import me.melvinor.smsgateway.helpers.LocaleHelper
import me.melvinor.smsgateway.madriin.dashboard.DashboardActivity
import me.melvinor.smsgateway.madriin.system.SetupFlow
import org.koin.android.ext.android.inject

/**
 * Pairing screen: the device is paired either by scanning a QR code or by
 * signing in with an email and password.
 *
 * QR scanning uses zxing-android-embedded ([ScanContract]).
 */
class PairingActivity : AppCompatActivity() {

    private val manager: PairingManager by inject()
    private val setupFlow = SetupFlow(this)

    private lateinit var binding: ActivityPairingBinding
    /**
     * True from setBusy(true) until the coroutine in runPairing calls setBusy(false).
     */
    private var busy = false

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which the Activity Result API requires.
     */
    private val scanner = registerForActivityResult(ScanContract()) { result ->
        val contents = result.contents
        // Null contents means no code was read: a plain cancel is silent, and an error appears
        // only when the returned intent carries the missing-camera-permission extra.
        if (contents == null) {
            if (result.originalIntent?.getBooleanExtra(
                    MISSING_CAMERA_PERMISSION, false
                ) == true
            ) {
                showError(getString(R.string.pair_error_camera))
            }
            return@registerForActivityResult
        }
        runPairing(R.string.pair_working_qr) { manager.pairWithQr(contents) }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPairingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.buttonScan.setOnClickListener {
            clearError()
            // Restricts decoding to QR codes, turns off the beep and leaves orientation unlocked.
            scanner.launch(
                ScanOptions()
                    .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    .setPrompt(getString(R.string.pair_scan_prompt))
                    .setBeepEnabled(false)
                    .setOrientationLocked(false)
            )
        }

        binding.buttonLogin.setOnClickListener {
            clearError()
            showLoginForm(true)
        }

        binding.buttonBack.setOnClickListener {
            showLoginForm(false)
        }

        binding.buttonSubmit.setOnClickListener { submitLogin() }

        // The keyboard's Done action on the password field submits the form; returning true
        // consumes it, and any other action falls through to default handling.
        binding.editPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitLogin()
                true
            } else {
                false
            }
        }

        // Enabled permanently, so this callback takes every back press: while busy it does
        // nothing, from the login form it returns to the choices, otherwise it closes the
        // activity.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back presses are ignored while pairing is in progress.
                    if (busy) return
                    if (binding.loginForm.visibility == View.VISIBLE) {
                        showLoginForm(false)
                    } else {
                        finish()
                    }
                }
            }
        )

        setupFlow.run()
    }

    private fun showLoginForm(show: Boolean) {
        binding.loginForm.visibility = if (show) View.VISIBLE else View.GONE
        binding.choices.visibility = if (show) View.GONE else View.VISIBLE
        if (show) binding.editEmail.requestFocus()
    }

    private fun submitLogin() {
        if (busy) return
        val email = binding.editEmail.text?.toString().orEmpty().trim()
        val password = binding.editPassword.text?.toString().orEmpty()
        if (email.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.pair_error_fill_in))
            return
        }
        // Hides the soft keyboard so the progress and status text are visible during the attempt.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
        runPairing(R.string.pair_working_login) { manager.pairWithLogin(email, password) }
    }

    /**
     * Any exception thrown by block becomes a Failure with the generic unexpected-error message
     * and the exception's message as detail, so the UI always leaves the busy state.
     */
    private fun runPairing(@StringRes statusRes: Int, block: suspend () -> PairingManager.Result) {
        if (busy) return
        setBusy(true, statusRes)
        lifecycleScope.launch {
            val result = try {
                block()
            } catch (e: Exception) {
                PairingManager.Result.Failure(R.string.pair_error_unexpected, e.message)
            }
            // Busy is cleared before branching, so a failure leaves the buttons enabled for
            // another try.
            setBusy(false, null)
            // On failure the shown text is the message string, plus a newline and the detail in
            // parentheses when detail is non-null, e.g. "Login failed\n(timeout)".
            when (result) {
                PairingManager.Result.Success -> {
                    // Clear the password field before navigating away.
                    binding.editPassword.text?.clear()
                    // NEW_TASK with CLEAR_TASK replaces the whole task, so back from the dashboard
                    // cannot return to this screen.
                    startActivity(
                        Intent(
                            this@PairingActivity, DashboardActivity::class.java
                        ).addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                    )
                    finish()
                }
                is PairingManager.Result.Failure -> showError(
                    getString(result.message) +
                        (if (result.detail == null) "" else "\n(${result.detail})")
                )
            }
        }
    }

    /**
     * A null status leaves the previous text in place, which is harmless because the status view
     * is hidden whenever busy is false.
     */
    private fun setBusy(value: Boolean, @StringRes statusRes: Int?) {
        busy = value
        binding.progress.visibility = if (value) View.VISIBLE else View.GONE
        binding.textStatus.visibility = if (value) View.VISIBLE else View.GONE
        if (statusRes != null) binding.textStatus.setText(statusRes)
        binding.buttonScan.isEnabled = !value
        binding.buttonLogin.isEnabled = !value
        binding.buttonSubmit.isEnabled = !value
        binding.buttonBack.isEnabled = !value
        if (value) clearError()
    }

    private fun showError(text: String) {
        binding.textError.text = text
        binding.textError.visibility = View.VISIBLE
    }

    /**
     * Only hides the view; the old text stays until showError overwrites it.
     */
    private fun clearError() {
        binding.textError.visibility = View.GONE
    }

    companion object {
        /**
         * Boolean extra name looked up on the intent returned by the scanner.
         */
        private const val MISSING_CAMERA_PERMISSION = "MISSING_CAMERA_PERMISSION"
    }
}
