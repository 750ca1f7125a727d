/*
 * Checks LocaleHelper.onAttach. With no stored language, or the empty System default, it returns
 * the very same context. With a stored language it returns a context configured for that language,
 * while the app's own configuration stays English.
 */
package me.melvinor.smsgateway.helpers

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class LocaleHelperTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun appliesTheStoredLanguageOnly() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // The test writes its language choices to this preference file.
        val prefs = app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE)
        assertSame(app, LocaleHelper.onAttach(app))
        // "" is the "System default" entry.
        prefs.edit().putString(LocaleHelper.PREF_LANGUAGE, "").commit()
        assertSame(app, LocaleHelper.onAttach(app))

        prefs.edit().putString(LocaleHelper.PREF_LANGUAGE, "de").commit()
        val german = LocaleHelper.onAttach(app)
        assertEquals("de", german.resources.configuration.locales[0].language)
        // onAttach leaves the context it was given unchanged.
        assertEquals("en", app.resources.configuration.locales[0].language)
    }
}
