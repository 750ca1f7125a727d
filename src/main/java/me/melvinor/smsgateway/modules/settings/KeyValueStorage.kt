package me.melvinor.smsgateway.modules.settings

import java.lang.reflect.Type

/** A store of typed values by key; a null value or a missing key reads as null. */
interface KeyValueStorage {
    fun <T> set(key: String, value: T?)

    fun <T> get(key: String, typeOfT: Type): T?

    fun remove(key: String)
}
