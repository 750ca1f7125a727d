package me.melvinor.smsgateway.modules.connection

import android.content.Context
import androidx.lifecycle.LiveData

/** SKELETON (gateway helper fills in): network availability from ConnectivityManager's callbacks. */
class ConnectionService(context: Context) {
    val status: LiveData<Boolean> = TODO()
}
