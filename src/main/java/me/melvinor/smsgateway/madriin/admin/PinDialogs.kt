/*
 * Gates an admin action behind a PIN dialog and then runs the caller's callback. While
 * AdminSession is unlocked the dialog is skipped. Otherwise a creation dialog appears when no PIN
 * is stored, or an entry dialog that checks through AdminPin.verify. Each success path touches the
 * session, dismisses the dialog, then calls onUnlocked.
 */
package me.melvinor.smsgateway.madriin.admin

import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import me.melvinor.smsgateway.R
import me.melvinor.smsgateway.databinding.DialogPinBinding

/**
 * Shows the appropriate PIN dialog depending on whether the PIN is already
 * configured (verification) or not (creation). [AdminSession] caches access
 * for 5 minutes.
 */
object PinDialogs {

    fun requestAdmin(
        activity: AppCompatActivity,
        pin: AdminPin,
        onUnlocked: () -> Unit,
    ) {
        // Each pass through here refreshes the session window, so repeated admin actions keep it
        // open.
        if (AdminSession.isUnlocked()) {
            AdminSession.touch()
            onUnlocked()
            return
        }
        if (pin.isSet()) enter(activity, pin, onUnlocked)
        else create(activity, pin, onUnlocked)
    }

    private fun create(activity: AppCompatActivity, pin: AdminPin, onUnlocked: () -> Unit) {
        val binding = DialogPinBinding.inflate(LayoutInflater.from(activity))
        binding.textMessage.setText(R.string.pin_create_message)
        binding.confirmLayout.visibility = View.VISIBLE

        // The positive button gets a null listener here and a real one once the dialog is shown,
        // since the builder's handler would dismiss the dialog even on invalid input.
        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.pin_create_title)
            .setView(binding.root)
            .setPositiveButton(R.string.pin_save, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        dialog.setOnShowListener {
            // getButton returns null before show, so the listener is attached here.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val p1 = binding.editPin.text?.toString().orEmpty()
                val p2 = binding.editPinConfirm.text?.toString().orEmpty()
                // Format is checked first, so an invalid PIN errors on the first field even if
                // both entries agree.
                when {
                    !AdminPin.isValidFormat(p1) ->
                        binding.pinLayout.error =
                            activity.getString(R.string.pin_invalid_format)
                    p1 != p2 ->
                        binding.confirmLayout.error =
                            activity.getString(R.string.pin_mismatch)
                    else -> {
                        // set also clears any stored failure count and lockout; touch then opens
                        // the session as a verified entry would.
                        pin.set(p1)
                        AdminSession.touch()
                        dialog.dismiss()
                        Toast.makeText(activity, R.string.pin_saved, Toast.LENGTH_SHORT).show()
                        onUnlocked()
                    }
                }
            }
        }
        dialog.show()
    }

    private fun enter(activity: AppCompatActivity, pin: AdminPin, onUnlocked: () -> Unit) {
        val binding = DialogPinBinding.inflate(LayoutInflater.from(activity))
        binding.textMessage.setText(R.string.pin_enter_message)

        val dialog = MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.pin_enter_title)
            .setView(binding.root)
            .setPositiveButton(R.string.pin_unlock, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        // The same deferred listener as in create keeps the dialog open after wrong or locked
        // results for another try.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // An empty field still reaches verify as an empty string and counts as a failure.
                when (val result = pin.verify(binding.editPin.text?.toString().orEmpty())) {
                    AdminPin.Result.Ok -> {
                        AdminSession.touch()
                        dialog.dismiss()
                        onUnlocked()
                    }
                    is AdminPin.Result.Wrong -> {
                        binding.pinLayout.error =
                            activity.getString(R.string.pin_wrong, result.triesLeft)
                        binding.editPin.text?.clear()
                    }
                    is AdminPin.Result.Locked -> {
                        // Seconds round up to whole minutes, so 61 → 2 and 60 → 1, and the message
                        // never shows 0 while locked.
                        binding.pinLayout.error = activity.getString(
                            R.string.pin_locked,
                            ((result.seconds + 59) / 60),
                        )
                        binding.editPin.text?.clear()
                    }
                }
            }
        }
        dialog.show()
    }
}
