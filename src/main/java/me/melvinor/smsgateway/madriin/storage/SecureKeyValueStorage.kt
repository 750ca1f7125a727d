/*
 * Stores values in a SharedPreferences under names of the form "prefix.key", turning them to and
 * from strings with a ValueSerializer. set writes or removes an entry, get reads and deserializes
 * it into the requested type, and remove deletes it. All three build the name the same way, so a
 * value is found only through the same prefix it was written with.
 */
package me.melvinor.smsgateway.madriin.storage

import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import me.melvinor.smsgateway.modules.settings.KeyValueStorage
import me.melvinor.smsgateway.modules.settings.ValueSerializer

class SecureKeyValueStorage(
    private val preferences: SharedPreferences,
    private val prefix: String,
    private val serializer: ValueSerializer = ValueSerializer(),
) : KeyValueStorage {
    override fun <T> set(key: String, value: T?) {
        preferences.edit {
            // A null value deletes the entry instead of storing anything, so a later get returns
            // null for it.
            if (value == null) {
                remove("$prefix.$key")
            } else {
                putString("$prefix.$key", serializer.serialize(value))
            }
        }
    }

    override fun <T> get(key: String, typeOfT: Type): T? {
        val rawValue: String? = preferences.getString("$prefix.$key", null)
        return if (rawValue == null) {
            null
        } else try {
            serializer.deserialize<T>(rawValue, typeOfT)
        } catch (_: JsonParseException) {
            null
        }
    }

    override fun remove(key: String) {
        preferences.edit {
            remove("$prefix.$key")
        }
    }
}
