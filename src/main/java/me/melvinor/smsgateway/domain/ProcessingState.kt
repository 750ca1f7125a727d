package me.melvinor.smsgateway.domain

/** Where a message stands on its way out; stored by name. */
enum class ProcessingState {
    Pending,
    Processed,
    Sent,
    Delivered,
    Failed,
}
