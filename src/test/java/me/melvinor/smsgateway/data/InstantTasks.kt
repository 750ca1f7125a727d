package me.melvinor.smsgateway.data

import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.lifecycle.LiveData
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/** Runs Room's and LiveData's background work at once on the test thread. */
class InstantTasks : TestWatcher() {
    override fun starting(description: Description) =
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })

    override fun finished(description: Description) = ArchTaskExecutor.getInstance().setDelegate(null)
}

/** The value [this] holds once observed and the main looper is idle. */
fun <T> LiveData<T>.now(): T? {
    observeForever {}
    shadowOf(Looper.getMainLooper()).idle()
    return value
}
