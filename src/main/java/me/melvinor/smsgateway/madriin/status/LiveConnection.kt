package me.melvinor.smsgateway.madriin.status

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Process-wide holder of the live socket connection state. `current` is the
 *  latest value for synchronous reads; `state` is its observable form, read by
 *  StatusMonitor.resolveLive. */
object LiveConnection {
    enum class State { Off, Connecting, Connected, Reconnecting }

    private val _state = MutableLiveData(State.Off)
    val state: LiveData<State> = _state

    @Volatile
    var current: State = State.Off
        private set

    fun set(state: State) {
        // Updated before posting, so synchronous readers of `current` see the new state at once,
        // while `state` observers get it later on the main thread.
        current = state
        _state.postValue(state)
    }
}
