package me.melvinor.smsgateway.madriin.dashboard

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import java.util.Date

@Dao
interface DashboardDao {

  @Transaction
  @Query(
    "SELECT * FROM messages " +
      "WHERE state IN (:states) " +
      "ORDER BY ID DESC " +
      "LIMIT :limit"
  )
  fun selectLastByStates(states: List<String>, limit: Int): LiveData<List<DashboardMessage>>

  @Query("SELECT COUNT(*) FROM messages WHERE state IN (:states)")
  fun countByStates(states: List<String>): LiveData<Int>

  /** Point-in-time variant of [countByStates]. */
  @Query("SELECT COUNT(*) FROM messages WHERE state IN (:states)")
  fun countByStatesNow(states: List<String>): Int

  @Query("SELECT COUNT(*) FROM messages WHERE state IN (:states) AND CREATED_AT >= :since")
  fun countByStatesSince(states: List<String>, since: Long): LiveData<Int>

  @Query("SELECT COUNT(*) FROM messages WHERE state IN (:states) AND CREATED_AT >= :since")
  fun countByStatesSinceNow(states: List<String>, since: Long): Int

  @Query("SELECT COUNT(*) FROM messages")
  fun countAll(): LiveData<Int>

  /** Point-in-time variant of [countAll]. */
  @Query("SELECT COUNT(*) FROM messages")
  fun countAllNow(): Int

  /** Latest failed messages, newest first. */
  @Transaction
  @Query(
    "SELECT * FROM messages " +
      "WHERE state = 'Failed' " +
      "ORDER BY ID DESC " +
      "LIMIT :limit"
  )
  fun lastFailedNow(limit: Int): List<DashboardMessage>

  /** Messages in state Sent created since [since]. */
  @Query("SELECT COUNT(*) FROM messages WHERE state = 'Sent' AND CREATED_AT >= :since")
  fun countSucceededSinceNow(since: Long): Int

  /**
   * Failed messages created since [since] whose recipient error matches [pattern] (a %-wildcard
   * SQL pattern, e.g. "%Auth%").
   */
  @Query(
    "SELECT COUNT(DISTINCT m.ID) FROM messages m " +
      "JOIN message_recipients r ON r.message_id = m.ID " +
      "WHERE m.state = 'Failed' AND m.CREATED_AT >= :since " +
      "AND r.error LIKE :pattern"
  )
  fun countFailedWithErrorSinceNow(since: Long, pattern: String): Int

  /** Messages whose delivery time has passed but are still in one of [states]. */
  @Query(
    "SELECT COUNT(*) FROM messages " +
      "WHERE state IN (:states) AND DELIVERY_TIME <= :now"
  )
  fun countDueNow(states: List<String>, now: Date): Int

  /** Oldest created_at among messages currently due, or null when none are due. */
  @Query(
    "SELECT MIN(CREATED_AT) FROM messages " +
      "WHERE state IN (:states) AND DELIVERY_TIME <= :now"
  )
  fun oldestDueCreatedAtNow(states: List<String>, now: Date): Long?
}
