package me.melvinor.smsgateway.modules.settings

import com.google.gson.Gson
import java.lang.reflect.Type

/** JSON form of stored values; [deserialize] throws JsonParseException on bad input. */
class ValueSerializer(private val gson: Gson = Gson()) {
    fun <T> serialize(value: T): String = gson.toJson(value)

    fun <T> deserialize(raw: String, type: Type): T? = gson.fromJson<T>(raw, type)
}
