package me.melvinor.smsgateway.ui.styles

import me.melvinor.smsgateway.domain.ProcessingState

/** SKELETON (data helper fills in): one distinct, readable ARGB colour per state, for the state dots. */
fun ProcessingState.getColor(): Int = TODO()
