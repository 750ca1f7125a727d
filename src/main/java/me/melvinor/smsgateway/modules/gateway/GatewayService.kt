package me.melvinor.smsgateway.modules.gateway

import android.content.Context
import androidx.lifecycle.LiveData
import me.melvinor.smsgateway.data.AppDatabase
import me.melvinor.smsgateway.modules.logs.LogsService

/** SKELETON (gateway helper fills in). */
class GatewayService(
    private val context: Context,
    private val settings: GatewaySettings,
    private val db: AppDatabase,
    private val logs: LogsService,
) {
    enum class RegistrationMode { Anonymous }

    /** Registers this phone and stores the registration in [settings]; throws on failure. */
    suspend fun registerDevice(context: Context, pushToken: String?, mode: RegistrationMode): Unit = TODO()

    /** Drops the cached client, so the next call uses the current URL and token. */
    fun resetApi(): Unit = TODO()

    /** Claims, stores and sends the messages the server has queued for this phone. */
    suspend fun getNewMessages(context: Context): Unit = TODO()

    fun start(context: Context): Unit = TODO()

    fun stop(context: Context): Unit = TODO()

    fun isActiveLiveData(context: Context): LiveData<Boolean> = TODO()
}
