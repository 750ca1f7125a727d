/*
 * Checks, under Robolectric, that LogsService, taken from the global Koin container, returns
 * inserted entries newest first and no more than the count asked for.
 */
package me.melvinor.smsgateway.modules.logs

import me.melvinor.smsgateway.data.InstantTasks
import me.melvinor.smsgateway.data.now
import me.melvinor.smsgateway.modules.logs.db.LogEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogsServiceTest {
    @get:Rule
    val instant = InstantTasks()

    /**
     * Stopping Koin clears the global container after each test, so nothing it holds carries into
     * the next one.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun insertedEntriesReadBackNewestFirst() {
        val logs = GlobalContext.get().get<LogsService>()
        logs.insert(LogEntry.Priority.INFO, "Pairing", "first")
        logs.insert(LogEntry.Priority.ERROR, "Heartbeat", "second")
        logs.insert(LogEntry.Priority.WARN, "Heartbeat", "third")

        // Three inserts with a limit of 2 give "third" then "second"; the INFO "first" entry is
        // left out, which checks both the order and the cap.
        assertEquals(
            listOf(
                Triple(LogEntry.Priority.WARN, "Heartbeat", "third"),
                Triple(LogEntry.Priority.ERROR, "Heartbeat", "second"),
            ),
            logs.selectLast(2).now()!!.map { Triple(it.priority, it.module, it.message) },
        )
    }
}
