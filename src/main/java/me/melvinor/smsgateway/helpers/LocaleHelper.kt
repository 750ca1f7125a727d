package me.melvinor.smsgateway.helpers

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    // Stored as a value of R.array.language_values ("" = system) in "${packageName}_preferences".
    const val PREF_LANGUAGE = "language"

    /** The context in the stored language, or [context] unchanged when none is stored. */
    fun onAttach(context: Context): Context {
        val prefs = context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
        val language = prefs.getString(PREF_LANGUAGE, null)
        if (language.isNullOrEmpty()) return context
        val config = Configuration(context.resources.configuration)
        config.setLocale(Locale.forLanguageTag(language))
        return context.createConfigurationContext(config)
    }
}
