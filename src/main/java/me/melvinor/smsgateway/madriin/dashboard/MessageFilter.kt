package me.melvinor.smsgateway.madriin.dashboard

import me.melvinor.smsgateway.domain.ProcessingState

/** Filters for the dashboard message list, each covering a set of processing states. */
enum class MessageFilter(val states: List<ProcessingState>) {
    /**
     * All lists every state, so a state added to ProcessingState joins All but no other filter.
     */
    All(ProcessingState.values().toList()),
    Sent(listOf(ProcessingState.Sent, ProcessingState.Delivered)),
    Pending(listOf(ProcessingState.Pending, ProcessingState.Processed)),
    Failed(listOf(ProcessingState.Failed)),
    ;

    val stateNames: List<String> get() = states.map { it.name }
}
