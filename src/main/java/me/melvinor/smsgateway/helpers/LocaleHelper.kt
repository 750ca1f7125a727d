package me.melvinor.smsgateway.helpers

import android.content.Context

/** SKELETON (data helper fills in). */
object LocaleHelper {
    /** The context in the stored language, or [context] unchanged when none is stored. */
    fun onAttach(context: Context): Context = TODO()
}
