package me.melvinor.smsgateway.ui.styles

import me.melvinor.smsgateway.domain.ProcessingState

/**
 * One distinct, readable ARGB colour per state, for the state dots: amber shades while waiting,
 * greens once out (Sent as R.color.status_sent), red for Failed (as R.color.status_failed).
 */
fun ProcessingState.getColor(): Int = when (this) {
    ProcessingState.Pending -> 0xFFF9A825
    ProcessingState.Processed -> 0xFFEF6C00
    ProcessingState.Sent -> 0xFF2E7D32
    ProcessingState.Delivered -> 0xFF00796B
    ProcessingState.Failed -> 0xFFC62828
}.toInt()
