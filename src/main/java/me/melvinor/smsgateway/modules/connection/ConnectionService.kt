package me.melvinor.smsgateway.modules.connection

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Network availability: true while the system has a default network. */
class ConnectionService(context: Context) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private val mainHandler = Handler(Looper.getMainLooper())

    private val _status = MutableLiveData(connectivity.activeNetwork != null)
    val status: LiveData<Boolean> = _status

    init {
        connectivity.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = publish(true)

            override fun onLost(network: Network) = publish(false)
        })
    }

    // Each change is set on the main thread in order; postValue would drop a loss followed
    // quickly by a recovery, and observers would miss that transition.
    private fun publish(online: Boolean) {
        mainHandler.post { _status.value = online }
    }
}
