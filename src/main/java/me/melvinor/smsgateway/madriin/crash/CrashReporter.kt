/*
 * Reports uncaught crashes. install keeps the handler that was the default before and replaces it
 * with one that builds a text report, opens CrashActivity in a new, cleared task, and then always
 * hands the crash to the earlier handler. isCrashProcess checks the process name, which is read
 * through the platform API or from /proc.
 */
package me.melvinor.smsgateway.madriin.crash

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import java.io.File
import java.util.Date
import me.melvinor.smsgateway.BuildConfig

/**
 * Catches uncaught crashes and shows an explicit, copyable error screen ([CrashActivity]), then
 * passes the crash on to the previously installed handler.
 */
object CrashReporter {

  private const val TAG = "CrashReporter"

  /**
   * Caps the report length so the intent extra stays bounded.
   */
  private const val MAX_CHARS = 40_000

  const val EXTRA_REPORT = "report"

  fun install(app: Application) {
    val previous = Thread.getDefaultUncaughtExceptionHandler()
    // The finally block still passes the crash on if building the report or starting the screen
    // throws; with no earlier handler that step is skipped.
    Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
      try {
        showCrashScreen(app, buildReport(thread, throwable))
      } catch (t: Throwable) {
        Log.e(TAG, "Could not show the crash screen", t)
      } finally {
        // Hand the crash on to the previous handler.
        previous?.uncaughtException(thread, throwable)
      }
    }
  }

  /** True when running inside the ":crash" process. */
  fun isCrashProcess(): Boolean = currentProcessName().endsWith(":crash")

  private fun showCrashScreen(context: Context, report: String) {
    val intent = Intent(context, CrashActivity::class.java)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
      .putExtra(EXTRA_REPORT, report)
    context.startActivity(intent)
  }

  private fun buildReport(thread: Thread, throwable: Throwable): String {
    val trace = Log.getStackTraceString(throwable)
    return buildString {
      appendLine("Relay SMS crash report")
      appendLine("App: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
      appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
      appendLine("Thread: ${thread.name}")
      appendLine("Time: ${Date()}")
      appendLine()
      append(trace)
    }.take(MAX_CHARS)
  }

  /**
   * Any failure gives "", which isCrashProcess reads as not the crash process.
   */
  private fun currentProcessName(): String = try {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      Application.getProcessName()
    } else {
      // cmdline pads the name with NUL bytes. Trimming them leaves the bare name, e.g. one ending
      // in ":crash".
      File("/proc/self/cmdline").readText().trim('\u0000')
    }
  } catch (_: Exception) {
    ""
  }
}
