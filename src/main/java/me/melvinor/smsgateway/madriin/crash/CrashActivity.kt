/*
 * Shows a crash report that CrashReporter passes in as an intent extra. The whole layout is built
 * in code: a title, a hint, a row of Copy, Share and Close buttons, and the report in a scrollable
 * monospace view whose text can be selected. Copy puts the report on the clipboard, and Share
 * sends it through the system chooser. Close and the back key both end the task and then kill the
 * process.
 */
package me.melvinor.smsgateway.madriin.crash

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * The "something broke" screen. Shows a plain-language message plus the full crash report, which
 * is selectable and can be copied or shared.
 *
 * It only displays text, so it cannot itself crash into a loop.
 */
class CrashActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Uses a fixed message when the activity is started without the report extra, so the screen
    // never shows an empty body.
    val report = intent.getStringExtra(CrashReporter.EXTRA_REPORT) ?: "No details were provided."

    // Converts 16dp to pixels. At a density of 2.0 this gives 32px, and the root uses twice that
    // above the title.
    val padding = (16 * resources.displayMetrics.density).toInt()

    val title = TextView(this).apply {
      text = "Relay SMS stopped working"
      textSize = 20f
      setTypeface(typeface, Typeface.BOLD)
    }

    val hint = TextView(this).apply {
      text = "Tap Copy or Share and send this text to your administrator."
      setPadding(0, padding / 2, 0, padding / 2)
    }

    val body = TextView(this).apply {
      text = report
      textSize = 11f
      typeface = Typeface.MONOSPACE
      setTextIsSelectable(true)
    }

    val copyButton = Button(this).apply {
      text = "Copy"
      setOnClickListener {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("crash", report))
        Toast.makeText(this@CrashActivity, "Copied", Toast.LENGTH_SHORT).show()
      }
    }

    val shareButton = Button(this).apply {
      text = "Share"
      setOnClickListener {
        val send = Intent(Intent.ACTION_SEND).apply {
          type = "text/plain"
          putExtra(Intent.EXTRA_SUBJECT, "Relay SMS crash report")
          putExtra(Intent.EXTRA_TEXT, report)
        }
        startActivity(Intent.createChooser(send, "Share crash report"))
      }
    }

    val closeButton = Button(this).apply {
      text = "Close"
      setOnClickListener { finishAndKill() }
    }

    val actions = LinearLayout(this).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER
      listOf(copyButton, shareButton, closeButton).forEach { addView(it) }
    }

    val scroller = ScrollView(this).apply {
      addView(body)
    }

    val root = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      setPadding(padding, padding * 2, padding, padding)
      addView(title)
      addView(hint)
      addView(actions)
      // A height of 0 with weight 1 gives the scroller all the height left after the title, hint
      // and buttons, so a long trace scrolls while the buttons stay on screen.
      addView(scroller, LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        0,
        1f,
      ))
    }

    setContentView(root)
  }

  override fun onBackPressed() {
    finishAndKill()
  }

  /**
   * Removes the task and then kills this process, so nothing from the crashed state lingers;
   * onBackPressed goes the same way.
   */
  private fun finishAndKill() {
    finishAndRemoveTask()
    android.os.Process.killProcess(android.os.Process.myPid())
  }
}
